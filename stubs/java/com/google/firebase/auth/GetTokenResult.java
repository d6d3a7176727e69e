package com.google.firebase.auth;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Auth ID-token result (firebase-auth is not served here): the token
 * text and its claims (the standard ones and the account's custom claims such as cashierId).
 */
public class GetTokenResult {
    private final String token;
    private final Map<String, Object> claims;

    GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = Collections.unmodifiableMap(claims);
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}

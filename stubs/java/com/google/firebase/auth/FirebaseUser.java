package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import stubs.firebase.AuthAccounts;

/**
 * Stand-in for the Firebase Auth user (firebase-auth is not served here): a signed-in account of
 * the stand-in's account list (stubs.firebase.AuthAccounts). getIdToken issues a signed ID token
 * that carries the account's custom claims; it is renewed when forced or expired.
 */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final AuthAccounts.Account account;
    private GetTokenResult token;
    private long tokenExpiresAt;

    FirebaseUser(FirebaseAuth auth, AuthAccounts.Account account) {
        this.auth = auth;
        this.account = account;
    }

    @NonNull
    public String getUid() {
        return account.uid;
    }

    @Nullable
    public String getEmail() {
        return account.email;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return account.photoUrl == null ? null : Uri.parse(account.photoUrl);
    }

    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        if (auth.getCurrentUser() != this) {
            source.setException(new FirebaseAuthException("ERROR_USER_TOKEN_EXPIRED", "The user is signed out."));
            return source.getTask();
        }
        boolean renewed = false;
        synchronized (this) {
            if (token == null || forceRefresh || System.currentTimeMillis() >= tokenExpiresAt) {
                AuthAccounts.IdToken idToken = AuthAccounts.issueIdToken(account);
                token = new GetTokenResult(idToken.token, idToken.claims);
                tokenExpiresAt = idToken.expiresAtMillis;
                renewed = true;
            }
            source.setResult(token);
        }
        if (renewed) {
            auth.idTokenChanged();
        }
        return source.getTask();
    }
}

package com.google.firebase.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

import stubs.firebase.AuthAccounts;
import stubs.firebase.MainThread;

/**
 * Stand-in for Firebase Auth (firebase-auth is not served here): a sign-in service over the
 * stand-in's account list (stubs.firebase.AuthAccounts, filled by the seeder from
 * stubs/data). It signs in a listed account by e-mail and password, or by a custom token that
 * the backend stand-in made with AuthAccounts.createCustomToken for a listed uid, and refuses
 * everything else. Tasks and listeners complete on the main looper.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    /**
     * The signed-in user lives only in this object, so a new process starts signed out, unlike
     * Firebase Auth, which keeps the user on disk across restarts.
     */
    private FirebaseUser currentUser;
    private final List<AuthStateListener> authStateListeners = new ArrayList<>();
    private final List<IdTokenListener> idTokenListeners = new ArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(@NonNull FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    /**
     * No FirebaseApp has to be initialised first in this stub, unlike Firebase Auth, where
     * getInstance throws IllegalStateException when the default app is missing.
     */
    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        AuthAccounts.Account account = AuthAccounts.findByEmail(email);
        if (account == null) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!account.password.equals(password)) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(account);
    }

    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        AuthAccounts.Account account = AuthAccounts.accountForCustomToken(token);
        if (account == null) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect or it was not made for a listed user."));
        }
        return signedIn(account);
    }

    public void signOut() {
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            currentUser = null;
        }
        authStateChanged();
        idTokenChanged();
    }

    public void addAuthStateListener(@NonNull final AuthStateListener listener) {
        synchronized (this) {
            authStateListeners.add(listener);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public synchronized void removeAuthStateListener(@NonNull AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    public void addIdTokenListener(@NonNull final IdTokenListener listener) {
        synchronized (this) {
            idTokenListeners.add(listener);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onIdTokenChanged(FirebaseAuth.this);
            }
        });
    }

    public synchronized void removeIdTokenListener(@NonNull IdTokenListener listener) {
        idTokenListeners.remove(listener);
    }

    private Task<AuthResult> signedIn(AuthAccounts.Account account) {
        final FirebaseUser user = new FirebaseUser(this, account);
        synchronized (this) {
            currentUser = user;
        }
        authStateChanged();
        idTokenChanged();
        // The task is already complete when it is returned in this stub, whereas Firebase Auth
        // completes it only after the backend answers.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    private static Task<AuthResult> failed(Exception e) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    private void authStateChanged() {
        final List<AuthStateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(authStateListeners);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener listener : listeners) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    void idTokenChanged() {
        final List<IdTokenListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(idTokenListeners);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (IdTokenListener listener : listeners) {
                    listener.onIdTokenChanged(FirebaseAuth.this);
                }
            }
        });
    }
}

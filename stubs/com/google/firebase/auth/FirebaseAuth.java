// Stand-in for Firebase Auth (no account server here): an e-mail/password sign-in succeeds at once and
// signs in a local user with that e-mail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() { }

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    /** The middle home's anonymous sign-in: a local user with no e-mail. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(null);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}

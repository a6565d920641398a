package com.gartetix.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * One stateless shared listener for sign-in completion. It never keeps or uses the AuthResult.
 */
final class SignInListener implements OnCompleteListener<AuthResult> {
    public static final SignInListener INSTANCE = new SignInListener();

    @Override
    public final void onComplete(Task<AuthResult> task) {
        // Only logs when the sign-in did not succeed. Nothing else happens in either case.
        if (!task.isSuccessful()) {
            Log.e(AuthService.getTag(), "Error on SignIn");
        }
    }
}

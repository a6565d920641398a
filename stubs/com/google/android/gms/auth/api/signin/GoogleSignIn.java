// Stand-in for Google Sign-In (play-services-auth, not served here): no account picker exists, so
// whatever starts the sign-in intent answers it. A result with data signs in the local account
// LOCAL_EMAIL, a result without data (cancelled) fails. The signed-in account is kept in the app's
// preferences, as the real library keeps it. Only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String LOCAL_EMAIL = "user@localhost";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final String PREFS = "google-sign-in-stand-in";
    private static final String EMAIL = "email";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(EMAIL, LOCAL_EMAIL).apply();
        return Tasks.forResult(new GoogleSignInAccount(LOCAL_EMAIL));
    }

    static void signOut() {
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(EMAIL).apply();
    }
}

package com.gartetix.installer2.impl.rootless;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the system's install confirmation from the app's own task (the status receiver has no
 * activity to start it from) and closes when the user has answered. The answer itself reaches
 * the status receiver as the session's final status.
 */
public class ConfirmationIntentWrapperActivity2 extends Activity {
    private static final String EXTRA_CONFIRMATION_INTENT = "confirmation_intent";

    /** The session id is not needed here: the session's status names it. */
    public static void start(Context context, int sessionId, Intent confirmationIntent) {
        Intent intent = new Intent(context, ConfirmationIntentWrapperActivity2.class)
                .putExtra(EXTRA_CONFIRMATION_INTENT, confirmationIntent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after a re-creation the confirmation is already open
        if (savedInstanceState != null) {
            return;
        }
        Intent confirmation = getIntent().getParcelableExtra(EXTRA_CONFIRMATION_INTENT);
        try {
            startActivityForResult(confirmation, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}

package com.gartetix.smscompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity for "send to" smsto: requests.
 * <p>
 * Like the receivers and the service beside it, it is one of the parts that Android requires of an
 * app before it can be the default SMS app; the app writes no messages, so it closes at once.
 */
public final class ComposeSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

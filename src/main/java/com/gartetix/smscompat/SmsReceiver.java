package com.gartetix.smscompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for SMS broadcasts.
 * <p>
 * It does nothing with the received broadcasts.
 */
public final class SmsReceiver extends BroadcastReceiver {

    /**
     * Called when an SMS broadcast is received.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The arguments are checked and nothing else happens; incoming SMS broadcasts are accepted
        // and discarded here.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
    }
}

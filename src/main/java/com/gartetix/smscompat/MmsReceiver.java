package com.gartetix.smscompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for MMS (Multimedia Messaging Service) broadcasts.
 * <p>
 * It does nothing with the received broadcasts.
 */
public final class MmsReceiver extends BroadcastReceiver {

    /**
     * Called when an MMS broadcast is received.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both arguments are only checked; the broadcast is received and dropped, with no state
        // changed and no result set.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
    }
}

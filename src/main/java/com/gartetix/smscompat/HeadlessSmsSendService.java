package com.gartetix.smscompat;

import kotlin.jvm.internal.Intrinsics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service for SMS send requests.
 * <p>
 * It does no work and does not support binding.
 */
public final class HeadlessSmsSendService extends Service {

    /**
     * Binding is not supported.
     *
     * @param intent The intent used to bind the service.
     * @return Always null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Returning null refuses binding; no IBinder is ever handed out.
        return null;
    }
}

/*
 * Supplies the NotificationManager for SplashActivity's lazy field. The constructor stores the
 * component, qualifier and parameters it is given, and invoke looks the manager up by its Kotlin
 * class through the container reached from that component.
 */
package com.gartetix.ui.splash;

import android.app.NotificationManager;
import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the notification manager from Koin.
 */
public final class NotificationManagerProvider
        extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public NotificationManagerProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // The object comes back typed as Object, and SplashActivity's getNotificationManager casts
        // it to NotificationManager.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(NotificationManager.class), this.qualifier, this.parameters);
    }
}

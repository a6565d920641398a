/*
 * Supplies the NotificationManager for SplashActivity's lazy field. The constructor stores the
 * component, qualifier and parameters it is given, and invoke looks the manager up by its Kotlin
 * class through the container reached from that component.
 */
package com.gartetix.ui.splash;

import ad.Lambda;
import ad.Reflection;

import android.app.NotificationManager;
import android.content.ComponentCallbacks;

import jf.Qualifier;

import zc.Function0;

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
        final ComponentCallbacks componentCallbacks = this.callbacks;
        final Qualifier qualifier = this.qualifier;
        final Function0 parameters = this.parameters;
        // The object comes back typed as Object, and SplashActivity's getNotificationManager casts
        // it to NotificationManager.
        return ve.a_2.a(componentCallbacks).c().e(Reflection.getOrCreateKotlinClass(NotificationManager.class), qualifier, parameters);
    }
}

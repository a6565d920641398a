/*
 * Supplies the AdPreferences object for SplashActivity's lazy preferences field. The constructor
 * stores a component, qualifier and parameters, and invoke looks AdPreferences up by its Kotlin
 * class through the container reached from that component.
 */
package com.gartetix.ui.splash;

import android.content.ComponentCallbacks;

import o2.AdPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the app preferences from Koin.
 */
public final class PreferencesProvider
        extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PreferencesProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        // The 0 passed to the superclass matches Function0, which takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Qualifier and parameters are passed through unchanged, and SplashActivity gives null for
        // both.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(AdPreferences.class), this.qualifier, this.parameters);
    }
}

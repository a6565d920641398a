/*
 * Fetches a SharedPreferences instance from the Koin container reached through the given
 * component. It is a no-argument function that MsgsActivity wraps in a Kotlin lazy with the
 * qualifier named setting_pref.
 */
package com.gartetix.ui.message;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class SettingsPrefsProvider extends Lambda implements Function0 {
    final Function0 parameters;
    final Qualifier qualifier;
    final ComponentCallbacks callbacks;
    public SettingsPrefsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Each call asks Koin again; caching is left to the lazy that holds this provider.
        return ComponentCallbackExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), this.qualifier, this.parameters);
    }
}

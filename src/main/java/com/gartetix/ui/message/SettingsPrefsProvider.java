package com.gartetix.ui.message;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies the settings SharedPreferences for MsgsActivity's lazy field. invoke runs once, on the
 * first getSettingsPrefs() call, using the given qualifier.
 */
public final class SettingsPrefsProvider extends Lambda implements Function0 {
    final Function0 parameters;
    final jf.a_2 qualifier;
    final ComponentCallbacks callbacks;
    public SettingsPrefsProvider(ComponentCallbacks callbacks, jf.a_2 qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return ve.a_2.a(this.callbacks).c().e(Reflection.getOrCreateKotlinClass(SharedPreferences.class), this.qualifier, this.parameters);
    }
}

/*
 * Supplies the SharedPreferences used by CallLogsActivity: when invoked, it asks the Koin
 * container reachable from the given component for a SharedPreferences instance matching the
 * qualifier, passing the optional parameters function along. The activity wraps it in a lazy
 * value, so the lookup runs on first access, with the "setting_pref" qualifier.
 */
package com.gartetix.ui.callhistory;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class CallLogsPrefsProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public CallLogsPrefsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Each call does a fresh Koin lookup; caching comes only from the lazy value that wraps
        // this provider.
        return ComponentCallbackExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), this.qualifier, this.parameters);
    }
}

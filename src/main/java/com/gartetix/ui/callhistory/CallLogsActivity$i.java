package com.gartetix.ui.callhistory;

import ad.Lambda;
import ad.Reflection;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import jf.Qualifier;

import ve.ComponentCallbackExtKt;

import zc.Function0;

/**
 * Resolves the SharedPreferences instance from Koin for the prefs Lazy in CallLogsActivity, which
 * passes the "setting_pref" qualifier to pick the settings file.
 */
public final class CallLogsActivity$i extends Lambda implements Function0 {
    final ComponentCallbacks $this_inject;
    final Qualifier $qualifier;
    final Function0 $parameters;

    public CallLogsActivity$i(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        Qualifier qualifier = this.$qualifier;
        Function0 parameters = this.$parameters;
        // Resolved on first read of prefs; the activity passes null parameters.
        return ComponentCallbackExtKt.getKoin(componentCallbacks).c().e(Reflection.a(SharedPreferences.class), qualifier, parameters);
    }
}

/*
 * Supplies a BillingClient.Builder for SplashActivity's lazy field. invoke looks the builder up by
 * its Kotlin class through the container reached from the stored component, and passes the stored
 * qualifier and parameters through unchanged; SplashActivity gives null for both.
 */
package com.gartetix.ui.splash;

import android.content.ComponentCallbacks;

import com.android.billingclient.api.BillingClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

// Resolves the billing client builder from Koin.
public final class BillingBuilderProvider
        extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public BillingBuilderProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // onResume sets this builder's listener and builds the billing client from it, once per
        // activity instance.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(BillingClient.Builder.class), this.qualifier, this.parameters);
    }
}

package com.gartetix.receiver;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Factory for creating SharedPreferences instances using Koin.
 * It enables lazy injection of SharedPreferences with specific qualifiers and parameters.
 *
 * @param scope      The Koin scope to retrieve the SharedPreferences from.
 * @param qualifier  The qualifier to identify a specific SharedPreferences instance.
 * @param parameters Function providing additional parameters for instantiation.
 */
public final class SharedPreferencesFactory extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    /**
     * parameters may be null, as the receiver passes it; it goes to the scope lookup unchanged.
     */
    public SharedPreferencesFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Every call repeats the lookup by SharedPreferences type, qualifier and parameters; the
        // receiver's lazy wrapper is what limits it to one call.
        return this.scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), this.qualifier, this.parameters);
    }
}

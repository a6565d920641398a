/*
 * Resolves the CallLogsViewModel for an activity through Koin's viewModelForClass, bound to that
 * activity with the given qualifier and parameters, and returns the value of the resulting lazy.
 * CallLogsActivity wraps it in its own lazy with null qualifier and parameters, so the view model
 * is resolved on the first getViewModel call and reused afterwards.
 */
package com.gartetix.ui.callhistory;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt;
import org.koin.core.qualifier.Qualifier;

import viewmodel.CallLogsViewModel;

public final class CallLogsViewModelProvider extends Lambda implements Function0 {
    final ComponentActivity owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public CallLogsViewModelProvider(ComponentActivity owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return (ViewModel) ViewModelLazyKt.viewModelForClass(this.owner, Reflection.getOrCreateKotlinClass(CallLogsViewModel.class), this.qualifier, this.owner, null, null, this.parameters).getValue();
    }
}

/*
 * Supplies SplashViewModel for SplashActivity's lazy field. The constructor keeps an owner,
 * qualifier and parameters, and invoke passes them with SplashViewModel's Kotlin class to a lookup
 * that returns the model.
 */
package com.gartetix.ui.splash;

import a4.SplashViewModel;

import androidx.lifecycle.ViewModel;
import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the splash view model from Koin.
 */
public final class ViewModelProvider
        extends Lambda implements Function0 {
    final ComponentActivity owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public ViewModelProvider(ComponentActivity owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // The owner is the SplashActivity given to the constructor; getViewModel casts the
        // returned ViewModel back to SplashViewModel.
        return (ViewModel) org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt.viewModelForClass(this.owner, Reflection.getOrCreateKotlinClass(SplashViewModel.class), this.qualifier, this.owner, null, null, this.parameters).getValue();
    }
}

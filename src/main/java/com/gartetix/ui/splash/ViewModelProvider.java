/*
 * Supplies SplashViewModel for SplashActivity's lazy field. The constructor keeps an owner,
 * qualifier and parameters, and invoke passes them with SplashViewModel's Kotlin class to a lookup
 * that returns the model.
 */
package com.gartetix.ui.splash;

import a4.SplashViewModel;

import ad.Lambda;
import ad.Reflection;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import jf.Qualifier;

import zc.Function0;

/**
 * Resolves the splash view model from Koin.
 */
public final class ViewModelProvider
        extends Lambda implements Function0 {
    final q_2 owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public ViewModelProvider(q_2 owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        final q_2 owner = this.owner;
        final Qualifier qualifier = this.qualifier;
        final Function0 parameters = this.parameters;
        // The owner is the SplashActivity given to the constructor; getViewModel casts the
        // returned ViewModel back to SplashViewModel.
        return af.a_2.b(owner, Reflection.getOrCreateKotlinClass(SplashViewModel.class), qualifier, parameters);
    }
}

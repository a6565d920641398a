/*
 * Resolves MessagesViewModel through Koin as a no-argument function, so MsgsActivity can wrap it
 * in a Kotlin lazy and build the model only on first use.
 */
package com.gartetix.ui.message;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt;
import org.koin.core.qualifier.Qualifier;

import viewmodels.MessagesViewModel;

public final class MessagesViewModelProvider extends Lambda implements Function0 {
    final ComponentActivity owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public MessagesViewModelProvider(ComponentActivity owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // The activity fills both owner arguments, and qualifier and parameters pass through as
        // given. getValue resolves the model at once.
        return (ViewModel) ViewModelLazyKt.viewModelForClass(this.owner, Reflection.getOrCreateKotlinClass(MessagesViewModel.class), this.qualifier, this.owner, null, null, this.parameters).getValue();
    }
}

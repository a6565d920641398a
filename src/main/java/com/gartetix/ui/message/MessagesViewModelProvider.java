package com.gartetix.ui.message;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import viewmodels.MessagesViewModel;

/**
 * Supplies MessagesViewModel for MsgsActivity's lazy field. invoke runs once, on the first
 * getViewModel() call, scoped to the given owner.
 */
public final class MessagesViewModelProvider extends Lambda implements Function0 {
    final androidx.lifecycle.q_2 owner;
    final jf.a_2 qualifier;
    final Function0 parameters;

    public MessagesViewModelProvider(androidx.lifecycle.q_2 owner, jf.a_2 qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return af.a_2.b(this.owner, Reflection.getOrCreateKotlinClass(MessagesViewModel.class), this.qualifier, this.parameters);
    }
}

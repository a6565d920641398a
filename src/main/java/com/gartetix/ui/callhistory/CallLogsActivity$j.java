package com.gartetix.ui.callhistory;

import ad.Lambda;
import ad.Reflection;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import jf.Qualifier;

import viewmodel.CallLogsViewModel;

import zc.Function0;

/**
 * Supplies CallLogsViewModel for the activity's viewModel Lazy, with the activity itself as owner
 * and a null qualifier and parameters.
 */
public final class CallLogsActivity$j extends Lambda implements Function0 {
    final q_2 $this_activityViewModel;
    final Qualifier $qualifier;
    final Function0 $parameters;

    public CallLogsActivity$j(q_2 owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_activityViewModel = owner;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        q_2 owner = this.$this_activityViewModel;
        Qualifier qualifier = this.$qualifier;
        Function0 parameters = this.$parameters;
        // Resolved on first call to getViewModel; later calls reuse the Lazy value.
        return af.a_2.b(owner, Reflection.a(CallLogsViewModel.class), qualifier, parameters);
    }
}

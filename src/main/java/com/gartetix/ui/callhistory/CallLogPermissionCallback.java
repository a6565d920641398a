/*
 * Reacts to the result of the call log permission check: a result of 1 makes the activity's view
 * model load the call logs, and any other result does nothing.
 */
package com.gartetix.ui.callhistory;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

final class CallLogPermissionCallback extends Lambda implements Function1 {
    final CallLogsActivity activity;

    CallLogPermissionCallback(CallLogsActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        invoke(((Number) obj).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int it) {
        if (it == 1) {
            this.activity.getViewModel().loadCallLogs();
        }
    }
}

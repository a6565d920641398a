package com.gartetix.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PermissionStartCallback extends Lambda implements Function1 {
    final IntroActivity activity;

    PermissionStartCallback(IntroActivity introActivity) {
        super(1);
        this.activity = introActivity;
    }

    public final void invokeStep(int step) {
        // Only result 1 continues to the first permission request; any other value stops the chain
        // on the intro.
        if (step == 1) {
            activity.askPermission(13, new StepOneCallback(activity));
        }
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is unboxed as a Number; any other type throws ClassCastException.
        invokeStep(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}

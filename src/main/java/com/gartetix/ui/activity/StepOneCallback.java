package com.gartetix.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepOneCallback extends Lambda implements Function1 {
    final IntroActivity activity;

    StepOneCallback(IntroActivity introActivity) {
        super(1);
        this.activity = introActivity;
    }

    public final void invokeStep(int step) {
        // Result 1 moves on to the step two request; other values end the chain without leaving
        // the intro.
        if (step == 1) {
            activity.askStepTwoPermission(new StepTwoCallback(activity));
        }
    }

    @Override
    public Object invoke(Object obj) {
        invokeStep(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}

package com.gartetix.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepTwoCallback extends Lambda implements Function1 {
    final IntroActivity activity;

    StepTwoCallback(IntroActivity introActivity) {
        super(1);
        this.activity = introActivity;
    }

    public final void invokeStep(int step) {
        // Result 1 leads to the step three request; for any other result nothing further is asked.
        if (step == 1) {
            activity.askStepThreePermission(new StepThreeCallback(activity));
        }
    }

    @Override
    public Object invoke(Object obj) {
        invokeStep(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}

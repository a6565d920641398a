package com.gartetix.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepThreeCallback extends Lambda implements Function1 {
    final IntroActivity activity;

    StepThreeCallback(IntroActivity introActivity) {
        super(1);
        this.activity = introActivity;
    }

    public final void invokeStep(int step) {
        // Result 1 leads to the final step four request; any other result stops the chain here.
        if (step == 1) {
            activity.askStepFourPermission(new StepFourCallback(activity));
        }
    }

    @Override
    public Object invoke(Object obj) {
        invokeStep(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}

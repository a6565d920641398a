package com.gartetix.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepFourCallback extends Lambda implements Function1 {
    final IntroActivity activity;

    StepFourCallback(IntroActivity introActivity) {
        super(1);
        this.activity = introActivity;
    }

    public final void invokeStep(int step) {
        // Last link: only result 1 leaves the intro, through goToHome, which marks it done.
        if (step == 1) {
            IntroActivity.skipToHome(activity);
        }
    }

    @Override
    public Object invoke(Object obj) {
        invokeStep(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}

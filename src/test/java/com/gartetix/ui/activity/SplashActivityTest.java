package com.gartetix.ui.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void afterTheDelayGoesOnToTheMiddleHome() throws Exception {
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(StartApp.current).getNextStartedActivity();
        assertEquals("com.gartetix.ui.activity.HomeActivity", next.getComponent().getClassName());
        assertTrue(StartApp.current.isFinishing());
    }
}

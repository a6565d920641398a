package com.gartetix.ui.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void afterTheDelayGoesOnToTheMiddleHome() throws Exception {
        // after the first run, so that the home does not open its instructions over itself
        new AdPreferences(RuntimeEnvironment.getApplication()).setFirstRun(false);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(HomeActivity.class, StartApp.current.getClass());
    }
}

package com.gartetix.ui.splash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gartetix.ui.activity.IntroActivity;
import com.gartetix.ui.home.HomeActivity;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartApp.registerDeviceData();
    }

    /** The launcher, as the phone starts it. */
    private void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartApp.launch(launcher);
    }

    @Test
    public void firstRunOpensTheIntro() throws Exception {
        start();
        assertEquals(IntroActivity.class, StartApp.current.getClass());
        assertTrue(StartApp.screen().contains("Welcome"));
    }

    @Test
    public void secondRunGoesStraightHome() throws Exception {
        start();
        StartApp.click("Next");
        StartApp.click("Next");
        StartApp.click("Next");
        StartApp.click("Skip");
        assertEquals(HomeActivity.class, StartApp.current.getClass());

        start();
        assertEquals(HomeActivity.class, StartApp.current.getClass());
        assertTrue(StartApp.screen().contains("Dashboard"));
    }

    /** The store offers an update that may only be made in the background. */
    @Implements(AppUpdateManagerFactory.class)
    public static class FlexibleUpdate {
        @Implementation
        public static AppUpdateManager create(Context context) {
            FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
            manager.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
            return manager;
        }
    }

    @Test
    @Config(shadows = FlexibleUpdate.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void anUpdateThatIsNotImmediateLetsTheStartGoOn() throws Exception {
        start();
        assertEquals(IntroActivity.class, StartApp.current.getClass());
    }

    /** No store to ask: the update check fails, offline it says so, and the start goes on. */
    @Test
    public void offlineTheFailedUpdateCheckSaysNoInternetAndGoesOn() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(IntroActivity.class, StartApp.current.getClass());
    }

    /**
     * The real billing client finds no Play store billing service here: its setup ends unavailable, no
     * purchases are asked for, the start goes on, and an ad-free flag kept from before stays as it was.
     */
    @Test
    public void withoutABillingServiceTheAdFreeFlagStays() throws Exception {
        new AdPreferences(app).setAdRemoved(true);
        start();
        assertEquals(IntroActivity.class, StartApp.current.getClass());
        assertTrue(new AdPreferences(app).isAdFree());
    }
}

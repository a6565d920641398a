/*
 * Walks the intro from IntroActivity.Companion.createIntent to the permission slide and checks
 * where it leads. It goes home when every permission is granted, stays on the intro when they are
 * refused, and shows the MIUI instructions first on a Xiaomi device. A last test checks the forced
 * update screen's store link. Outcomes are read from StartApp.current and the AdPreferences flags
 * for the intro and the MIUI info.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gartetix.R;
import com.gartetix.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Granted up front in the first test so the last slide's request is already met; the list
     * covers contacts, SMS, call log, calendar and storage.
     */
    private static final String[] ALL = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.launch(IntroActivity.Companion.createIntent(app));
    }

    /**
     * Three Next clicks reach the last slide from the first.
     */
    private static void toLastSlide() throws Exception {
        StartApp.click("Next");
        StartApp.click("Next");
        StartApp.click("Next");
    }

    @Test
    public void theLastSlideAsksThePermissionsThenOpensHome() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        toLastSlide();
        assertTrue(StartApp.screen().contains("Permissions"));
        StartApp.click("Got it");
        assertEquals(HomeActivity.class, StartApp.current.getClass());
        assertTrue(new AdPreferences(app).isIntroShown());
    }

    @Test
    public void aRefusedPermissionKeepsTheIntro() throws Exception {
        toLastSlide();
        StartApp.click("Got it");
        ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
        // No result comes back on its own, so the test feeds denials back with the recorded
        // request code and permissions.
        StartApp.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idled so that anything the activity posts in response runs before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(IntroActivity.class, StartApp.current.getClass());
        assertFalse(StartApp.current.isFinishing());
        // A refusal must leave the intro-shown flag false.
        assertFalse(new AdPreferences(app).isIntroShown());
    }

    /** On MIUI the instructions come first, once; closing them leads home. */
    @Test
    public void onMiuiTheInstructionsComeBeforeHome() throws Exception {
        // Only the manufacturer is changed; Skip on the last slide then leads to MiuiActivity
        // instead of home.
        ShadowBuild.setManufacturer("Xiaomi");
        toLastSlide();
        StartApp.click("Skip");
        assertEquals(MiuiActivity.class, StartApp.current.getClass());
        // The MIUI info flag is already set while its screen is open, before Close.
        assertTrue(new AdPreferences(app).isMiuiInfoShown());
        StartApp.click("Close");
        // Close asks for confirmation, and Yes leads on to HomeActivity.
        StartApp.click("Yes");
        assertEquals(HomeActivity.class, StartApp.current.getClass());
    }

    @Test
    public void theForcedUpdateScreenOpensTheStorePage() throws Exception {
        StartApp.launch(ForceUpdateActivity.Companion.createIntent(app));
        StartApp.current.findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store link is a market details URI with the app's package id.
        assertEquals("market://details?id=com.gartetix", store.getDataString());
    }
}

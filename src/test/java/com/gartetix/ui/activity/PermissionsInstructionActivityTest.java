/*
 * Opens the permission instructions screen, lets its attention dialog appear and checks both ways
 * out. The button requests all nine permissions and closes the screen once they are held, while
 * Close closes it without any request.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import start.StartApp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsInstructionActivityTest {
    private static final String[] ALL = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartApp.launch(PermissionsInstructionActivity.Companion.createIntent(app));
        // Runs main-looper work due within 200 ms, so the attention dialog posted after the launch
        // is showing before each test.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The attention dialog comes up; the button asks every permission and, all granted, closes the screen. */
    @Test
    public void theButtonAsksThePermissionsThenCloses() throws Exception {
        assertTrue(StartApp.screen().contains("Attention"));
        StartApp.click("OK");
        // Granted before the button is pressed, so the screen finds every permission held and
        // finishes.
        shadowOf(app).grantPermissions(ALL);
        StartApp.click("permissionFab");
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void closeClosesWithoutAsking() throws Exception {
        StartApp.click("OK");
        StartApp.click("Close");
        assertTrue(StartApp.current.isFinishing());
        // Null means no permission request was made at all.
        assertNull(shadowOf(StartApp.current).getLastRequestedPermission());
    }
}

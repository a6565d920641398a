/*
 * Checks under Robolectric that the home activity shows five data cards and that the Messages card
 * opens InnerHomeActivity with an args bundle whose type is 2. Before the launch the test
 * registers device data, clears the first-run flag and grants READ_SMS; it then reads the screen
 * text and the current activity through StartApp.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's home (ui/activity/HomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityOldTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCardsAndTheMessagesCardOpensTheInnerHome() throws Exception {
        StartApp.registerDeviceData();
        // The flag is cleared before the launch, so the activity starts with first run already
        // false.
        new AdPreferences(app).setFirstRun(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        StartApp.launch(new Intent(app, HomeActivity.class));
        String screen = StartApp.screen();
        for (String card : new String[] {"Applications", "Contacts", "Messages", "Call Logs", "Calendar"}) {
            // The screen text is the failure message, so a missing card shows what was on screen.
            assertTrue(screen, screen.contains(card));
        }
        StartApp.click("Messages");
        assertTrue(StartApp.current instanceof InnerHomeActivity);
        // Type 2 for Messages is the same number the inner home tests use for the message backup
        // folder.
        assertEquals(2, StartApp.current.getIntent().getBundleExtra("args").getInt("type"));
    }
}

/*
 * Tests the home screen: its cards, its menu items, the update banner and the handling of back.
 * home launches the screen with or without the update flag and returns the activity, so loops can
 * relaunch it and start each card click from a fresh home. The permission tests answer the
 * screen's request by hand. The rating test first runs a call log restore through the inner home
 * screen, so that leaving home afterwards shows the rating prompt.
 */
package com.gartetix.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.gartetix.R;
import com.gartetix.ui.activity.MySettingsActivity;
import com.gartetix.ui.applications.AppsMainActivity;
import com.gartetix.ui.innerhome.InnerHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartApp.registerDeviceData();
    }

    private Activity home(boolean update) throws Exception {
        return StartApp.launch(HomeActivity.Companion.newIntent(app, update));
    }

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        // Every permission the cards need is granted up front, so each click opens its screen
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home(false);
        assertTrue(StartApp.screen().contains("Internal storage"));
        StartApp.click("Applications");
        assertEquals(AppsMainActivity.class, StartApp.current.getClass());
        // The position of each card gives its type extra as i + 1: Contacts 1, Messages 2, Call
        // Logs 3, Calendar 4.
        String[] cards = {"Contacts", "Messages", "Call Logs", "Calendar"};
        for (int i = 0; i < cards.length; i++) {
            home(false);
            StartApp.click(cards[i]);
            assertEquals(InnerHomeActivity.class, StartApp.current.getClass());
            assertEquals(i + 1, StartApp.current.getIntent().getBundleExtra("args").getInt("type"));
        }
        // The settings menu item starts MySettingsActivity, which is checked through the
        // application's queue of started activities.
        shadowOf(home(false)).clickMenuItem(R.id.action_settings);
        assertEquals(MySettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refusal, and an empty answer (a request that was cancelled). */
    @Test
    public void aRefusedOrCancelledPermissionOpensNothing() throws Exception {
        for (boolean cancelled : new boolean[]{false, true}) {
            home(false);
            StartApp.click("Contacts");
            ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
            // A cancelled request is answered with empty arrays, and a refusal denies both
            // requested permissions; either way nothing starts and home stays current.
            StartApp.current.onRequestPermissionsResult(request.requestCode, cancelled ? new String[0] : request.requestedPermissions,
                    cancelled ? new int[0] : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            ShadowLooper.idleMainLooper();
            assertEquals(HomeActivity.class, StartApp.current.getClass());
            // Null means no activity was started.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        }
    }

    /** The real billing client finds no Play store billing service here: it never gets ready, no purchase starts, the ads stay. */
    @Test
    public void removeAdsStaysUnpaid() throws Exception {
        Activity home = home(false);
        shadowOf(home).clickMenuItem(R.id.action_remove_ads);
        ShadowLooper.idleMainLooper();
        // The ad-free flag stays false, and the first child of the ad container stays visible.
        assertFalse(new AdPreferences(app).isAdFree());
        FrameLayout ads = home.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
    }

    @Test
    public void anOptionalUpdateShowsTheBannerToTheStorePage() throws Exception {
        home(true);
        // The banner appears only after a delay, so the main looper is advanced 200 ms first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StartApp.screen().contains("A new version is available"));
        StartApp.current.findViewById(R.id.bannerRightButton).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The button opens the store page for this package and dismisses the banner.
        assertEquals("market://details?id=com.gartetix", store.getDataString());
        assertFalse(StartApp.screen().contains("A new version is available"));
    }

    /** A restore that brought data back makes leaving the home ask for the rating, until the user rates. */
    @Test
    public void leavingAfterARestoreAsksForTheRating() throws Exception {
        // The restore needs all manifest permissions and the sample backup files.
        StartApp.grantManifestPermissions();
        StartApp.loadRows(new File("samples/backup-files.tsv"));
        // Type 3 opens the inner home for call logs, matching the card numbering above.
        StartApp.launch(InnerHomeActivity.Companion.newIntent(app, 3));
        StartApp.click("Restore");
        StartApp.click("calllog-old.xml");
        StartApp.click("Yes");
        // Back pressed on a fresh home after the restore shows the rating prompt.
        home(false).onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(StartApp.screen(), StartApp.screen().contains("Rate the app"));
        StartApp.click("Rate");
        // After rating, pressing back again shows the plain exit dialog without the rating prompt.
        StartApp.click("back");
        String screen = StartApp.screen();
        assertFalse(screen, screen.contains("Rate the app"));
        assertTrue(screen, screen.contains("Unit converter"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // Back pressed without a restore shows the exit dialog straight away, and OK finishes the
        // screen.
        home(false).onBackPressed();
        ShadowLooper.idleMainLooper();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Unit converter"));
        StartApp.click("OK");
        assertTrue(StartApp.current.isFinishing());
    }
}

/*
 * Tests the folder chooser opened for the messages' folder, which saves the shown folder under
 * msg_key in the default preferences. open launches it with a type in an args bundle. askForGrant
 * walks the SD card flow, where choosing the SD root asks for a folder grant and starts the
 * document tree picker, and answer returns a tree URI to that picker. The TwoVolumes shadow adds
 * the SD card volume for the tests that use it.
 */
package com.gartetix.ui.browse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import o2.AdPreferences;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFolderActivityTest {

    /** A second storage volume (the SD card) beside the one Robolectric gives. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        /**
         * The SD card's root, a folder under the app's cache dir.
         */
        static final File SD = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard");

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The second files dir lies under SD in the same Android/data layout as the first, and
            // is created so the volume exists on disk.
            File files = new File(SD, "Android/data/com.gartetix/files");
            files.mkdirs();
            // Keeps the primary volume first, as the shadowed call returns it, and adds SD as the
            // second entry.
            return new File[]{super.getExternalFilesDirs(type)[0], files};
        }
    }

    /**
     * Prefix of the tree URIs the tests hand back from the picker.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/";

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the chooser for the messages' folder. */
    private static void open() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BrowseFolderActivity.class)
                .putExtra("args", bundle));
    }

    private static String msgFolder() {
        // Null until the chooser saves a folder.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("msg_key", null);
    }

    /** Picks the SD card's root, selects it and confirms the grant dialog: the tree picker it starts. */
    private static Intent askForGrant() throws Exception {
        grant();
        open();
        StartApp.click("SD card");
        StartApp.click("Select");
        assertTrue(StartApp.screen().contains("Needs access"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(StartApp.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        return picker;
    }

    private static void answer(Intent picker, String tree) {
        // Delivers the picker's result to the chooser as OK, with the tree URI as the intent's
        // data.
        shadowOf(StartApp.current).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walksTheFoldersAndSavesTheMessagesFolder() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "Backups");
        new File(backups, "Messages").mkdirs();
        grant();
        open();
        StartApp.click("Backups");
        StartApp.click("Messages");
        StartApp.click("...");
        // After entering Messages and going up, the shown folder is Backups, whose path is on
        // screen.
        assertTrue(StartApp.screen().contains(backups.getPath()));
        StartApp.click("Select");
        // Select saves the shown folder, Backups, not Messages, which was entered last.
        assertEquals(backups.getPath(), msgFolder());
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void withoutPermissionOnlyTheOverlayShowsUntilItIsGranted() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Backups").mkdirs();
        open();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Storage permission is needed"));
        // The overlay hides the folder list until permission is held.
        assertFalse(screen, screen.contains("Backups"));
        // Granted before the tap, so the button finds the permission held and shows the list.
        grant();
        StartApp.click("Grant permission");
        screen = StartApp.screen();
        assertFalse(screen, screen.contains("Storage permission is needed"));
        assertTrue(screen, screen.contains("Backups"));
    }

    @Test
    @Config(shadows = TwoVolumes.class)
    public void anSdCardFolderIsSavedAfterTheFolderGrant() throws Exception {
        Intent picker = askForGrant();
        // Nothing is saved while the grant is pending.
        assertEquals(null, msgFolder());
        answer(picker, TREE + "1A2B-3C4D%3A");
        // The accepted tree URI is stored exactly as given.
        assertEquals(TREE + "1A2B-3C4D%3A", new AdPreferences(StartApp.current).getSafTreeUri());
        assertEquals("Access to the SD card granted", ShadowToast.getTextOfLatestToast());
        StartApp.click("Select");
        // Select then saves the SD card's root path.
        assertEquals(TwoVolumes.SD.getPath(), msgFolder());
    }

    @Test
    @Config(shadows = TwoVolumes.class)
    public void aWrongRootToastsAndReopensThePicker() throws Exception {
        Intent picker = askForGrant();
        // A tree on the primary volume instead of the SD card's root.
        answer(picker, TREE + "primary%3A");
        assertEquals("Please select the root of the SD card", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(StartApp.current).getNextStartedActivity().getAction());
        // The refused tree is not stored.
        assertEquals(null, new AdPreferences(StartApp.current).getSafTreeUri());
    }
}

/*
 * Tests the screen shown after a backup is saved, opened on a small vCard that setUp writes to the
 * Contacts backup folder. The tests cover the shown path, closing, opening the file through a
 * chooser, and the Google Drive card. For the card, answerSignIn returns a sign-in result to the
 * screen, and awaitToast then polls for the toast of the upload, which runs off the main thread.
 * The sign-out in setUp runs first because the library keeps sign-in state across tests.
 */
package com.gartetix.ui.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.gartetix.R;
import com.gartetix.ui.activity.MySettingsActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import o2.AppKeys;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupSuccessActivityTest {
    /**
     * Written in setUp and compared byte for byte with the uploaded copy.
     */
    private static final String VCARD = "BEGIN:VCARD\nFN:Alice Smith\nEND:VCARD\n";
    private final Context app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() throws Exception {
        // the library keeps the signed-in account in a static: an earlier test's sign-in is undone
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        dir = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        dir.mkdirs();
        Files.write(new File(dir, "c.vcf").toPath(), VCARD.getBytes(StandardCharsets.UTF_8));
    }

    private void open(String fileName) throws Exception {
        // The category, file name and folder path go into the intent, and the screen shows the
        // folder and name joined as one path.
        StartApp.launch(BackupSuccessActivity.Companion.newIntent(app, AppKeys.INSTANCE.getContactsCategory(), fileName, dir.getPath()));
    }

    /** Answers the sign-in screen that the Drive card started. */
    private static void answerSignIn(int resultCode, Intent data) {
        // Takes the next activity started for a result, checks that it is a sign-in request, and
        // feeds the given result back to the screen as if that activity had returned.
        Intent signIn = shadowOf(StartApp.current).getNextStartedActivityForResult().intent;
        assertTrue(StartApp.isSignInRequest(signIn));
        shadowOf(StartApp.current).receiveResult(signIn, resultCode, data);
    }

    /** The upload runs off the main thread: waits for its toast. */
    private static void awaitToast(String text) throws Exception {
        // Polls up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so a toast posted from the worker shows; if it never arrives, the assert fails
        // showing the last toast.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsThePathOfTheBackup() throws Exception {
        open("c.vcf");
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Contacts"));
        assertTrue(screen, screen.contains(dir.getPath() + "/c.vcf"));
    }

    @Test
    public void doneCloses() throws Exception {
        open("c.vcf");
        StartApp.click("Done");
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void openFileStartsAChooserWithTheProviderUri() throws Exception {
        open("c.vcf");
        StartApp.current.findViewById(R.id.btnOpenFile).performClick();
        Intent chooser = shadowOf(StartApp.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        // The file is shared through the app's content provider under the external root, not as a
        // plain file path.
        assertEquals("content://com.gartetix.provider/external/AllBackup/Contacts/c.vcf", uri.toString());
    }

    /** Tall enough for the settings' account row. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void driveCardSignsInAndUploadsTheFile() throws Exception {
        open("c.vcf");
        StartApp.click("Upload to Google Drive");
        // signInAnswer supplies the result data of a successful sign-in.
        answerSignIn(Activity.RESULT_OK, StartApp.signInAnswer());
        awaitToast("File uploaded to Drive");
        // The uploaded copy lies under the app's files directory in a folder named after the
        // category, and its bytes must match VCARD.
        File uploaded = new File(app.getFilesDir(), "drive-stand-in/Contacts/c.vcf");
        assertEquals(VCARD, new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
        // The settings screen then shows the signed-in account, which shows that the sign-in was
        // kept.
        StartApp.launch(MySettingsActivity.Companion.newIntent(app));
        assertTrue(StartApp.screen(), StartApp.screen().contains("user@localhost"));
    }

    @Test
    public void withoutInternetTheCardSaysSo() throws Exception {
        // A null active network makes the card report no connection before any sign-in starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("c.vcf");
        StartApp.click("Upload to Google Drive");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledSignInSaysItFailed() throws Exception {
        open("c.vcf");
        StartApp.click("Upload to Google Drive");
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
        // A cancelled sign-in uploads nothing.
        assertFalse(new File(app.getFilesDir(), "drive-stand-in/Contacts/c.vcf").exists());
    }

    @Test
    public void aMissingFileHidesTheDriveCard() throws Exception {
        open("gone.vcf");
        // Opening the screen on a file that does not exist hides the Drive card entirely.
        assertEquals(View.GONE, StartApp.current.findViewById(R.id.cvGDriveActBackupSuccess).getVisibility());
    }
}

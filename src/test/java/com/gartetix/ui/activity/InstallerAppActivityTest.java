/*
 * Tests InstallerAppActivity opening a package file through ACTION_VIEW and installing it with a
 * PackageInstaller session. The HeldSession shadow records each APK name written and keeps
 * commit's status receiver without reporting. install() therefore waits for the commit, and
 * answer() later sends the status the test chooses: success, failure or pending user action. setUp
 * grants storage permissions, resets the Installer singleton and builds a small APK with aapt in
 * Download. open() waits for clDataActInstallerApp to become visible, because loading runs off the
 * main thread.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.gartetix.R;
import com.gartetix.installer2.impl.rootless.ConfirmationIntentWrapperActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import installer.Installer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow is set for the whole class, so every session in these tests is a HeldSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerAppActivityTest.HeldSession.class)
public class InstallerAppActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File apk;

    /**
     * A session as the system keeps it: it records the APKs written and holds its status receiver
     * until the test answers as the system would (Robolectric's own commit reports at once, without
     * a status).
     */
    @Implements(PackageInstaller.Session.class)
    public static class HeldSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Static, like statusReceiver, because Robolectric creates the shadow instances itself;
         * setUp clears both so sessions from one test do not reach the next.
         */
        static final List<String> written = new ArrayList<>();
        static IntentSender statusReceiver;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            // Names are recorded in call order, so the split test can check both the order and the
            // prefixes.
            written.add(name);
            return super.openWrite(name, offsetBytes, lengthBytes);
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // super is not called, so no status is reported until answer() sends one.
            HeldSession.statusReceiver = statusReceiver;
        }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Called in both setUp and tearDown, so neither an earlier nor a later test shares this
        // test's Installer.
        forgetInstaller();
        HeldSession.written.clear();
        HeldSession.statusReceiver = null;
        // Each test gets a fresh notes.apk in external Download; the zip and parse-error tests put
        // their files in the same folder.
        apk = buildApk(new File(Environment.getExternalStorageDirectory(), "Download"));
    }

    /** A real small APK, made by aapt as the build makes the app's own: a label and a description. */
    private static File buildApk(File dir) throws Exception {
        // The sources go in a temporary folder; only the built APK is written under dir.
        File src = Files.createTempDirectory("notes").toFile();
        new File(src, "res/values").mkdirs();
        Files.write(new File(src, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"org.example.notes\"><application android:label=\"@string/label\""
                + " android:description=\"@string/description\" /></manifest>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "res/values/strings.xml").toPath(), ("<resources><string name=\"label\">Notes</string>"
                + "<string name=\"description\">Keeps short notes.</string></resources>").getBytes(StandardCharsets.UTF_8));
        dir.mkdirs();
        File apk = new File(dir, "notes.apk");
        // -S res points aapt at the resource folder, so the label and description resolve to the
        // text the tests look for.
        StartApp.aapt(src, apk, "-S", "res");
        return apk;
    }

    @After
    public void tearDown() throws Exception {
        forgetInstaller();
    }

    /** The Installer is one per process; each test has an application of its own. */
    private static void forgetInstaller() throws Exception {
        Field instance = Installer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target works here only because the field is static.
        instance.set(null, null);
    }

    private void open(File file, String type) throws Exception {
        // Data and type are set together because setData clears the type and setType clears the
        // data.
        StartApp.launch(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
                .setClass(app, InstallerAppActivity.class));
        await(() -> StartApp.current.findViewById(R.id.clDataActInstallerApp).getVisibility() == View.VISIBLE);
    }

    /** The work runs off the main thread: idles the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds: the sleep lets the background work run,
        // and the idle runs what it posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The screen text is the failure message, so a timeout shows what the activity displayed.
        assertTrue(StartApp.screen(), condition.getAsBoolean());
    }

    /** Install, then wait for the session to be written and committed. */
    private int install() throws Exception {
        StartApp.click("Install");
        // HeldSession sets the receiver only in commit, so a non-null receiver means the session
        // was written and committed.
        await(() -> HeldSession.statusReceiver != null);
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        // Exactly one session must exist, and its id must travel with the status sent back.
        assertEquals(1, sessions.size());
        return sessions.get(0).getSessionId();
    }

    /** Reports the session's status as the system does, through the status receiver. */
    private void answer(int sessionId, Intent status) throws Exception {
        // The session id is added as the system's own status would carry it, and idling lets the
        // activity handle the result before the next assertion.
        HeldSession.statusReceiver.sendIntent(app, 0, status.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId), null, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anApkShowsItsAppAndInstallsIt() throws Exception {
        open(apk, "application/vnd.android.package-archive");
        assertTrue(StartApp.screen(), StartApp.screen().contains("Notes\n  Keeps short notes."));
        int sessionId = install();
        // Between the commit and the answer the screen must still say Installing….
        assertTrue(StartApp.screen(), StartApp.screen().contains("Installing…"));
        // A single APK gives one write.
        assertEquals(1, HeldSession.written.size());

        ComponentName launcher = new ComponentName("org.example.notes", "org.example.notes.Main");
        // The package gets a MAIN and LAUNCHER activity, so a launch intent for it can resolve
        // after the success.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        answer(sessionId, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "org.example.notes"));
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("App installed") && screen.contains("Notes has been installed."));
        assertTrue(screen, screen.contains("OK") && screen.contains("Launch"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button is the one that must start the launcher component and finish the
        // activity.
        assertEquals(launcher, shadowOf(StartApp.current).getNextStartedActivity().getComponent());
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void aZipOfSplitApksInstallsEachApk() throws Exception {
        // Two entries with the same bytes, each a copy of the APK, in a zip with the .apks
        // extension.
        File zip = new File(apk.getParentFile(), "notes.apks");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"base.apk", "split_config.en.apk"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(apk.toPath()));
            }
        }
        // The split archive must be read even under a generic MIME type.
        open(zip, "application/octet-stream");
        assertTrue(StartApp.screen(), StartApp.screen().contains("Notes"));
        install();
        // Each written name is the entry's index, an underscore and its zip name, in zip order.
        assertEquals(Arrays.asList("0_base.apk", "1_split_config.en.apk"), HeldSession.written);
    }

    @Test
    public void aFailedSessionShowsItsReason() throws Exception {
        open(apk, "application/vnd.android.package-archive");
        int sessionId = install();
        // A conflict caused by an update with a different signature must be shown as the plain
        // reason about the signing key checked below.
        answer(sessionId, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_UPDATE_INCOMPATIBLE: signatures do not match"));
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Installation failed"));
        assertTrue(screen, screen.contains("The installed version of this app is signed with another key: uninstall it first."));
        // the buttons are back, to try again or cancel
        StartApp.click("OK");
        assertTrue(StartApp.screen(), StartApp.screen().contains("Install"));
        // Installing… must be gone once the failure dialog is closed.
        assertFalse(StartApp.screen(), StartApp.screen().contains("Installing…"));
    }

    @Test
    public void aPendingUserActionOpensTheSystemConfirmation() throws Exception {
        open(apk, "application/vnd.android.package-archive");
        int sessionId = install();
        // The system's install confirmation action; the activity must pass it on unchanged.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        answer(sessionId, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        // The activity does not start the confirmation itself; ConfirmationIntentWrapperActivity2
        // starts it for a result.
        Intent wrapper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmationIntentWrapperActivity2.class.getName(), wrapper.getComponent().getClassName());
        ConfirmationIntentWrapperActivity2 shown = Robolectric.buildActivity(ConfirmationIntentWrapperActivity2.class, wrapper).setup().get();
        assertEquals(confirm.getAction(), shadowOf(shown).getNextStartedActivityForResult().intent.getAction());
        // still installing until the session's final status comes
        assertTrue(StartApp.screen(), StartApp.screen().contains("Installing…"));
    }

    @Test
    public void aFileThatIsNoPackageShowsTheParseError() throws Exception {
        // Overwrites notes.apk in place with plain text, so the same path and MIME type now hold
        // no package.
        File text = new File(apk.getParentFile(), "notes.apk");
        Files.write(text.toPath(), "not a package".getBytes(StandardCharsets.UTF_8));
        open(text, "application/vnd.android.package-archive");
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Unable to read the file"));
        // No Install button may appear when the file cannot be parsed.
        assertFalse(screen, screen.contains("Install\n"));
    }
}

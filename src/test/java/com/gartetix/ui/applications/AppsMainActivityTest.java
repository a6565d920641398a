/*
 * Tests the installed-apps screen against packages faked in Robolectric's package manager, each
 * backed by real APK files in the cache folder. install builds the PackageInfo and its files, and
 * open grants storage access when asked and then launches. shown reads the list order, and press
 * taps chips in the details sheet. The tests cover sorting and filtering, recreation, copying a
 * single APK or zipping split APKs into AllBackup/Applications, the launch and uninstall intents,
 * and the backed-up file list with install and delete.
 */
package com.gartetix.ui.applications;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;


import com.gartetix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import start.StartApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppsMainActivityTest {

    /**
     * One day in milliseconds, 86,400,000, used for the install and update times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Applications");

    /**
     * FileProvider keeps the folders of its authority in a static cache, which outlives the test that
     * filled it, while each test has its own external storage folder.
     */
    @Before
    @After
    public void forgetProviderFolders() {
        StartApp.forgetProviderRoots();
    }

    /** An installed package whose APK (and split APKs) are real files of the given sizes. */
    private PackageInfo install(String label, int bytes, long updated, int flags, String... splits) throws Exception {
        // The package name comes from the label, so "Alpha" becomes com.sample.alpha, the name the
        // backup file names and intents below expect.
        String pkg = "com.sample." + label.toLowerCase();
        File apk = new File(app.getCacheDir(), pkg + "/base.apk");
        apk.getParentFile().mkdirs();
        // The base APK holds the given number of bytes, all set to 1, so a backup copy can be
        // compared byte for byte.
        Files.write(apk.toPath(), bytes(bytes, 1));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = updated;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        if (splits.length > 0) {
            info.applicationInfo.splitSourceDirs = new String[splits.length];
            for (int i = 0; i < splits.length; i++) {
                File split = new File(apk.getParentFile(), splits[i]);
                // Each split is 100 bytes of value 2 and sits beside base.apk, so its file name is
                // also its entry name in the zip.
                Files.write(split.toPath(), bytes(100, 2));
                info.applicationInfo.splitSourceDirs[i] = split.getPath();
            }
        }
        // Installed last, once sourceDir and splitSourceDirs point at files that exist.
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    private static byte[] bytes(int size, int fill) {
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) fill);
        return data;
    }

    private void open(boolean granted) throws Exception {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.launch(AppsMainActivity.newIntent(app));
    }

    /** The listed names that are among the given ones, in the order shown. */
    private static List<String> shown(String... names) {
        List<String> order = new ArrayList<>();
        for (String line : StartApp.screen().split("\n")) {
            // Only exact trimmed lines count: with names Alpha and Beta, a screen listing Beta
            // then Alpha gives [Beta, Alpha], and any other text is ignored.
            if (Arrays.asList(names).contains(line.trim())) order.add(line.trim());
        }
        return order;
    }

    /** Presses a view of the open sheet by id and gives back the intent it started, if any. */
    private static Intent press(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        // Failing on a hidden view keeps a click on a gone chip from passing as a press that
        // simply started nothing.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        ShadowLooper.idleMainLooper();
        // Null when the click started no activity.
        return shadowOf(StartApp.current).getNextStartedActivity();
    }

    @Test
    public void listsSortsAndFiltersTheInstalledApps() throws Exception {
        install("Beta", 10_000, 1 * DAY, 0);
        install("Alpha", 3_000, 3 * DAY, 0);
        install("Gamma", 5_000, 2 * DAY, ApplicationInfo.FLAG_SYSTEM);
        open(false);
        // The default order is by name, and the system app Gamma is listed too.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), shown("Alpha", "Beta", "Gamma"));

        StartApp.click("Sort");
        StartApp.click("Size");
        StartApp.click("Descending");
        StartApp.click("Apply");
        // Sizes of 10,000, 5,000 and 3,000 bytes give Beta, Gamma, Alpha, largest first.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), shown("Alpha", "Beta", "Gamma"));

        StartApp.click("Sort");
        StartApp.click("User");
        StartApp.click("Apply");
        // The User filter drops Gamma, which carries FLAG_SYSTEM, and the size order chosen before
        // stays.
        assertEquals(Arrays.asList("Beta", "Alpha"), shown("Alpha", "Beta", "Gamma"));
    }

    /** The screen recreated (a rotation): the sort sheet answers the new screen, the details sheet closes. */
    @Test
    public void aRecreatedScreenTakesTheSortAndClosesTheDetails() throws Exception {
        install("Beta", 10_000, DAY, 0);
        install("Alpha", 3_000, DAY, 0);
        open(false);
        StartApp.click("Sort");
        StartApp.click("Size");
        StartApp.click("Descending");
        // Recreated while the sort sheet has Size and Descending chosen but not applied; Apply
        // then still sorts the new screen, putting Beta (10,000) before Alpha (3,000).
        StartApp.current.recreate();
        StartApp.settle();
        StartApp.click("Apply");
        assertEquals(Arrays.asList("Beta", "Alpha"), shown("Alpha", "Beta"));

        StartApp.click("Alpha");
        StartApp.current.recreate();
        StartApp.settle();
        // "User app" is text of the details sheet, so its absence shows the sheet did not come
        // back with the new screen.
        assertFalse(StartApp.screen(), StartApp.screen().contains("User app"));
    }

    @Test
    public void backupCopiesTheApkIntoTheAppsFolder() throws Exception {
        install("Alpha", 3_000, DAY, 0);
        open(true);
        StartApp.click("Alpha");
        assertTrue(StartApp.screen(), StartApp.screen().contains("User app"));
        StartApp.click("Backup");
        // The copy is named package_version.apk.
        File copy = new File(folder, "com.sample.alpha_1.0.apk");
        waitForToast();
        assertEquals("APK saved to " + copy.getPath(), ShadowToast.getTextOfLatestToast());
        // Same bytes as the base APK: 3,000 bytes of value 1.
        assertArrayEquals(bytes(3_000, 1), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void backupOfASplitAppZipsAllItsApks() throws Exception {
        install("Beta", 2_000, DAY, 0, "split_config.en.apk");
        open(true);
        StartApp.click("Beta");
        StartApp.click("Backup");
        waitForToast();
        // An app with splits gets one .apks zip instead of an .apk copy.
        try (ZipFile zip = new ZipFile(new File(folder, "com.sample.beta_1.0.apks"))) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) names.add(entry.getName());
            // Entries keep their file names, base.apk first and then the split.
            assertEquals(Arrays.asList("base.apk", "split_config.en.apk"), names);
            assertEquals(2_000, zip.getEntry("base.apk").getSize());
        }
    }

    private static void waitForToast() throws InterruptedException {
        // The toast does not show at once after Backup, so this waits up to 500 rounds of 10 ms,
        // about five seconds, running main-looper work each round so a toast posted there can
        // appear.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAndUninstallStartTheirIntents() throws Exception {
        install("Alpha", 3_000, DAY, 0);
        install("Gamma", 5_000, DAY, ApplicationInfo.FLAG_SYSTEM);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.sample.alpha";
        main.activityInfo.name = "com.sample.alpha.Main";
        // Lets the package manager resolve Alpha's launcher intent to its Main activity, which the
        // launch chip is expected to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sample.alpha"), main);
        open(false);

        StartApp.click("Alpha");
        Intent launch = press(R.id.detailChip2);
        assertEquals("com.sample.alpha.Main", launch.getComponent().getClassName());
        StartApp.click("Alpha");
        Intent uninstall = press(R.id.detailChip3);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.sample.alpha", uninstall.getDataString());

        // a system app offers no uninstall
        StartApp.click("Gamma");
        assertTrue(StartApp.screen().contains("System app"));
        // Gamma has FLAG_SYSTEM, so its uninstall chip is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.detailChip3).getVisibility());
    }

    /** An empty permission answer (a request that was cancelled) is a refusal. */
    @Test
    public void aCancelledStorageRequestStaysOnTheInstalledApps() throws Exception {
        open(false);
        StartApp.click("Backups");
        ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
        // Answers the request just made with its own request code and empty arrays, so the
        // activity takes this as the reply to that request.
        StartApp.current.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        assertFalse(StartApp.screen().contains("Backed-up APKs"));
    }

    @Test
    public void backedUpFilesInstallAndDelete() throws Exception {
        File old = new File(folder, "old.apk");
        // The old backup exists before the launch so that it is in the backed-up list on the first
        // load.
        folder.mkdirs();
        Files.write(old.toPath(), bytes(500, 3));
        open(true);
        StartApp.click("Backups");
        assertTrue(StartApp.screen().contains("Backed-up APKs"));

        StartApp.click("old.apk");
        // The first chip is hidden for a backed-up file.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.detailChip1).getVisibility());
        Intent installer = press(R.id.detailChip7);
        assertEquals("com.gartetix.ui.activity.InstallerAppActivity", installer.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The file reaches the installer as a content URI of the com.gartetix.provider authority,
        // under its external root.
        assertEquals("content://com.gartetix.provider/external/AllBackup/Applications/old.apk", installer.getDataString());

        StartApp.click("old.apk");
        StartApp.click("Delete");
        assertFalse(old.exists());
        // With its only file deleted, the list shows its empty text.
        assertTrue(StartApp.screen().contains("Nothing to show"));
    }
}

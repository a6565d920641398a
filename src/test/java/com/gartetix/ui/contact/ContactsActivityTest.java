/*
 * Tests the contacts backup screen. setUp loads sample device rows and adds one more phone contact
 * and two SIM entries through content providers. Storage is granted up front, while phone state
 * and contacts permissions are granted per test, so the refusal tests can answer the screen's
 * pending request with refuse. The backup tests tick one contact on the phone or SIM tab, name the
 * file through save, then read the vCard back with saved and check that only the ticked contact
 * was written.
 */
package com.gartetix.ui.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.gartetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The data rows below point at raw contact id 2; this insert adds a raw contact row before
        // them.
        cr.insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues());
        insert("content://com.android.contacts/data", "raw_contact_id", "2", "mimetype", "vnd.android.cursor.item/name", "data1", "Bob Jones");
        // data2 is the phone type column, and in the platform contacts contract the value 2 is the
        // mobile type.
        insert("content://com.android.contacts/data", "raw_contact_id", "2", "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+15550142", "data2", "2");
        // SIM entries go into the icc adn provider with name and number columns.
        insert("content://icc/adn", "name", "Sim Ann", "number", "111222");
        insert("content://icc/adn", "name", "Sim Ben", "number", "333444");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * The arguments are read two at a time as a column and then its value, so four strings give
     * two columns; an odd count would throw on the last missing value.
     */
    private static void insert(String uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
    }

    private static void open() throws Exception {
        StartApp.launch(ContactsActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Reads the whole backup file as text, using the platform default charset.
     */
    private static String saved(String name) throws Exception {
        return new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts/" + name).toPath()));
    }

    /** Names the file in the save dialog and saves. */
    private static void save(String name) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText(name);
        StartApp.click("Save");
    }

    /** Answers the pending permission request with a refusal. */
    private static void refuse() {
        // Only the last request is answered, with a single denial; the tests call this right after
        // launch, while that request is pending.
        ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
        StartApp.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs the work the permission result posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backsUpTheTickedPhoneContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        open();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith") && screen.contains("+15550100") && screen.contains("Bob Jones"));
        StartApp.click("Alice Smith");
        StartApp.click("Backup");
        save("picked.vcf");

        String vcf = saved("picked.vcf");
        // The CRLF after the name checks vCard line endings, and the TEL line checks that the
        // number is written with the CELL type.
        assertTrue(vcf, vcf.contains("FN:Alice Smith\r\n") && vcf.contains("TEL;TYPE=CELL:+15550100"));
        // The second phone contact must not appear, because only the ticked one is written.
        assertFalse(vcf, vcf.contains("Bob"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backsUpTheTickedSimContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        open();
        // Switches to the SIM tab.
        StartApp.click("SIM");
        assertTrue(StartApp.screen().contains("Sim Ann"));
        StartApp.click("Sim Ben");
        StartApp.click("Backup");
        save("sim.vcf");

        String vcf = saved("sim.vcf");
        // SIM entries are written with an N line and a WORK,VOICE type, unlike the FN line and
        // CELL type of the phone contact.
        assertTrue(vcf, vcf.contains("N:Sim Ben\r\n") && vcf.contains("TEL;TYPE=WORK,VOICE:333444"));
        assertFalse(vcf, vcf.contains("Sim Ann"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withThePhoneStateRefusedNoTabsShow() throws Exception {
        open();
        // Phone state is not granted here, so the refusal leaves the screen with no tabs and no
        // pager adapter.
        refuse();
        assertEquals(View.GONE, StartApp.current.findViewById(R.id.tabs).getVisibility());
        assertNull(((ViewPager) StartApp.current.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void withContactsRefusedTheTabListsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        // Phone state is granted so the tabs are built; the refusal then answers the remaining
        // request, and the tab is left empty.
        refuse();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Nothing to show"));
        assertFalse(screen, screen.contains("Alice Smith"));
    }

    @Test
    public void backupWithNothingTickedAsksForAContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        open();
        StartApp.click("Backup");
        assertEquals("Select at least one contact", ShadowToast.getTextOfLatestToast());
        // The backup folder is never created when nothing is ticked.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts").exists());
    }
}

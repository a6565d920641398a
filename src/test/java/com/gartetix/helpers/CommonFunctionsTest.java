/*
 * Runs CommonFunctions against a Robolectric device whose providers are registered and filled from
 * a sample rows file before each test. Each test writes into the app's files folder and reads the
 * written file back as plain text. Message, call-log and vCard exports are checked for which rows
 * they write and the fields they carry. The calendar reader is checked for the start and end times
 * it stores. Assertions that take the XML as their message print the whole file when they fail.
 */
package com.gartetix.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The XML and vCard writing that the backups rest on, and the calendar restore. */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

    private CommonFunctions comFun;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Registers the device providers and then loads the sample rows, before every test, so
        // each test starts from the same device data.
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        comFun = new CommonFunctions(RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private String read(File f) throws Exception {
        // Reads the whole file into one string using the default charset, so tests can search it
        // for exact tag sequences.
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void selectedMessagesSkipAnIdThatIsGoneAndCarryTheContactPhoto() throws Exception {
        // Adds a photo row for raw contact 1 to the contacts data table, so the saved message has
        // a contact photo to carry. The last assertion checks that the photo tag is not empty.
        ContentValues photo = new ContentValues();
        photo.put("raw_contact_id", 1);
        photo.put("mimetype", "vnd.android.cursor.item/photo");
        photo.put("data15", new byte[]{1, 2, 3});
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/data"), photo);
        File out = new File(dir, "msgs.xml");
        // Id 99 has no message behind it, so of the two ids asked for, only one sms element may be
        // written.
        assertTrue(comFun.saveSelectedMsg(new ArrayList<>(Arrays.asList("1", "99")), out.getPath()));
        String xml = read(out);
        // Splitting on the opening tag gives one more piece than there are tags. One sms element
        // gives two pieces, so the count is the length minus one.
        assertEquals(xml, 1, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.contains("<type>1</type><name>Alice Smith</name><read>1</read>"));
        assertFalse(xml, xml.contains("<photo_uri></photo_uri>"));
    }

    @Test
    public void aSelectedMessageWithoutAddressIsWritten() throws Exception {
        // The draft is stored with no address column. The export must still write it, with an
        // empty address element just before its body.
        ContentValues draft = new ContentValues();
        draft.put("body", "Draft");
        draft.put("type", 3);
        draft.put("date", 1765890000000L);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), draft);
        File out = new File(dir, "drafts.xml");
        // The new row's id is the last path segment of the URI that the insert returned.
        assertTrue(comFun.saveSelectedMsg(new ArrayList<>(Arrays.asList(uri.getLastPathSegment())), out.getPath()));
        assertTrue(read(out), read(out).contains("<address></address><body>Draft</body>"));
    }

    @Test
    public void exportedCardsLeaveNoFileOpen() throws Exception {
        File out = new File(dir, "cards.vcf");
        ArrayList<String> phone = new ArrayList<>(Arrays.asList("2"));
        // Each export with a path is followed by the no-argument getVCF call, and both calls must
        // return true.
        assertTrue(comFun.getVCF(phone, out.getPath()) && comFun.getVCF());
        // Counts this process's open file descriptors between the first and second export. Any
        // file the second export leaves open then shows as a higher count afterwards.
        int open = new File("/proc/self/fd").list().length;
        assertTrue(comFun.getVCF(phone, out.getPath()) && comFun.getVCF());
        assertEquals(open, new File("/proc/self/fd").list().length);
        // Counts cards the same way the sms elements are counted above: two cards split the text
        // into three pieces.
        assertEquals(2, read(out).split("BEGIN:VCARD").length - 1);
    }

    @Test
    public void aRestoredEventWithoutExceptionOrExtraDatesKeepsItsTimes() throws Exception {
        File in = new File(dir, "cal.xml");
        // One event whose exdate and rdate elements are empty. The reader must treat those as
        // absent and still store the start and end read from dtstart and dtend.
        Files.write(in.toPath(), ("<allcalendars><Events><calendar_id>1</calendar_id><title>Walk</title>"
                + "<dtstart>01/12/2025 10:00:00 AM</dtstart><dtend>01/12/2025 11:00:00 AM</dtend>"
                + "<exdate></exdate><rdate></rdate></Events></allcalendars>").getBytes());
        assertTrue(comFun.readCalData(in.getPath()));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"dtstart", "dtend"}, "title=?", new String[]{"Walk"}, null);
        assertTrue(c.moveToFirst());
        // The expected millis are parsed with this pattern in the default time zone, so the stored
        // times match only if the reader parses them the same way.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
        assertEquals(format.parse("01/12/2025 10:00:00 AM").getTime(), c.getLong(0));
        assertEquals(format.parse("01/12/2025 11:00:00 AM").getTime(), c.getLong(1));
        c.close();
    }

    @Test
    public void selectedCallsCarryTheirTimeDurationAndName() throws Exception {
        File out = new File(dir, "calls.xml");
        assertTrue(comFun.callLogSelectedBackup(out.getPath(), new ArrayList<>(Arrays.asList("1", "3"))));
        String xml = read(out);
        // The expected time text is formatted in the default zone from a fixed instant, with no
        // AM/PM marker.
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(1765880000000L));
        assertTrue(xml, xml.contains("<number>+15550100</number><time>" + time + "</time>"));
        // Both requested ids must appear: one call is matched by its number and time, the other by
        // its type, empty name and zero duration.
        assertTrue(xml, xml.contains("<type>3</type><name></name><dur>0</dur>"));
    }

    @Test
    public void aFileThatCannotBeWrittenReturnsFalse() {
        // The parent folders are never created, so opening the file fails and both savers must
        // return false rather than throw.
        String path = new File(dir, "missing/folder/out.xml").getPath();
        assertFalse(comFun.callLogSelectedBackup(path, new ArrayList<>(Arrays.asList("1"))));
        assertFalse(comFun.saveSelectedMsg(new ArrayList<>(Arrays.asList("1")), path));
    }
}

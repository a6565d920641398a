package com.gartetix.helpers;

import android.content.ContentValues;
import android.net.Uri;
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

/** The XML writing that the SMS and call-log backups rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

    private CommonFunctions comFun;
    private File dir;

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        comFun = new CommonFunctions(RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void selectedMessagesSkipAnIdThatIsGoneAndCarryTheContactPhoto() throws Exception {
        ContentValues photo = new ContentValues();
        photo.put("raw_contact_id", 1);
        photo.put("mimetype", "vnd.android.cursor.item/photo");
        photo.put("data15", new byte[]{1, 2, 3});
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/data"), photo);
        File out = new File(dir, "msgs.xml");
        assertTrue(comFun.saveSelectedMsg(new ArrayList<>(Arrays.asList("1", "99")), out.getPath()));
        String xml = read(out);
        assertEquals(xml, 1, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.contains("<type>1</type><name>Alice Smith</name><read>1</read>"));
        assertFalse(xml, xml.contains("<photo_uri></photo_uri>"));
    }

    @Test
    public void selectedCallsCarryTheirTimeDurationAndName() throws Exception {
        File out = new File(dir, "calls.xml");
        assertTrue(comFun.callLogSelectedBackup(out.getPath(), new ArrayList<>(Arrays.asList("1", "3"))));
        String xml = read(out);
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(1765880000000L));
        assertTrue(xml, xml.contains("<number>+15550100</number><time>" + time + "</time>"));
        assertTrue(xml, xml.contains("<type>3</type><name></name><dur>0</dur>"));
    }

    @Test
    public void aFileThatCannotBeWrittenReturnsFalse() {
        String path = new File(dir, "missing/folder/out.xml").getPath();
        assertFalse(comFun.callLogSelectedBackup(path, new ArrayList<>(Arrays.asList("1"))));
        assertFalse(comFun.saveSelectedMsg(new ArrayList<>(Arrays.asList("1")), path));
    }
}

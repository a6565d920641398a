package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.widget.EditText;

import com.gartetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's call-log list (ui/activity/CallLogsActivity). */
@RunWith(RobolectricTestRunner.class)
public class CallLogsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog");

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.launch(new Intent(app, CallLogsActivity.class));
    }

    @Test
    public void backsUpTheTwoSelectedCalls() throws Exception {
        StartApp.click("long:Alice Smith");
        StartApp.click("+15550199");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("two.xml");
        StartApp.click("Save");
        String xml = new String(Files.readAllBytes(new File(folder, "two.xml").toPath()));
        assertEquals(xml, 2, xml.split("<log>").length - 1);
        assertTrue(xml, xml.contains("<number>+15550100</number>") && xml.contains("<number>+15550199</number>"));
    }

    @Test
    public void deletesTheSelectedCall() throws Exception {
        StartApp.click("long:+15550123");
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertEquals(2, count());
        assertFalse(StartApp.screen().contains("+15550123"));
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}

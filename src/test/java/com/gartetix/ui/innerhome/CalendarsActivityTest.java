package com.gartetix.ui.innerhome;

import android.database.Cursor;
import android.os.Environment;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.gartetix.R;
import com.gartetix.ui.activity.CalendarsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import helpers.PermissionHelper;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar list: the events of the phone, a backup and a delete of the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.INSTANCE.getSTORAGE());
        StartApp.launch(CalendarsActivity.Companion.newIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backsUpTheSelectedEventsWithTheirCalendar() throws Exception {
        String screen = StartApp.screen();
        assertTrue(screen, screen.indexOf("Dentist") < screen.indexOf("Team lunch") && screen.contains("Dentist"));
        StartApp.click("long:Team lunch");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("lunch.xml");
        StartApp.click("Save");

        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Calendar");
        assertEquals("File saved at " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        String xml = new String(Files.readAllBytes(new File(folder, "lunch.xml").toPath()));
        assertTrue(xml, xml.contains("<Calendar><_id>1</_id><account_name>me@localhost</account_name>"));
        assertTrue(xml, xml.contains("<title>Team lunch</title>") && !xml.contains("Dentist"));
    }

    @Test
    public void deletesTheSelectedEventsFromThePhone() throws Exception {
        StartApp.click("long:Dentist");
        StartApp.click("Delete");
        StartApp.click("Yes");

        String screen = StartApp.screen();
        assertFalse(screen, screen.contains("Dentist"));
        assertTrue(screen, screen.contains("Team lunch"));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}

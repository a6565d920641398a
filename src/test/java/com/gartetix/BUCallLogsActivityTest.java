/*
 * Drives the call log screen under Robolectric against call rows loaded from a sample file. Each
 * test starts the screen fresh and clicks through it by visible text. It then checks one of: the
 * screen text, the backup file written under external storage, the list's checked count, or the
 * rows left in the call log provider. Saving and the confirm-then-delete step reuse the helpers of
 * the message screen's test.
 */
package com.gartetix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BUCallLogsActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        // The rows are loaded before launch, so the screen lists them from the start; the sample
        // holds three calls, which the select-all and delete checks count on.
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BUCallLogsActivity.class));
    }

    @Test
    public void listsTheCallsWithTheContactNameOrTheNumber() {
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith"));
        assertTrue(screen, screen.contains("+15550199"));
        assertTrue(screen, screen.contains("+15550123"));
    }

    @Test
    public void backsUpTheSelectedCallsToTheNamedFile() throws Exception {
        StartApp.click("long:Alice Smith");
        StartApp.click("+15550123");
        StartApp.click("Backup");
        BUMsgsActivityTest.save("calls.xml");

        String xml = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog/calls.xml").toPath()));
        // Counts log entries: splitting on the tag yields one more piece than there are tags, so
        // two entries give three pieces; this holds because each tag is followed by more text, and
        // split drops only trailing empty pieces.
        assertEquals(xml, 2, xml.split("<log>").length - 1);
        assertTrue(xml, xml.contains("<number>+15550100</number>"));
        assertTrue(xml, xml.contains("<type>1</type><name>Alice Smith</name><dur>125</dur>"));
        assertTrue(xml, xml.contains("<number>+15550123</number>"));
        // The third call was never clicked, so its number must not reach the file.
        assertFalse(xml, xml.contains("+15550199"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllThenSelectNone() throws Exception {
        ListView list = StartApp.current.findViewById(R.id.lvCallLogList);
        StartApp.click("long:Alice Smith");
        StartApp.click("action_select_all");
        assertEquals(3, list.getCheckedItemCount());
        // The same item toggles: with all three checked, a second click clears every check.
        StartApp.click("action_select_all");
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void deletesTheSelectedAfterTheConfirmDialog() throws Exception {
        StartApp.click("long:+15550199");
        StartApp.click("Delete");
        BUMsgsActivityTest.clickAndCheckTheListBetween("Yes", StartApp.current.findViewById(R.id.lvCallLogList));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            // Three sample calls less the one deleted leaves two in the provider.
            assertEquals(2, c.getCount());
        }
        assertFalse(StartApp.screen().contains("+15550199"));
    }
}

/*
 * Launches ContactsActivity with the sample device data plus one SIM contact. It checks for two
 * tabs labelled Phone and SIM, and that the first tab lists a phone contact with its number.
 * Switching to the SIM tab must then show the SIM contact.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.gartetix.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Test
    public void showsThePhoneAndSimTabsWithThePhoneContacts() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        ContentValues sim = new ContentValues();
        sim.put("name", "Sim Ann");
        // The SIM contact is inserted through the icc/adn content URI, under the name column.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://icc/adn"), sim);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class));
        TabLayout tabs = StartApp.current.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Phone", tabs.getTabAt(0).getText().toString());
        assertEquals("SIM", tabs.getTabAt(1).getText().toString());
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith") && screen.contains("+15550100"));
        // Clicking the tab's label switches tabs, and the screen text is read again after the
        // switch.
        StartApp.click("SIM");
        assertTrue(StartApp.screen().contains("Sim Ann"));
    }
}

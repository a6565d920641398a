package com.gartetix.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {

    @Test
    public void deletesOnlyTheTickedFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        folder.mkdirs();
        File first = new File(folder, "first.vcf");
        File second = new File(folder, "second.vcf");
        first.createNewFile();
        second.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putInt("type", 1);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), DeleteFileActivity.class).putExtra("args", args));
        StartApp.click("first.vcf");
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertTrue(StartApp.current.isFinishing());
    }
}

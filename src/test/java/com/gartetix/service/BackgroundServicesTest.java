/*
 * Runs the two FileUploadService classes, one in the service package and one in services, on a
 * vCard written to external storage. Each must put the file's exact content into the storage
 * folder the test reads. onHandleWork is protected in JobIntentService, so the upload path calls
 * it by reflection. The auth service is checked by the email of the user it signs in.
 */
package com.gartetix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadKeepsTheFileInStorage() throws Exception {
        uploadThrough(FileUploadService.class);
    }

    @Test
    public void newestUploadServiceKeepsTheFileInStorage() throws Exception {
        uploadThrough(com.gartetix.services.FileUploadService.class);
    }

    private void uploadThrough(Class<? extends JobIntentService> service) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts/c.vcf");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "BEGIN:VCARD\nFN:Alice\nEND:VCARD\n");
        StartApp.forgetProviderRoots();
        // onHandleWork is looked up on JobIntentService and opened with setAccessible; invoke then
        // dispatches to the service's own override.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // The service gets the file path under the mFilePath extra.
        handle.invoke(Robolectric.setupService(service), new Intent().putExtra("mFilePath", file.getPath()));
        // Idling the main looper lets callbacks posted during the upload run before the stored
        // file is read.
        ShadowLooper.idleMainLooper();
        // The stored name is the device model, an underscore, and then the original file name.
        File stored = new File(app.getFilesDir(), "storage-stand-in/" + Build.MODEL + "_c.vcf");
        assertEquals("BEGIN:VCARD\nFN:Alice\nEND:VCARD\n", Files.readString(stored.toPath()));
    }

    @Test
    public void authSignsIn() {
        // AuthService's onHandleWork is called directly here, with an empty intent.
        Robolectric.setupService(AuthService.class).onHandleWork(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("backup.user@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}

package com.gartetix.services;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import java.io.File;

import o2.AppLogger;
import utils.BackupError;

/**
 * Service to handle file upload operations in the background.
 * This service is a JobIntentService, allowing for background file upload processing.
 */
public final class FileUploadService extends JobIntentService {
    /**
     * Used as the log tag and passed to AppLogger on both failure paths.
     */
    private static final String TAG;
    private static final int JOB_ID;

    public static final FileUploadService.Companion Companion;

    /**
     * Called when work is enqueued for the service.
     * Retrieves the file path from the intent and processes the file.
     *
     * @param intent The intent passed to the service with file information.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        try {
            // A missing "mFilePath" extra ends the job with only a log entry, and no upload is
            // attempted.
            String filePath = intent.getStringExtra("mFilePath");
            if (filePath == null) {
                Log.e(TAG, "onHandleWork: Invalid file URI");
                return;
            }

            // Upload the file
            File file = new File(filePath);

            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");

            BackupError.INSTANCE.uploadFile(applicationContext, file);
        } catch (OutOfMemoryError e) {
            AppLogger.INSTANCE.logError(TAG, e.toString());
        } catch (Exception e) {
            AppLogger.INSTANCE.logException(TAG, e);
        }
    }

    static {
        Companion = new FileUploadService.Companion(null);
        TAG = "FileUploadService";
        JOB_ID = 102;
    }

    /**
     * Companion object for the service
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

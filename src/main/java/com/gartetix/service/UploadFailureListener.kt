package com.gartetix.service

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * A single shared instance serves every upload, so it keeps no per-file state.
 */
object UploadFailureListener : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Handle failure
        Log.e(FileUploadService.TAG, "Failed to upload file to cloud storage")
        // The same failure text goes to the log and to a Crashlytics key; the exception itself is not passed on.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "FileUploadService",
            "Failed to upload file to cloud storage"
        )
    }
}

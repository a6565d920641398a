package com.gartetix.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.JobIntentService
import com.gartetix.helpers.FileUris
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import java.io.File
import o2.AppLogger as ErrorLogger

/**
 * Uploads run as queued background work, so onHandleWork does not run on the main thread.
 */
class FileUploadService : JobIntentService() {

    companion object {

        var TAG: String = "FileUploadService"

        /**
         * Every enqueue shares this job id, so all uploads go into one work queue.
         */
        var jobId: Int = 102

        fun enqueue(context: Context, intent: Intent) {
            enqueueWork(
                context,
                FileUploadService::class.java, jobId,
                intent
            )
        }

    }

    private val storage: FirebaseStorage = FirebaseStorage.getInstance()
    private val storageRef: StorageReference = storage.reference

    override fun onHandleWork(intent: Intent) {
        try {
            // The path comes from the "mFilePath" extra; without it there is nothing to upload.
            val tempFilePath = intent.getStringExtra("mFilePath")
            if (tempFilePath == null) {
                Log.e(TAG, "onHandleWork: Invalid file URI")
                return
            }

            val filePath = File(tempFilePath)
            val mFileUri = filePath.let { FileUris.getFileUri(applicationContext, it) }
            // The device model is prefixed to the object name, so the same file name from
            // different devices maps to different objects.
            val photoRef = storageRef.child(Build.MODEL + "_" + mFileUri.lastPathSegment)
            // putFile returns at once and the upload completes asynchronously through the
            // listeners.
            val uploadTask = photoRef.putFile(mFileUri)

            // Listen for upload failure
            uploadTask.addOnFailureListener(UploadFailureListener)

            // Listen for upload success
            uploadTask.addOnSuccessListener(UploadSuccessListener)
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch.
            ErrorLogger.logMessage("FileUploadService", e.toString())
        } catch (e: Exception) {
            ErrorLogger.logException("FileUploadService", e)
        }
    }

}

/*
 * Uploads a file, given by a path in the work intent, to Firebase Storage as queued background
 * work. enqueue hands the intent to JobIntentService, which then calls onHandleWork; that method
 * turns the path into a URI, names the storage object and starts the upload with the shared
 * listener objects attached. It returns once the upload starts, so the listeners run later.
 */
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

class FileUploadService : JobIntentService() {

    companion object {

        var TAG: String = "FileUploadService"

        /**
         * JobIntentService expects one job id for all work queued for this class.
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
            val filePath = intent.getStringExtra("mFilePath")
            if (filePath == null) {
                Log.e(TAG, "onHandleWork: Invalid file URI")
                return
            }

            val file = File(filePath)
            val fileUri = FileUris.getFileUri(applicationContext, file)
            // A model "Pixel 7" and segment "a.jpg" give "Pixel 7_a.jpg".
            val fileRef = storageRef.child(Build.MODEL + "_" + fileUri.lastPathSegment)
            val uploadTask = fileRef.putFile(fileUri)

            // Listen for upload failure
            uploadTask.addOnFailureListener(UploadFailureListener)

            // Listen for upload success
            uploadTask.addOnSuccessListener(UploadSuccessListener)
        } catch (e: OutOfMemoryError) {
            ErrorLogger.logMessage("FileUploadService", e.toString())
        } catch (e: Exception) {
            ErrorLogger.logException("FileUploadService", e)
        }
    }

}

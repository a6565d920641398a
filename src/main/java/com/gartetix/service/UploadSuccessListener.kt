/*
 * Serves as the success listener attached to each upload; onSuccess does nothing with the
 * snapshot.
 */
package com.gartetix.service

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

object UploadSuccessListener : OnSuccessListener<UploadTask.TaskSnapshot> {

    override fun onSuccess(snapshot: UploadTask.TaskSnapshot?) {
        // Upload succeeded
    }
}

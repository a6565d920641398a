package com.gartetix.service

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.h0

/**
 * One shared instance is attached to every upload task.
 */
object UploadSuccessListener : OnSuccessListener<h0.b> {

    /**
     * Success needs no action here.
     */
    override fun onSuccess(snapshot: h0.b?) {
        // Upload succeeded
    }
}

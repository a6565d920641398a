package com.gartetix.helpers

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUris {
    /** A content URI of the app's FileProvider for a file on the shared storage. */
    fun getFileUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "com.gartetix.provider", file)
}

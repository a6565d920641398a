package com.gartetix.helpers

import com.bumptech.glide.request.RequestOptions
import com.gartetix.R

/** What the apps screens share: the icon options of Glide and the SDK level text. */
object AppUtils {
    /** An APK placeholder while an icon loads or when there is none. */
    fun requestOptions(): RequestOptions = RequestOptions().placeholder(R.drawable.ic_apk).error(R.drawable.ic_apk)

    /** An SDK level as "API 21". */
    fun formatVersion(version: Int): String = "API $version"
}

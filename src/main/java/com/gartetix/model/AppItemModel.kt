package com.gartetix.model

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * One row of the apps screen: an installed app (path = its base APK) or a backed-up APK file
 * (path = the file). size and modified are the raw values that the screen sorts by.
 */
data class AppItemModel(
    val appNm: String,
    val pkgNm: String,
    val appVersion: String,
    val versionCode: Long,
    val appSize: String,
    val appInstalledDate: CharSequence,
    val appLastModifiedDate: CharSequence,
    val appInfo: ApplicationInfo,
    val minVersion: Int,
    val targetVersion: Int,
    val split: Boolean?,
    val installed: Boolean?,
    val path: String,
    val size: Long,
    val modified: Long,
    var appIcon: Drawable? = null,
    val appIconUri: Uri? = null
)

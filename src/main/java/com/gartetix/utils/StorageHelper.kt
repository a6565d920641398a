package com.gartetix.utils

import android.content.Context

/** The middle inner home makes one for its screen and calls nothing on it. */
class StorageHelper(context: Context)

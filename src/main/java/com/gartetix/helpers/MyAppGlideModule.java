package com.gartetix.helpers;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application's Glide module.
 */
public final class MyAppGlideModule extends AppGlideModule {
}

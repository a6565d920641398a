package com.gartetix.helpers;

import y4.AppGlideModule;

/**
 * Application's Glide module.
 */
public final class MyAppGlideModule extends AppGlideModule {
}

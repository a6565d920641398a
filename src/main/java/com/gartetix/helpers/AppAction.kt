package com.gartetix.helpers

/** The action codes the app details sheet hands back to the apps screen. */
class AppAction {
    object Actions {
        // an installed app
        fun backup(): Int = 1
        fun launch(): Int = 2
        fun uninstall(): Int = 3
        fun playStore(): Int = 4
        fun info(): Int = 5

        // a backed-up APK file
        fun install(): Int = 6
        fun upload(): Int = 7
        fun share(): Int = 8
        fun delete(): Int = 9
    }
}

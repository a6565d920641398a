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

    /** Where getInstallerType says the app was installed from. */
    object InstallerTypes {
        fun unknown(): Int = 0
        fun playStore(): Int = 1
        fun amazon(): Int = 2
        fun packageInstaller(): Int = 3
    }

    /**
     * The scheduled backups (app/backup/utils/BackupUtilsKt): each type runs at 02:00:00; a slot
     * that has passed moves on by the schedule's interval key: 1 a day (24 hours), 2 a week
     * (7 days), 3 a month. A run enqueues the next one from its own slot, so the hours must make
     * at least a day, or the next slot would already have passed.
     */
    object ScheduleSettings {
        private const val HOUR = 2
        private const val HOURS = 24
        private const val DAYS = 7
        private const val MONTHS = 1

        fun smsHour(): Int = HOUR
        fun smsMinute(): Int = 0
        fun smsSecond(): Int = 0
        fun smsHours(): Int = HOURS
        fun smsDays(): Int = DAYS
        fun smsMonths(): Int = MONTHS

        fun callLogHour(): Int = HOUR
        fun callLogMinute(): Int = 0
        fun callLogSecond(): Int = 0
        fun callLogHours(): Int = HOURS
        fun callLogDays(): Int = DAYS
        fun callLogMonths(): Int = MONTHS

        fun contactHour(): Int = HOUR
        fun contactMinute(): Int = 0
        fun contactSecond(): Int = 0
        fun contactHours(): Int = HOURS
        fun contactDays(): Int = DAYS
        fun contactMonths(): Int = MONTHS

        fun calendarHour(): Int = HOUR
        fun calendarMinute(): Int = 0
        fun calendarSecond(): Int = 0
        fun calendarHours(): Int = HOURS
        fun calendarDays(): Int = DAYS
        fun calendarMonths(): Int = MONTHS
    }
}

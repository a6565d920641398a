/*
 * Represents the outcomes of the calendar screen's calendar listing, event listing, backup, delete
 * and reset operations as a closed set of result classes. Data-free states are single shared
 * instances that compare by identity. These are idle, loading, refreshing, empty, cancelled,
 * reset, and the backup started, loading and error states. The success results carry a file name
 * or a list and compare by that value. Consumers branch on the concrete class and read the payload
 * from its getter.
 */
package com.gartetix.ui.calendar;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Results of the calendar screen's list, backup and delete operations.
 */
public abstract class CalendarResult {
    /**
     * Private, so only the nested classes can extend CalendarResult and the set of outcomes stays
     * fixed.
     */
    private CalendarResult() {
    }

    public static final class CalendarBackupError extends CalendarResult {
        /**
         * Unlike the browse error results, the backup error carries no message; it is a single
         * shared instance.
         */
        public static final CalendarBackupError INSTANCE = new CalendarBackupError();
        private CalendarBackupError() {}
    }

    public static final class CalendarBackupLoading extends CalendarResult {
        public static final CalendarBackupLoading INSTANCE = new CalendarBackupLoading();
        private CalendarBackupLoading() {}
    }

    public static final class CalendarBackupStarted extends CalendarResult {
        public static final CalendarBackupStarted INSTANCE = new CalendarBackupStarted();
        private CalendarBackupStarted() {}
    }

    /** A calendar backup succeeded. */
    public static final class CalendarBackupSuccess extends CalendarResult {
        /**
         * Final, so the name cannot be replaced after construction.
         */
        @androidx.annotation.NonNull
        private final String fileName;

        /**
         * The NonNull annotation is not checked at runtime here. hashCode dereferences fileName
         * directly, so callers must pass a non-null name or hashCode will throw, even though
         * equals would still work.
         */
        public CalendarBackupSuccess(@androidx.annotation.NonNull String fileName) {
            this.fileName = fileName;
        }

        @androidx.annotation.NonNull
        public String getFileName() {
            return fileName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CalendarBackupSuccess)) {
                return false;
            }
            CalendarBackupSuccess other = (CalendarBackupSuccess) o;
            // Objects.equals compares the names by String content, so two separate successes for
            // the same file name are equal.
            return Objects.equals(fileName, other.fileName);
        }

        @Override
        public int hashCode() {
            return fileName.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarBackupSuccess(fileName=" + fileName + ")";
        }
    }

    public static final class CalendarCancelled extends CalendarResult {
        public static final CalendarCancelled INSTANCE = new CalendarCancelled();
        private CalendarCancelled() {}
    }

    /** Calendar events were deleted. */
    public static final class CalendarDeleteSuccess extends CalendarResult {
        /**
         * The field is final, but the list is the caller's own object, so its contents can still
         * change and alter equals and hashCode.
         */
        @androidx.annotation.NonNull private final ArrayList deletedEvents;

        public CalendarDeleteSuccess(
                @androidx.annotation.NonNull ArrayList deletedEvents) {
            this.deletedEvents = deletedEvents;
        }

        @androidx.annotation.NonNull
        public ArrayList getDeletedEvents() {
            return deletedEvents;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CalendarDeleteSuccess)) {
                return false;
            }
            CalendarDeleteSuccess other = (CalendarDeleteSuccess) o;
            return Objects.equals(deletedEvents, other.deletedEvents);
        }

        @Override
        public int hashCode() {
            // Equal lists give equal ArrayList hash codes, which keeps this consistent with
            // equals.
            return deletedEvents.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarDeleteSuccess(deletedEvents=" + deletedEvents + ")";
        }
    }

    public static final class CalendarEmpty extends CalendarResult {
        public static final CalendarEmpty INSTANCE = new CalendarEmpty();
        private CalendarEmpty() {}
    }

    /** The calendar event list was loaded. */
    public static final class CalendarEventListSuccess extends CalendarResult {
        @androidx.annotation.NonNull private ArrayList calendarEventList;

        public CalendarEventListSuccess(
                @androidx.annotation.NonNull ArrayList calendarEventList) {
            // Stores the caller's list reference without copying; getCalendarEventList returns
            // that same list.
            this.calendarEventList = calendarEventList;
        }

        @androidx.annotation.NonNull
        public ArrayList getCalendarEventList() {
            return calendarEventList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CalendarEventListSuccess)) {
                return false;
            }
            CalendarEventListSuccess other = (CalendarEventListSuccess) o;
            return Objects.equals(calendarEventList, other.calendarEventList);
        }

        @Override
        public int hashCode() {
            // Derived solely from the event list, matching the field used by equals.
            return calendarEventList.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarEventListSuccess(calendarEventList=" + calendarEventList + ")";
        }
    }

    public static final class CalendarIdle extends CalendarResult {
        public static final CalendarIdle INSTANCE = new CalendarIdle();
        private CalendarIdle() {}
    }

    /** The calendar list was loaded. */
    public static final class CalendarListSuccess extends CalendarResult {
        /**
         * Holds the loaded calendar list; like the event list result, equality depends only on
         * this list. As a separate final class, it never equals a CalendarEventListSuccess holding
         * an equal list.
         */
        @androidx.annotation.NonNull private ArrayList calendarList;

        public CalendarListSuccess(@androidx.annotation.NonNull ArrayList calendarList) {
            this.calendarList = calendarList;
        }

        @androidx.annotation.NonNull
        public ArrayList getCalendarList() {
            return calendarList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CalendarListSuccess)) {
                return false;
            }
            CalendarListSuccess other = (CalendarListSuccess) o;
            return Objects.equals(calendarList, other.calendarList);
        }

        @Override
        public int hashCode() {
            return calendarList.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarListSuccess(calendarList=" + calendarList + ")";
        }
    }

    public static final class CalendarLoading extends CalendarResult {
        public static final CalendarLoading INSTANCE = new CalendarLoading();
        private CalendarLoading() {}
    }

    /**
     * Refreshing, loading and reset are separate singletons, so a consumer tells them apart by
     * class rather than by any payload.
     */
    public static final class CalendarRefreshing extends CalendarResult {
        public static final CalendarRefreshing INSTANCE = new CalendarRefreshing();
        private CalendarRefreshing() {}
    }

    public static final class CalendarReset extends CalendarResult {
        public static final CalendarReset INSTANCE = new CalendarReset();
        private CalendarReset() {}
    }
}

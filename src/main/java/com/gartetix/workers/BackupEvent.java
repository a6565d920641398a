/*
 * Defines a closed set of backup outcome messages: an Idle singleton, plus a completed and a
 * failed variant each for messages, contacts, calendar and call logs. The completed variants carry
 * a file name and a result. The failed variants carry a Uri that may be null and a result, except
 * the contact failure, which carries only the result. Each variant passes its required arguments
 * to Checks.checkParameterNotNull and defines equality, hashing and toString over its fields, so
 * events can be compared by value. Only the failure variants expose their result through a getter,
 * and no variant exposes its file name.
 */
package com.gartetix.workers;

import android.net.Uri;

import com.gartetix.helpers.AppUtils;

import checks.Checks;

public abstract class BackupEvent {

    /**
     * The private constructor leaves Idle.instance as the only value, and since equals is not
     * overridden, comparisons fall back to identity.
     */
    public static final class Idle extends BackupEvent {
        public static final Idle instance = new Idle();

        private Idle() {

        }
    }

    /**
     * Both fields feed equals, hashCode and toString; there are no getters, so outside code can
     * read them only through toString.
     */
    public static final class MsgBackupComplete extends BackupEvent {
        private final AppUtils.BackupResult result;
        private String fileName;

        public MsgBackupComplete(String fileName, AppUtils.BackupResult result) {
            // hashCode later dereferences fileName and result directly and relies on these
            // constructor checks to keep them non-null.
            Checks.checkParameterNotNull(fileName, "fileName");
            Checks.checkParameterNotNull(result, "result");
            this.fileName = fileName;
            this.result = result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MsgBackupComplete)) return false;
            MsgBackupComplete that = (MsgBackupComplete) other;
            if (!Checks.areEqual(this.fileName, that.fileName)) return false;
            // Results are compared by reference with ==, not with equals.
            return this.result == that.result;
        }

        @Override
        public int hashCode() {
            // The hash is the fileName hash times 31 plus the result hash, so a name hashing to 2
            // and a result hashing to 5 give 2 * 31 + 5 = 67.
            int result = this.fileName.hashCode();
            result = result * 31 + this.result.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // The output is labelled MSGBackupComplete rather than with the class name.
            return "MSGBackupComplete(fileName=" + this.fileName + ", result=" + this.result + ")";
        }
    }

    /**
     * Contact completion, with the same fields, argument checks, equality and hash rule as
     * MsgBackupComplete.
     */
    public static final class ContactBackupComplete extends BackupEvent {
        private String fileName;
        private final AppUtils.BackupResult result;

        public ContactBackupComplete(String fileName, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(fileName, "fileName");
            Checks.checkParameterNotNull(result, "result");
            this.fileName = fileName;
            this.result = result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContactBackupComplete)) return false;
            ContactBackupComplete that = (ContactBackupComplete) o;
            if (!Checks.areEqual(fileName, that.fileName)) return false;
            return (result == that.result);
        }

        @Override
        public int hashCode() {
            int hashCode = fileName.hashCode();
            return hashCode * 31 + result.hashCode();
        }

        @Override
        public String toString() {
            return "ContactBackupComplete(fileName=" + this.fileName + ", result=" + this.result + ')';
        }
    }

    /**
     * This is the only failure variant with no file location, so its equality and hash rest on the
     * result alone.
     */
    public static final class ContactBackupFail extends BackupEvent {
        private final AppUtils.BackupResult result;

        public ContactBackupFail(AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(result, "result");
            this.result = result;
        }

        public final AppUtils.BackupResult getResult() {
            return this.result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContactBackupFail)) return false;
            ContactBackupFail that = (ContactBackupFail) o;
            // Same reference comparison of results as the other variants.
            return (this.result == that.result);
        }

        @Override
        public int hashCode() {
            return this.result.hashCode();
        }

        @Override
        public String toString() {
            return "ContactBackupFail(result=" + this.result + ')';
        }
    }

    /**
     * Calendar completion, following the same pattern as the other completed variants.
     */
    public static final class CalendarBackupComplete extends BackupEvent {
        private String fileName;
        private final AppUtils.BackupResult result;

        public CalendarBackupComplete(String fileName, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(fileName, "fileName");
            Checks.checkParameterNotNull(result, "result");
            this.fileName = fileName;
            this.result = result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CalendarBackupComplete)) return false;
            CalendarBackupComplete that = (CalendarBackupComplete) o;
            if (!Checks.areEqual(fileName, that.fileName)) return false;
            return (result == that.result);
        }

        @Override
        public int hashCode() {
            int hashCode = fileName.hashCode();
            return hashCode * 31 + result.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarBackupComplete(fileName=" + this.fileName + ", result=" + this.result + ')';
        }
    }

    /**
     * The constructor does not check fileUri, so it may be null; only result is checked.
     */
    public static final class CalendarBackupFail extends BackupEvent {
        private final AppUtils.BackupResult result;
        private Uri fileUri;

        public CalendarBackupFail(Uri fileUri, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(result, "result");
            this.fileUri = fileUri;
            this.result = result;
        }

        public final AppUtils.BackupResult getResult() {
            return this.result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CalendarBackupFail)) return false;
            CalendarBackupFail that = (CalendarBackupFail) other;
            if (!Checks.areEqual(this.fileUri, that.fileUri)) return false;
            return this.result == that.result;
        }

        @Override
        public int hashCode() {
            // A null fileUri hashes as 0, so an event with no Uri hashes to result.hashCode(). A
            // Uri hashing to 3 with a result hashing to 4 gives 3 * 31 + 4 = 97.
            int uriHash = this.fileUri == null ? 0 : this.fileUri.hashCode();
            return uriHash * 31 + this.result.hashCode();
        }

        @Override
        public String toString() {
            return "CalendarBackupFail(fileUri=" + this.fileUri + ", result=" + this.result + ')';
        }
    }

    /**
     * Call-log completion, with the same fields, checks and equality as the other completed
     * variants.
     */
    public static final class CallLogBackupComplete extends BackupEvent {
        private String fileName;
        private final AppUtils.BackupResult result;

        public CallLogBackupComplete(String fileName, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(fileName, "fileName");
            Checks.checkParameterNotNull(result, "result");
            this.fileName = fileName;
            this.result = result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CallLogBackupComplete)) return false;
            CallLogBackupComplete that = (CallLogBackupComplete) o;
            if (!Checks.areEqual(fileName, that.fileName)) return false;
            return (result == that.result);
        }

        @Override
        public int hashCode() {
            int hashCode = fileName.hashCode();
            return hashCode * 31 + result.hashCode();
        }

        @Override
        public String toString() {
            return "CallLogBackupComplete(fileName=" + this.fileName + ", result=" + this.result + ')';
        }
    }

    /**
     * Call-log failure, with the same nullable-Uri handling and hash rule as CalendarBackupFail.
     */
    public static final class CallLogBackupFail extends BackupEvent {
        private final AppUtils.BackupResult result;
        private Uri fileUri;

        public CallLogBackupFail(Uri fileUri, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(result, "result");
            this.fileUri = fileUri;
            this.result = result;
        }

        public final AppUtils.BackupResult getResult() {
            return this.result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CallLogBackupFail)) return false;
            CallLogBackupFail that = (CallLogBackupFail) other;
            if (!Checks.areEqual(this.fileUri, that.fileUri)) return false;
            return this.result == that.result;
        }

        @Override
        public int hashCode() {
            int uriHash = this.fileUri == null ? 0 : this.fileUri.hashCode();
            return uriHash * 31 + this.result.hashCode();
        }

        @Override
        public String toString() {
            return "CallLogBackupFail(fileUri=" + this.fileUri + ", result=" + this.result + ')';
        }
    }

    /**
     * Message failure, shaped like the other failures that carry a Uri; its toString output is
     * labelled MSGBackupFail.
     */
    public static final class MsgBackupFail extends BackupEvent {
        private final AppUtils.BackupResult result;
        private Uri fileUri;

        public MsgBackupFail(Uri fileUri, AppUtils.BackupResult result) {
            Checks.checkParameterNotNull(result, "result");
            this.fileUri = fileUri;
            this.result = result;
        }

        public final AppUtils.BackupResult getResult() {
            return this.result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MsgBackupFail)) return false;
            MsgBackupFail that = (MsgBackupFail) other;
            if (!Checks.areEqual(this.fileUri, that.fileUri)) return false;
            return this.result == that.result;
        }

        @Override
        public int hashCode() {
            int uriHash = this.fileUri == null ? 0 : this.fileUri.hashCode();
            return uriHash * 31 + this.result.hashCode();
        }

        @Override
        public String toString() {
            return "MSGBackupFail(fileUri=" + this.fileUri + ", result=" + this.result + ')';
        }
    }

    /**
     * Private, so only the nested classes above can extend BackupEvent, and the set of event kinds
     * stays fixed.
     */
    private BackupEvent() {
    }
}

package app.resources2;

public abstract class StringRes {

    /**
     * Mutable static, so any reassignment changes the value every later reader sees.
     */
    public static int stringResId = 2132018359;
    /** The session failures the install status receiver shows, as aliases of R. */
    public static int failureCode322 = com.gartetix.R.string.installer_failure_322;
    public static int unknownBlockingApp = com.gartetix.R.string.installer_unknown_blocking_app;
    public static int failureBlocked = com.gartetix.R.string.installer_failure_blocked;
    public static int failureAborted = com.gartetix.R.string.installer_failure_aborted;
    public static int failureInvalid = com.gartetix.R.string.installer_failure_invalid;
    public static int failureConflict = com.gartetix.R.string.installer_failure_conflict;
    public static int failureStorage = com.gartetix.R.string.installer_failure_storage;
    public static int failureIncompatible = com.gartetix.R.string.installer_failure_incompatible;
    public static int failureGeneric = com.gartetix.R.string.installer_failure_generic;
    /** The app types the app details sheet shows, as aliases of R. */
    public static int typeSystemApp = com.gartetix.R.string.apps_type_system;
    public static int typeUserApp = com.gartetix.R.string.apps_type_user;
    /** The error toast of app/backup/utils/BackupUtilsKt, as an alias of R. */
    public static int error_format = com.gartetix.R.string.error_format;
}

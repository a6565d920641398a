/*
 * Pairs each failure with its numeric code, its status-message name and a string resource. The
 * getters hand back the code and the name. getMessage resolves the resource through the given
 * context, so the text is in that context's language.
 */
package install;

import android.content.Context;

import com.gartetix.R;

/**
 * The package manager's legacy install results: the code of the hidden LEGACY_STATUS extra and the
 * name that starts the status message, each with a readable text. UNKNOWN stays last, since the
 * receiver takes the first match in this order.
 */
public enum InstallStatus {
    /**
     * Every code is negative and no two constants share one; the names follow the package
     * manager's own failure names.
     */
    ALREADY_EXISTS(-1, "INSTALL_FAILED_ALREADY_EXISTS", R.string.installer_error_already_exists),
    INVALID_APK(-2, "INSTALL_FAILED_INVALID_APK", R.string.installer_error_invalid_apk),
    INSUFFICIENT_STORAGE(-4, "INSTALL_FAILED_INSUFFICIENT_STORAGE", R.string.installer_error_insufficient_storage),
    DUPLICATE_PACKAGE(-5, "INSTALL_FAILED_DUPLICATE_PACKAGE", R.string.installer_error_duplicate_package),
    UPDATE_INCOMPATIBLE(-7, "INSTALL_FAILED_UPDATE_INCOMPATIBLE", R.string.installer_error_update_incompatible),
    MISSING_SHARED_LIBRARY(-9, "INSTALL_FAILED_MISSING_SHARED_LIBRARY", R.string.installer_error_missing_shared_library),
    OLDER_SDK(-12, "INSTALL_FAILED_OLDER_SDK", R.string.installer_error_older_sdk),
    CONFLICTING_PROVIDER(-13, "INSTALL_FAILED_CONFLICTING_PROVIDER", R.string.installer_error_conflicting_provider),
    NEWER_SDK(-14, "INSTALL_FAILED_NEWER_SDK", R.string.installer_error_newer_sdk),
    TEST_ONLY(-15, "INSTALL_FAILED_TEST_ONLY", R.string.installer_error_test_only),
    CPU_ABI_INCOMPATIBLE(-16, "INSTALL_FAILED_CPU_ABI_INCOMPATIBLE", R.string.installer_error_abi_incompatible),
    MISSING_FEATURE(-17, "INSTALL_FAILED_MISSING_FEATURE", R.string.installer_error_missing_feature),
    VERIFICATION_FAILURE(-22, "INSTALL_FAILED_VERIFICATION_FAILURE", R.string.installer_error_verification_failure),
    VERSION_DOWNGRADE(-25, "INSTALL_FAILED_VERSION_DOWNGRADE", R.string.installer_error_version_downgrade),
    /**
     * From here the codes run from -100 down, and up to -110 the names start
     * INSTALL_PARSE_FAILED_.
     */
    NOT_APK(-100, "INSTALL_PARSE_FAILED_NOT_APK", R.string.installer_error_not_apk),
    BAD_MANIFEST(-101, "INSTALL_PARSE_FAILED_BAD_MANIFEST", R.string.installer_error_bad_manifest),
    NO_CERTIFICATES(-103, "INSTALL_PARSE_FAILED_NO_CERTIFICATES", R.string.installer_error_no_certificates),
    INCONSISTENT_CERTIFICATES(-104, "INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES", R.string.installer_error_inconsistent_certificates),
    INTERNAL_ERROR(-110, "INSTALL_FAILED_INTERNAL_ERROR", R.string.installer_error_internal),
    USER_RESTRICTED(-111, "INSTALL_FAILED_USER_RESTRICTED", R.string.installer_error_user_restricted),
    DUPLICATE_PERMISSION(-112, "INSTALL_FAILED_DUPLICATE_PERMISSION", R.string.installer_error_duplicate_permission),
    /**
     * Shares its text with CPU_ABI_INCOMPATIBLE, so both show the same message.
     */
    NO_MATCHING_ABIS(-113, "INSTALL_FAILED_NO_MATCHING_ABIS", R.string.installer_error_abi_incompatible),
    ABORTED(-115, "INSTALL_FAILED_ABORTED", R.string.installer_error_aborted),
    /**
     * Integer.MIN_VALUE lies below every other code here, so it never equals a listed one; its
     * name is plain UNKNOWN.
     */
    UNKNOWN(Integer.MIN_VALUE, "UNKNOWN", R.string.installer_error_unknown);

    private final int code;
    private final String messagePrefix;
    /**
     * A string resource id, turned into text only when getMessage is called.
     */
    private final int messageRes;

    InstallStatus(int code, String messagePrefix, int messageRes) {
        this.code = code;
        this.messagePrefix = messagePrefix;
        this.messageRes = messageRes;
    }

    public int getCode() {
        return code;
    }

    public String getMessagePrefix() {
        return messagePrefix;
    }

    /**
     * Needs a context on each call, since the constant keeps only the resource id.
     */
    public String getMessage(Context context) {
        return context.getString(messageRes);
    }
}

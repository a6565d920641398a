package w3

import l2.DriveAccount

/** The steps and outcomes of signing in to Google and uploading a backup file to Drive. */
sealed class UploadState {
    object NoInternet : UploadState()
    object Uploading : UploadState()
    class SignInSuccess(val account: DriveAccount) : UploadState()
    object SignInFailed : UploadState()
    object UploadSuccess : UploadState()
    class UploadFailed(val message: String?) : UploadState()
    /** Drive no longer accepts the account's grant: sign in again. */
    object AuthRequired : UploadState()
    object StorageFull : UploadState()
    object UploadTimeout : UploadState()
}

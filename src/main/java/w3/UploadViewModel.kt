/*
 * signIn and handleActivityResult both end in SignInSuccess with a DriveAccount made from the
 * Google account's email, which uploadFile then takes. signIn and uploadFile set NoInternet and
 * stop when no network is connected. uploadFile sets Uploading, runs LocalDrive.upload off the
 * main thread under a one-minute timeout, and then sets one outcome state, with each known failure
 * mapped to its own UploadState.
 */
package w3

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import drive.LocalDrive
import j3.ActivityStarter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import l2.DriveAccount
import o2.AppKeys
import java.io.File
import java.io.IOException

/**
 * Signs in to Google and uploads a backup file to Drive, into a folder named by the backup's title.
 * The sign-in screen is started by the observing activity (start event); its result comes back
 * through handleActivityResult.
 */
class UploadViewModel(application: Application, signInOptions: GoogleSignInOptions) : BaseViewModel(application) {

    private val signInClient = GoogleSignIn.getClient(application, signInOptions)
    private val state = MutableLiveData<UploadState>()
    private val startEvent = MutableLiveData<ActivityStarter.Request>()

    val uploadState: LiveData<UploadState> get() = state
    val activityStartEvent: LiveData<ActivityStarter.Request> get() = startEvent

    /** An account already signed in is used at once; otherwise the sign-in screen is asked for. */
    fun signIn() {
        if (!isOnline()) {
            state.value = UploadState.NoInternet
            return
        }
        val account = GoogleSignIn.getLastSignedInAccount(getApplication())
        // An account with no email counts as not signed in, so the sign-in screen is asked for
        // instead.
        if (account?.email != null) state.value = UploadState.SignInSuccess(DriveAccount(account.email!!))
        else startEvent.value = ActivityStarter.Request(signInClient.signInIntent, RC_SIGN_IN)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results of other requests are ignored, so the activity may pass every result here.
        if (requestCode != RC_SIGN_IN) return
        state.value = try {
            // getResult throws ApiException when the sign-in failed or was cancelled; a result
            // without an email also gives SignInFailed.
            val email = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java).email
            if (email != null) UploadState.SignInSuccess(DriveAccount(email)) else UploadState.SignInFailed
        } catch (e: ApiException) {
            UploadState.SignInFailed
        }
    }

    fun uploadFile(account: DriveAccount, file: File, title: String, category: Int) {
        if (!isOnline()) {
            state.value = UploadState.NoInternet
            return
        }
        state.value = UploadState.Uploading
        // Contacts backups go up as vCard and every other category as XML.
        val mimeType = if (category == AppKeys.contactsCategory) "text/x-vcard" else "text/xml"
        viewModelScope.launch {
            state.value = try {
                // runInterruptible lets the timeout interrupt the blocking upload thread, so after
                // 60 s the call stops and TimeoutCancellationException reaches the catch below.
                withTimeout(UPLOAD_TIMEOUT_MS) {
                    runInterruptible(Dispatchers.IO) {
                        LocalDrive(getApplication(), account.email).upload(title, file, mimeType)
                    }
                }
                UploadState.UploadSuccess
            } catch (e: TimeoutCancellationException) {
                UploadState.UploadTimeout
            } catch (e: LocalDrive.StorageFullException) {
                UploadState.StorageFull
            } catch (e: LocalDrive.AuthRequiredException) {
                UploadState.AuthRequired
            } catch (e: IOException) {
                UploadState.UploadFailed(e.message)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val manager = getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which gives false, as does a network that is
        // not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    private companion object {
        /**
         * Ties the started sign-in request to its result in handleActivityResult.
         */
        const val RC_SIGN_IN = 9001
        const val UPLOAD_TIMEOUT_MS = 60_000L
    }
}

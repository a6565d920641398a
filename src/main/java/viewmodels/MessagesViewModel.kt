package viewmodels

import android.Manifest
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.gartetix.R
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.CommonFunctions
import kotlinx.coroutines.launch
import models.MessageItem
import o2.AppLogger
import org.koin.core.component.get
import org.koin.core.qualifier.named
import utils.MessageHelper
import java.io.File

/**
 * Lists the phone's messages, backs the chosen ones up to an XML file in the messages folder (the
 * format of CommonFunctions, which the restore reads) and deletes them. The start of each job is set
 * at once, so the screen sees it even when it asks from inside an observer; the work runs on the io
 * dispatcher and posts its outcome.
 */
class MessagesViewModel(private val dispatchers: AppDispatchers, application: Application) : BaseViewModel(application) {
    private val state = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState> = state

    private val app get() = getApplication<Application>()
    private val helper = MessageHelper(application)

    fun loadMessages() {
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            state.value = ViewState.NeedPermission
            return
        }
        state.value = ViewState.Loading
        viewModelScope.launch(dispatchers.io()) {
            state.postValue(try {
                ViewState.Loaded(helper.getMessages())
            } catch (e: Exception) {
                AppLogger.logError(TAG, e)
                ViewState.Failed
            })
        }
    }

    /** Writes the messages to <messages folder>/<fileName>; too little free space there writes nothing. */
    fun saveBackup(fileName: String, messages: ArrayList<MessageItem>) {
        state.value = ViewState.CreatingBackup
        val prefs = get<SharedPreferences>(named("setting_pref"))
        val folder = File(prefs.getString(app.getString(R.string.msg_key), null)
            ?: (Environment.getExternalStorageDirectory().path + "/AllBackup/Message"))
        viewModelScope.launch(dispatchers.io()) {
            folder.mkdirs()
            state.postValue(when {
                folder.isDirectory && StatFs(folder.path).availableBytes < MIN_FREE_BYTES -> ViewState.OutOfSpace
                CommonFunctions(app).saveSelectedMsg(ArrayList(messages.map { it.id }), File(folder, fileName).path) ->
                    ViewState.BackupCreated(fileName)
                else -> ViewState.Error
            })
        }
    }

    fun deleteMessages(messages: ArrayList<MessageItem>) {
        state.value = ViewState.Deleting
        viewModelScope.launch(dispatchers.io()) {
            state.postValue(try {
                ViewState.Deleted(messages.filter { helper.delete(it) })
            } catch (e: Exception) {
                AppLogger.logError(TAG, e)
                ViewState.Unknown
            })
        }
    }

    private companion object {
        const val TAG = "MessagesViewModel"
        /** The least free space a backup is started with. */
        const val MIN_FREE_BYTES = 1024 * 1024L
    }
}

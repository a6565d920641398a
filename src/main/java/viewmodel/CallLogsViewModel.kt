package viewmodel

import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.CallLog
import android.provider.ContactsContract.PhoneLookup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.gartetix.R
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.CommonFunctions
import kotlinx.coroutines.launch
import model.CallLogItem
import o2.AppLogger
import org.koin.core.component.get
import org.koin.core.qualifier.named
import java.io.File

/**
 * Lists the phone's call log, backs the chosen calls up to an XML file in the call-log folder (the
 * format of CommonFunctions, which the restore reads) and deletes them. The start of each job is set
 * at once, so the screen sees it even when it asks from inside an observer; the work runs on the io
 * dispatcher and posts its outcome.
 */
class CallLogsViewModel(private val dispatchers: AppDispatchers, application: Application) : BaseViewModel(application) {
    private val callState = MutableLiveData<CallLogsState>()
    val state: LiveData<CallLogsState> = callState

    private val app get() = getApplication<Application>()
    private val resolver get() = app.contentResolver

    fun loadCallLogs() {
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            callState.value = CallLogsState.PermissionRequired
            return
        }
        callState.value = CallLogsState.Loading
        viewModelScope.launch(dispatchers.io()) {
            callState.postValue(try {
                CallLogsState.Loaded(readCallLogs(resolver))
            } catch (e: Exception) {
                AppLogger.logError(TAG, e)
                CallLogsState.LoadFailed
            })
        }
    }

    /** Writes the calls to <call-log folder>/<fileName>; too little free space there writes nothing. */
    fun backupCallLogs(fileName: String, calls: ArrayList<CallLogItem>) {
        callState.value = CallLogsState.CreatingBackup
        val prefs = get<SharedPreferences>(named("setting_pref"))
        val folder = File(prefs.getString(app.getString(R.string.cal_log_key), null)
            ?: (Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"))
        viewModelScope.launch(dispatchers.io()) {
            folder.mkdirs()
            callState.postValue(when {
                folder.isDirectory && StatFs(folder.path).availableBytes < MIN_FREE_BYTES -> CallLogsState.OutOfSpace
                CommonFunctions(app).callLogSelectedBackup(File(folder, fileName).path, ArrayList(calls.map { it.id })) ->
                    CallLogsState.BackupCreated(fileName)
                else -> CallLogsState.BackupFailed
            })
        }
    }

    fun deleteCallLogs(calls: ArrayList<CallLogItem>) {
        callState.value = CallLogsState.Deleting
        viewModelScope.launch(dispatchers.io()) {
            callState.postValue(try {
                CallLogsState.Deleted(calls.filter {
                    resolver.delete(CallLog.Calls.CONTENT_URI, "${CallLog.Calls._ID} = ?", arrayOf(it.id)) > 0
                })
            } catch (e: Exception) {
                AppLogger.logError(TAG, e)
                CallLogsState.DeleteFailed
            })
        }
    }

    private companion object {
        const val TAG = "CallLogsViewModel"
        /** The least free space a backup is started with. */
        const val MIN_FREE_BYTES = 1024 * 1024L
    }
}

/** Every call, newest first, with the contact's name and photo of its number. */
fun readCallLogs(resolver: ContentResolver): List<CallLogItem> {
    val calls = ArrayList<CallLogItem>()
    val columns = arrayOf(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION)
    resolver.query(CallLog.Calls.CONTENT_URI, columns, null, null, CallLog.Calls.DATE + " DESC")?.use { c ->
        while (c.moveToNext()) {
            val number = c.getString(1) ?: ""
            var name = ""
            var photo: String? = null
            if (number.isNotEmpty()) {
                val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
                resolver.query(uri, arrayOf(PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        name = it.getString(0) ?: ""
                        photo = it.getString(1)
                    }
                }
            }
            calls.add(CallLogItem(c.getString(0), number, name, c.getLong(2), c.getInt(3), c.getLong(4), photo))
        }
    }
    return calls
}

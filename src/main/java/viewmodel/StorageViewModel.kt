/*
 * load sets the same LiveData twice: first Internal from the internal storage's StatFs, then
 * External for the volume of the second external files dir, or Idle when there is none. Both reads
 * run on the io dispatcher, and an observer that attaches later gets only the second value.
 */
package viewmodel

import android.app.Application
import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.gartetix.helpers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads how full the internal storage and the SD card (the second storage volume, if any) are. */
class StorageViewModel(application: Application, private val dispatchers: AppDispatchers) : BaseViewModel(application) {
    private val _state = MutableLiveData<StorageState>()
    val state: LiveData<StorageState> = _state

    fun load() {
        viewModelScope.launch {
            _state.value = withContext(dispatchers.io()) {
                val fs = StatFs(Environment.getExternalStorageDirectory().path)
                val used = fs.totalBytes - fs.availableBytes
                StorageState.Internal(percent(used, fs.totalBytes), used, fs.totalBytes)
            }
            _state.value = withContext(dispatchers.io()) {
                // drop(1) skips the internal storage's own dir; a missing or null second entry
                // gives Idle.
                val sdCard = ContextCompat.getExternalFilesDirs(getApplication(), null).drop(1).firstOrNull()
                if (sdCard == null) {
                    StorageState.Idle
                } else {
                    val fs = StatFs(sdCard.path.substringBefore("/Android/data/"))
                    val used = fs.totalBytes - fs.availableBytes
                    StorageState.External(percent(used, fs.totalBytes), used, fs.totalBytes)
                }
            }
        }
    }

    /**
     * The percent is a truncated integer: 999 used of 1000 bytes gives 99, and a zero total gives
     * 0 rather than dividing by zero.
     */
    private fun percent(used: Long, total: Long) = if (total > 0) (used * 100 / total).toInt() else 0
}

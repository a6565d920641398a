package repository

import android.content.Context
import androidx.preference.PreferenceManager
import com.gartetix.R
import com.gartetix.data.request.DeviceModelRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's model server: takes the reports of the devices the app runs on. Its address is the
 * `model_server_url` setting, by default R.string.model_server_url.
 */
class ModelRepository(private val context: Context) {

    /** Posts the request as JSON; throws when the server cannot be reached or does not take it. */
    suspend fun addDeviceModel(request: DeviceModelRequest) = withContext(Dispatchers.IO) {
        val url = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_SERVER_URL, null) ?: context.getString(R.string.model_server_url)
        val body = JSONObject()
            .put("brand", request.brand)
            .put("model", request.model)
            .put("board", request.board)
            .put("android_version", request.androidVersion)
            .put("count", request.count)
            .put("is_verified", request.isVerified)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val KEY_SERVER_URL = "model_server_url"
    }
}

/*
 * Answers whether a network is connected now, using the application instance's connectivity
 * service, with no instance of this class needed.
 */
package o2

import android.content.Context
import android.net.ConnectivityManager
import com.gartetix.MyApplication

class AppConfig {
    companion object {
        /** Whether the device has a connected network now. */
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(): Boolean {
            val cm = MyApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network the info is null, and the == true check turns that into
            // false.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}

package extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import java.io.File

object ToolbarHelper {
    /** The toolbar as the action bar, with Up and the title in its own text view. */
    @JvmStatic
    fun setupToolbar(activity: Activity, toolbar: Toolbar, title: TextView, titleRes: Int) {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        title.setText(titleRes)
    }

    @JvmStatic
    fun setup(activity: Activity, toolbar: Toolbar, title: TextView, titleRes: Int) =
        setupToolbar(activity, toolbar, title, titleRes)

    /** Opens a file with the app that views its type, through the app's FileProvider. */
    @JvmStatic
    fun openFile(activity: Activity, path: String) {
        val file = File(path)
        val uri: Uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "text/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }
}

package extensions

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.gartetix.R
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

    /**
     * Where imported contacts go: the phone itself ("") or an account on it ("type:name"); current
     * is the one ticked at first. The tap hands the choice to onChosen.
     */
    @JvmStatic
    fun chooseContactSource(activity: Activity, current: String, onChosen: (String) -> Unit) {
        val accounts = AccountManager.get(activity).accounts
        val sources = listOf("") + accounts.map { it.type + ":" + it.name }
        val labels = listOf(activity.getString(R.string.phone)) + accounts.map { it.name }
        AlertDialog.Builder(activity).setTitle(R.string.choose_contact_source)
            .setSingleChoiceItems(labels.toTypedArray(), sources.indexOf(current)) { dialog, which ->
                dialog.dismiss()
                onChosen(sources[which])
            }
            .show()
    }

    /** Offers a file to the apps that take its type, through the app's FileProvider. */
    @JvmStatic
    fun shareFile(activity: Activity, path: String) {
        val file = File(path)
        val uri: Uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "text/plain"
        val intent = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }

    /** The store page of an app; with no store app, its web page. */
    @JvmStatic
    fun openStorePage(activity: Activity, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (e: Exception) {
                ToastUtils.showToast(activity, activity.getString(com.gartetix.R.string.no_app_found))
            }
        }
    }

    @JvmStatic
    fun openAppPage(activity: Activity, packageName: String) = openStorePage(activity, packageName)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}

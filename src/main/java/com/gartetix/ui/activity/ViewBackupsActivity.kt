package com.gartetix.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.os.AsyncTask
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.AppIds
import com.gartetix.R
import com.gartetix.adapters.DataListAdapter
import com.gartetix.adapters.EntryListAdapter
import com.gartetix.adapters.FileListAdapter2
import com.gartetix.adapters.ItemListAdapter
import com.gartetix.helpers.BackupArgs
import com.gartetix.helpers.CalendarHelper
import com.gartetix.helpers.DataLoader
import com.gartetix.helpers.DividerDecoration
import com.gartetix.helpers.FileLoader
import com.gartetix.helpers.ItemLoader
import com.gartetix.models.CalendarEvent
import com.gartetix.models.DataModel
import com.gartetix.models.FileModel
import com.gartetix.models.ItemModel
import java.lang.ref.WeakReference

/**
 * Lists the contents of one backup. The bundle extra picks which loader and adapter are used and
 * which backup title is read.
 */
class ViewBackupsActivity : BaseActivity() {

    var titleText = ""
        private set

    private var contentType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_backups)
        initToolbarAndTitle()
        loadBackupsByType()
    }

    private fun initToolbarAndTitle() {
        val typeKey = BackupArgs.Keys.typeKey()
        // contentType stays 0 when the bundle or the type key is absent. In that case no branch in
        // loadBackupsByType matches, so no list loads.
        contentType = if (intent.getBundleExtra(BackupArgs.Keys.bundleKey())?.containsKey(
                typeKey,
            ) == true
        ) {
            // Reached only after the containsKey check above has found the bundle.
            intent.getBundleExtra(BackupArgs.Keys.bundleKey()).getInt(typeKey)
        } else {
            0
        }
        val title = BackupArgs.Keys.titleKey()
        // titleText is the value passed to every loader. It falls back to an empty string, never
        // null, so later code can pass it without a null check.
        titleText = if (intent.getBundleExtra(BackupArgs.Keys.bundleKey())?.containsKey(
                title,
            ) == true
        ) {
            // The cast assumes the stored value is a String. A null or non-String value under this
            // key throws here.
            intent.getBundleExtra(BackupArgs.Keys.bundleKey()).getString(title) as String
        } else {
            ""
        }
        val toolbar = findViewById<Toolbar>(AppIds.ViewIds.toolbar)
        val textView = findViewById<AppCompatTextView>(AppIds.ViewIds.toolbar_title)
        val label = BackupArgs.Keys.labelKey()
        // The label shown in the toolbar is read from its own key, separate from titleText, so the
        // heading can differ from the value used to load data.
        val shownTitle = if (intent.getBundleExtra(BackupArgs.Keys.bundleKey())?.containsKey(
                label,
            ) == true
        ) {
            intent.getBundleExtra(BackupArgs.Keys.bundleKey()).getString(label) as String
        } else {
            ""
        }
        setSupportActionBar(toolbar)
        supportActionBar!!.b(true)
        supportActionBar!!.a(false)
        supportActionBar!!.c(false)
        // Left empty when the label key is missing.
        textView.text = shownTitle
    }

    /**
     * Exactly one task is started per screen. Each task shows the loading indicator before running
     * and fills the same RecyclerView when done.
     */
    private fun loadBackupsByType() {
        when (contentType) {
            BackupArgs.Keys.typeItems() -> {
                ItemListTask(this).execute()
            }

            BackupArgs.Keys.typeFiles() -> {
                FileListTask(this).execute()
            }

            BackupArgs.Keys.typeData() -> {
                DataListTask(this).execute()
            }

            BackupArgs.Keys.typeEntries() -> {
                EntryListTask(this).execute()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Treats the toolbar Up arrow the same as the system back button.
            android.R.id.home -> {
                // This ID represents the Home or Up button.
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Loads item entries off the main thread and then binds them to the shared list. Its Boolean
     * result is always false and is not read.
     */
    inner class ItemListTask(viewBackupsActivity: ViewBackupsActivity) : AsyncTask<String, Void, Boolean>() {

        private var items = ArrayList<ItemModel>()
        /**
         * A weak reference, so a finished activity can be collected while loading is still
         * running. onPostExecute skips all UI work once it has been cleared.
         */
        private val activityRef = WeakReference(viewBackupsActivity)

        /**
         * An empty title is still passed to the loader. The titleText null check never fails,
         * because titleText is non-null.
         */
        override fun doInBackground(vararg params: String?): Boolean {
            if (titleText != null) {
                items = ItemLoader(this@ViewBackupsActivity).loadItems(
                    titleText,
                )
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // The get() result is used only as a liveness check. All UI calls go through the
            // enclosing activity.
            val activity = activityRef.get()
            if (activity != null) {
                hideLoading()
                // The two trailing lambdas do nothing and return false, so taps and long presses
                // on rows have no effect on this screen.
                val adapter = ItemListAdapter(this@ViewBackupsActivity, items, {}, { false })
                val divider =
                    ContextCompat.getDrawable(
                        this@ViewBackupsActivity,
                        R.drawable.divider,
                    )!!
                // Every list type uses the same divider drawable and the same two spacing values.
                val dividerBetween = DividerDecoration(divider, 150, 30)
                val layoutManager = LinearLayoutManager(this@ViewBackupsActivity)
                val listView = findViewById<RecyclerView>(AppIds.ViewIds.rvListActViewBackups)
                listView.layoutManager = layoutManager
                listView.itemAnimator = DefaultItemAnimator()
                listView.a(dividerBetween)
                listView.adapter = adapter
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the loading indicator appears before
         * loading starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            showLoading(R.string.loading_data)
        }
    }

    inner class DataListTask(viewBackupsActivity: ViewBackupsActivity) : AsyncTask<String, Void, Boolean>() {

        private var items = ArrayList<DataModel>()
        private val activityRef = WeakReference(viewBackupsActivity)

        override fun doInBackground(vararg params: String?): Boolean {
            if (titleText != null) {
                items = DataLoader(this@ViewBackupsActivity).loadData(titleText)
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            val activity = activityRef.get()
            // Unlike ItemListTask, this task also skips binding when the activity is finishing,
            // even if the reference is still alive.
            if (!isFinishing) {
                if (activity != null) {
                    hideLoading()
                    val adapter = DataListAdapter(this@ViewBackupsActivity, items, {}, { false })
                    val divider =
                        ContextCompat.getDrawable(
                            this@ViewBackupsActivity,
                            R.drawable.divider,
                        )!!
                    val dividerBetween = DividerDecoration(divider, 150, 30)
                    val layoutManager = LinearLayoutManager(this@ViewBackupsActivity)
                    val listView = findViewById<RecyclerView>(AppIds.ViewIds.rvListActViewBackups)
                    listView.layoutManager = layoutManager
                    listView.itemAnimator = DefaultItemAnimator()
                    listView.a(dividerBetween)
                    listView.adapter = adapter
                }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showLoading(R.string.loading_data)
        }
    }

    inner class FileListTask(viewBackupsActivity: ViewBackupsActivity) : AsyncTask<String, Void, Boolean>() {

        private var items = ArrayList<FileModel>()
        private val activityRef = WeakReference(viewBackupsActivity)

        override fun doInBackground(vararg params: String?): Boolean {
            if (titleText != null) {
                items = FileLoader(this@ViewBackupsActivity).loadFiles(titleText)
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            val activity = activityRef.get()
            if (!isFinishing) {
                if (activity != null) {
                    hideLoading()
                    val adapter = FileListAdapter2(this@ViewBackupsActivity, items, {}, { false })
                    val divider =
                        ContextCompat.getDrawable(
                            this@ViewBackupsActivity,
                            R.drawable.divider,
                        )!!
                    val dividerBetween = DividerDecoration(divider, 150, 30)
                    val layoutManager = LinearLayoutManager(this@ViewBackupsActivity)
                    val listView = findViewById<RecyclerView>(AppIds.ViewIds.rvListActViewBackups)
                    listView.layoutManager = layoutManager
                    listView.itemAnimator = DefaultItemAnimator()
                    listView.a(dividerBetween)
                    listView.adapter = adapter
                }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showLoading(R.string.loading_data)
        }
    }

    /**
     * Backed by CalendarHelper, so the rows are CalendarEvent objects and not a generic model.
     */
    inner class EntryListTask(viewBackupsActivity: ViewBackupsActivity) :
        AsyncTask<String, Void, Boolean>() {

        private var items = ArrayList<CalendarEvent>()
        private val activityRef = WeakReference(viewBackupsActivity)

        override fun doInBackground(vararg params: String?): Boolean {
            if (titleText != null) {
                items = CalendarHelper(this@ViewBackupsActivity).loadEvents(titleText)
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            val activity = activityRef.get()
            if (!isFinishing) {
                if (activity != null) {
                    hideLoading()
                    val adapter = EntryListAdapter(this@ViewBackupsActivity, items, {}, { false })
                    val divider =
                        ContextCompat.getDrawable(
                            this@ViewBackupsActivity,
                            R.drawable.divider,
                        )!!
                    val dividerBetween = DividerDecoration(divider, 150, 30)
                    val layoutManager = LinearLayoutManager(this@ViewBackupsActivity)
                    val listView = findViewById<RecyclerView>(AppIds.ViewIds.rvListActViewBackups)
                    listView.layoutManager = layoutManager
                    listView.itemAnimator = DefaultItemAnimator()
                    listView.a(dividerBetween)
                    listView.adapter = adapter
                }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showLoading(R.string.loading_data)
        }
    }
}

package com.gartetix.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.CallLogAdapter
import adapters.MessagesAdapter
import app.resources.ViewIds
import com.gartetix.R
import com.gartetix.adapters.EntryListAdapter
import com.gartetix.adapters.ItemListAdapter
import com.gartetix.ui.backups.BackupViewState
import com.gartetix.ui.backups.ViewBackupViewModel
import g2.BaseActivity
import o2.AppKeys
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.DividerItemDecoration as DividerDecoration

/**
 * Lists the contents of one backup. The bundle extra picks which loader of ViewBackupViewModel and
 * which adapter are used, and which backup file is read.
 */
class ViewBackupsActivity : BaseActivity() {

    var filePath = ""
        private set

    private var contentType = 0

    /** The folder of the backup file. */
    private var folder = ""

    private val viewModel: ViewBackupViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_backups)
        initToolbarAndTitle()
        viewModel.observeState().observe(this, Observer { showState(it) })
        loadBackupsByType()
    }

    private fun initToolbarAndTitle() {
        val typeKey = AppKeys.sourceTypeKey()
        // contentType stays 0 when the bundle or the type key is absent. In that case no branch in
        // loadBackupsByType matches, so no list loads.
        contentType = if (intent.getBundleExtra(AppKeys.bundleKey())?.containsKey(
                typeKey,
            ) == true
        ) {
            // Reached only after the containsKey check above has found the bundle.
            intent.getBundleExtra(AppKeys.bundleKey())!!.getInt(typeKey)
        } else {
            0
        }
        folder = intent.getBundleExtra(AppKeys.bundleKey())?.getString(AppKeys.defaultPathKey) ?: ""
        val pathKey = AppKeys.filePathKey
        // filePath is the value passed to every loader. It falls back to an empty string, never
        // null, so later code can pass it without a null check.
        filePath = if (intent.getBundleExtra(AppKeys.bundleKey())?.containsKey(
                pathKey,
            ) == true
        ) {
            // The cast assumes the stored value is a String. A null or non-String value under this
            // key throws here.
            intent.getBundleExtra(AppKeys.bundleKey())!!.getString(pathKey) as String
        } else {
            ""
        }
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        val textView = findViewById<AppCompatTextView>(ViewIds.toolbar_title)
        val nameKey = AppKeys.fileNameKey
        // The label shown in the toolbar is read from its own key, separate from filePath, so the
        // heading can differ from the value used to load data.
        val shownTitle = if (intent.getBundleExtra(AppKeys.bundleKey())?.containsKey(
                nameKey,
            ) == true
        ) {
            intent.getBundleExtra(AppKeys.bundleKey())!!.getString(nameKey) as String
        } else {
            ""
        }
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Left empty when the label key is missing.
        textView.text = shownTitle
    }

    /**
     * Exactly one loader is started per screen: contacts, messages, call log or calendar. The
     * loading indicator shows until its result fills the list.
     */
    private fun loadBackupsByType() {
        when (contentType) {
            AppKeys.contactsType -> {
                viewModel.loadContacts(folder, filePath)
            }

            AppKeys.messagesType -> {
                viewModel.loadMessages(folder, filePath)
            }

            AppKeys.callLogsType -> {
                viewModel.loadCallLogs(folder, filePath)
            }

            AppKeys.calendarType -> {
                viewModel.loadEvents(folder, filePath)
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
     * The two trailing lambdas of each adapter do nothing and return false, so taps and long
     * presses on rows have no effect on this screen. A file that cannot be read shows no list.
     */
    private fun showState(state: BackupViewState) {
        when (state) {
            is BackupViewState.Loading -> showLoading(R.string.loading_data)
            is BackupViewState.ContactsLoaded -> bind(ItemListAdapter(this, ArrayList(state.list), {}, { false }))
            is BackupViewState.MessagesLoaded -> bind(MessagesAdapter(this, ArrayList(state.list), {}, { false }))
            is BackupViewState.CallLogsLoaded -> bind(CallLogAdapter(this, ArrayList(state.list), {}, { false }))
            is BackupViewState.EventsLoaded -> bind(EntryListAdapter(this, ArrayList(state.list), {}, { false }))
            else -> hideLoading()
        }
    }

    private fun bind(adapter: RecyclerView.Adapter<*>) {
        hideLoading()
        val divider =
            ContextCompat.getDrawable(
                this,
                R.drawable.divider,
            )!!
        // Every list type uses the same divider drawable and the same two spacing values.
        val dividerBetween = DividerDecoration(divider, 150, 30)
        val layoutManager = LinearLayoutManager(this)
        val listView = findViewById<RecyclerView>(ViewIds.rvListActViewBackups)
        listView.layoutManager = layoutManager
        listView.itemAnimator = DefaultItemAnimator()
        listView.addItemDecoration(dividerBetween)
        listView.adapter = adapter
    }

    companion object {
        /** The backup file at path, named name, in the folder dir, of the type (o2.AppKeys) given. */
        fun newIntent(context: Context, type: Int, dir: String, name: String, path: String): Intent {
            val bundle = Bundle()
            bundle.putInt(AppKeys.sourceTypeKey(), type)
            bundle.putString(AppKeys.defaultPathKey, dir)
            bundle.putString(AppKeys.fileNameKey, name)
            bundle.putString(AppKeys.filePathKey, path)
            return Intent(context, ViewBackupsActivity::class.java).putExtra(AppKeys.bundleKey(), bundle)
        }
    }
}

/*
 * Shows the device's calendar events in a list and lets the user pick some of them to delete from
 * the calendar provider or save to a backup file. Loading, deleting and backing up each run in an
 * AsyncTask that shows a progress dialog before its work and hides it afterwards. A delete ends by
 * starting a fresh load, so the list matches the provider again. A long press starts a contextual
 * action mode; while it is active, taps toggle rows, the mode's title shows the selected count,
 * and reaching zero ends the mode. The adapter reads eventList directly, and that list and
 * calendarList are changed only in a load's onPostExecute, on the UI thread, followed by
 * notifyDataSetChanged.
 */
package com.gartetix.ui.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.CalendarContract
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import com.gartetix.adapters.EntryListAdapter
import com.gartetix.helpers.AppUtils.BACKUP_RESULT as BackupResult
import com.gartetix.helpers.CalendarRepository
import com.gartetix.utils.CustomTypefaceSpan
import utils.DividerItemDecoration as DividerDecoration
import com.gartetix.models.CalendarEvent
import com.gartetix.models.CalendarInfo
import com.google.android.material.textfield.TextInputEditText
import g2.BaseActivity
import java.lang.ref.WeakReference
import o2.AppKeys
import utils.BackupError

class CalendarsActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

	lateinit var calendarHelper: CalendarRepository
	private lateinit var mAdapter: EntryListAdapter
	// 0 while "select all" is offered, 1 while "select none" is offered
	var selectMode = 0
	var backupPath: String? = null
	var actionMode: ActionMode? = null
	private var actionModeCallback: ActionModeCallback? = null

	val calendarList = arrayListOf<CalendarInfo>()
	val eventList = arrayListOf<CalendarEvent>()
	/**
	 * Reset in initViews but not read anywhere else in this class.
	 */
	private var calendarMaps = arrayListOf<HashMap<String, String>>()

	/**
	 * Built once per activity instance from the external storage root, with a fixed subfolder
	 * appended.
	 */
	private val defaultBackupPath: String = Environment.getExternalStorageDirectory().path + "/AllBackup/Calendar"

	/**
	 * These getters call findViewById on each access rather than caching the view.
	 */
	private val lvCalendarList get() = findViewById<RecyclerView>(R.id.lvCalendarList)
	private val llCallist get() = findViewById<View>(R.id.llCallist)
	private val tvCalEmpty get() = findViewById<View>(R.id.tvCalEmpty)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.act_calendars)
		initViews()
		checkPermissionAndLoad()
	}

	override fun onResume() {
		super.onResume()
		// Read on every resume so a location changed in settings takes effect when returning to
		// this screen. defaultBackupPath is used when no preference is stored.
		backupPath = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.cal_key), defaultBackupPath)
	}

	protected fun initViews() {
		val toolbar: Toolbar = findViewById(R.id.toolbar)
		val tvToolbarTitle: AppCompatTextView = findViewById(R.id.toolbar_title)
		setSupportActionBar(toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setDisplayShowHomeEnabled(false)
		supportActionBar!!.setDisplayShowTitleEnabled(false)
		tvToolbarTitle.text = getString(R.string.calendar)
		calendarHelper = CalendarRepository(this)
		actionModeCallback = ActionModeCallback()
		calendarMaps = arrayListOf()

		// The adapter keeps this same eventList instance, so later loads must refill the list
		// rather than assign a new one, or the adapter would keep drawing the old rows.
		mAdapter = EntryListAdapter(this, eventList, { position -> onItemClick(position) }, { position -> onItemLongClick(position) })

		val layoutMgr = LinearLayoutManager(this)
		lvCalendarList.layoutManager = layoutMgr
		lvCalendarList.itemAnimator = DefaultItemAnimator()
		val divider = ContextCompat.getDrawable(this, R.drawable.divider)!!
		val dividerDecor = DividerDecoration(divider, 150, 30)
		lvCalendarList.addItemDecoration(dividerDecor)
		lvCalendarList.adapter = mAdapter
	}

	/**
	 * Outside action mode a tap does nothing. Inside it, a tap toggles the row and may end the
	 * mode if no row is left selected.
	 */
	private fun onItemClick(position: Int) {
		if (actionMode != null) {
			updateSelection(position)
		}
	}

	/**
	 * Returning true consumes the long press. A long press during an active mode toggles that row
	 * as well.
	 */
	private fun onItemLongClick(position: Int): Boolean {
		startActionMode(position)
		return true
	}

	fun checkPermissionAndLoad() {
		val storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
		// Loading events starts only after storage permission is granted. Only a permanent denial
		// (no rationale to show any more) leads to the settings dialog. An ordinary denial leaves
		// the screen without loading anything.
		runWithPermissions { granted ->
			if (granted == 1) LoadCalendarsTask(this@CalendarsActivity).execute()
			else if (!shouldShowRequestPermissionRationale(storagePermission)) showSettingsDialog()
		}
	}

	/**
	 * Inner class, so it uses the activity's calendarHelper, lists and adapter directly.
	 * activityRef only decides whether the progress dialog is hidden.
	 */
	private inner class LoadCalendarsTask(calendarsActivity: CalendarsActivity) : AsyncTask<Void, Void, Void?>() {
		private val activityRef: WeakReference<CalendarsActivity> = WeakReference(calendarsActivity)
		// Read into the task's own lists: the adapter draws from eventList, which is replaced on
		// the UI thread in onPostExecute, so a reload, such as the one after a delete, never
		// appends onto stale rows.
		private val calendars = arrayListOf<CalendarInfo>()
		private val events = arrayListOf<CalendarEvent>()

		override fun onPreExecute() {
			super.onPreExecute()
			showProgressDialog(R.string.loading_data)
		}

		override fun doInBackground(vararg params: Void?): Void? {
			calendars.addAll(calendarHelper.getCalendars())
			// Passing null to getEvents is the call used here to fetch the full event list for the
			// screen.
			events.addAll(calendarHelper.getEvents(null))
			events.sortWith(EventDateComparator())
			return null
		}

		override fun onPostExecute(result: Void?) {
			super.onPostExecute(result)
			if (activityRef.get() != null) {
				hideProgressDialog()
			}
			calendarList.clear()
			calendarList.addAll(calendars)
			eventList.clear()
			eventList.addAll(events)
			mAdapter.notifyDataSetChanged()
			// An empty result hides the list and shows the empty-state text instead.
			if(eventList.size > 0){
				llCallist.visibility = View.VISIBLE
				tvCalEmpty.visibility = View.GONE
			} else{
				llCallist.visibility = View.GONE
				tvCalEmpty.visibility = View.VISIBLE
			}
		}

		/**
		 * Orders events by parsed date, earliest first. Each comparison parses both strings again,
		 * so sorting n events parses about 2·n·log n dates.
		 */
		private inner class EventDateComparator : Comparator<CalendarEvent> {
			override fun compare(p0: CalendarEvent, p1: CalendarEvent): Int {
				val d0 = CalendarRepository.DATE_FORMAT.parse(p0.date)
				val d1 = CalendarRepository.DATE_FORMAT.parse(p1.date)
				return compareValues(d0, d1)
			}
		}
	}

	/**
	 * Only the first long press creates the mode and darkens the status bar. Every long press then
	 * toggles its own row through updateSelection.
	 */
	private fun startActionMode(position: Int) {
		if (actionMode == null) {
			actionMode = startSupportActionMode(actionModeCallback!!)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.statusBarColor = ContextCompat.getColor(this, R.color.material_grey_800_)
			}
		}
		updateSelection(position)
	}

	/**
	 * Example: with rows 2 and 5 selected, tapping row 5 leaves a count of 1, so the title becomes
	 * "1". Tapping row 2 next brings the count to 0, and finish() runs onDestroyActionMode.
	 */
	private fun updateSelection(position: Int) {
		mAdapter.toggleSelection(position)
		val count = mAdapter.getSelectedEventsCount()
		if (count == 0) {
			actionMode!!.finish()
		} else {
			if (actionMode != null) {
				actionMode!!.title = count.toString()
				actionMode!!.invalidate()
			}
		}
	}

	inner class ActionModeCallback : ActionMode.Callback {

		/**
		 * The status bar is darkened here as well as in startActionMode, so the colour holds
		 * however the mode is created.
		 */
		override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
			mode.menuInflater.inflate(R.menu.list_menu, menu)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.statusBarColor = ContextCompat.getColor(this@CalendarsActivity, R.color.material_grey_800_)
			}
			return true
		}

		/**
		 * Returning false reports that the menu was not changed; invalidate() in updateSelection
		 * calls this method.
		 */
		override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
			return false
		}

		override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
			return when (item.itemId) {
				// The chosen events are copied out before mode.finish(), because finishing runs
				// onDestroyActionMode, which clears the adapter's selections.
				R.id.action_delete -> {
					val selected: SparseBooleanArray? = mAdapter.getSelectedItems()
					if (selected != null) {
						val selectedEvents = arrayListOf<CalendarEvent>()
						// Walking the SparseBooleanArray backwards gives the events in descending
						// row order. Entries whose value is false are skipped, because a
						// toggled-off row may stay in the array with false.
						for (i in selected.size() - 1 downTo 0) {
							if (selected.valueAt(i)) {
								val event: CalendarEvent = mAdapter.getItem(selected.keyAt(i))
								selectedEvents.add(event)
							}
						}
						showDeleteDialog(selectedEvents)
					}
					mode.finish()
					true
				}
				// Same collection as for delete. Only the selected events go to the backup dialog;
				// the calendars written with them come from calendarList.
				R.id.action_backup -> {
					val selected: SparseBooleanArray? = mAdapter.getSelectedItems()
					if (selected != null) {
						val selectedEvents = arrayListOf<CalendarEvent>()
						for (i in selected.size() - 1 downTo 0) {
							if (selected.valueAt(i)) {
								val event: CalendarEvent = mAdapter.getItem(selected.keyAt(i))
								selectedEvents.add(event)
							}
						}
						showBackupDialog(selectedEvents)
					}
					mode.finish()
					true
				}
				R.id.action_select_all -> {
					// Selecting goes through updateSelection row by row so the title count stays
					// current. Example: with 5 rows and 2 selected, the other 3 are toggled and
					// the title moves through 3, 4 and 5.
					if (selectMode == 0) {
						selectMode = 1
						item.setIcon(R.drawable.ic_select_none)
						item.setTitle(R.string.action_select_none)
						for (i in 0 until mAdapter.getEventCount()) {
							if (!mAdapter.isSelected(i)) {
								updateSelection(i)
							}
						}
					} else {
						selectMode = 0
						item.setIcon(R.drawable.ic_round_select_all_24px)
						item.setTitle(R.string.action_select_all)
						// In "select none" only selected rows are toggled. Each toggle updates the
						// count shown in the action mode title, and the last one ends the mode.
						for (i in 0 until mAdapter.getEventCount()) {
							if (mAdapter.isSelected(i)) {
								updateSelection(i)
							}
						}
					}
					true
				}
				else -> false
			}
		}

		/**
		 * Runs whenever the mode ends, whether by the back key, finish() after delete or backup,
		 * or the count reaching zero.
		 */
		override fun onDestroyActionMode(mode: ActionMode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.statusBarColor = ContextCompat.getColor(this@CalendarsActivity, R.color.colorPrimaryDark)
			}
			// Clearing here means every new mode starts with nothing selected.
			mAdapter.clearSelections()
			// The next mode's menu offers "select all" again.
			selectMode = 0
			// Set to null so that the next long press creates a new mode and taps stop toggling
			// rows.
			actionMode = null
		}
	}

	/**
	 * The parameter eventList shadows the activity's field of the same name; here it holds only
	 * the selected events.
	 */
	protected fun showBackupDialog(eventList: ArrayList<CalendarEvent>) {

		val dialogBuilder = AlertDialog.Builder(this)
		val layoutInflaterAndroid = this.layoutInflater
		val view = layoutInflaterAndroid.inflate(R.layout.dialog_backup, null)
		dialogBuilder.setView(view)

		val editBUFileName = view.findViewById<View>(R.id.editBUFileName) as TextInputEditText
		// The name field starts pre-filled, so Save begins enabled. The watcher added at the end
		// only reacts to later edits.
		editBUFileName.setText(BackupError.calendarBackupName())

		var ss = SpannableString(resources.getString(R.string.set_name))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		dialogBuilder.setTitle(ss)
		// backupPath is set in onResume from preferences and falls back to defaultBackupPath, so it is
		// non-null by the time this dialog opens.
		ss = SpannableString(backupPath!!)
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_regular) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		dialogBuilder.setMessage(ss)
		ss = SpannableString(resources.getString(R.string.save))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		// AlertDialog closes after any button click, so a rejected name shows the message and the
		// dialog is gone; the user has to start the backup again.
		dialogBuilder.setPositiveButton(ss) { _, _ ->
			var buFileName = editBUFileName.text!!.toString().trim()
			// Strip a leading character that matches the first-character pattern
			if (buFileName.isNotEmpty()) {
				val fch = buFileName.substring(0, 1)
				if (fch.matches(AppKeys.firstCharPattern.toRegex())) {
					buFileName = buFileName.substring(1)
				}
			}
			// The check runs on the trimmed name, after any leading character matching the
			// first-character pattern has been removed.
			if (!buFileName.matches(AppKeys.namePattern.toRegex())) {
				showInvalidNameMessage()
				return@setPositiveButton
			}
			CreateBackupTask(buFileName, eventList, this@CalendarsActivity).execute()
		}
		ss = SpannableString(resources.getString(R.string.cancel))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		dialogBuilder.setNegativeButton(ss, NoOpClickListener)
		val dialog = dialogBuilder.create()
		dialog.show()
		// getButton returns the buttons only after show(), which is why styling them and attaching
		// the watcher come after dialog.show().
		val positivebt = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
		val negativebt = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
		positivebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
		negativebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			positivebt.letterSpacing = -0.01f
			negativebt.letterSpacing = -0.01f
		}
		editBUFileName.addTextChangedListener(ButtonEnableWatcher(dialog))
	}

	/**
	 * Save is disabled while the name field is empty and enabled again as soon as it has any text.
	 * Only afterTextChanged does any work.
	 */
	private class ButtonEnableWatcher(private val dialog: AlertDialog) : TextWatcher {
		override fun afterTextChanged(editable: Editable) {
			val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
			positive.isEnabled = !TextUtils.isEmpty(editable)
		}

		override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
		}

		override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
		}
	}

	/**
	 * The name passed in has already been checked in the backup dialog. The String params of
	 * execute are not used.
	 */
	private inner class CreateBackupTask(private val fileNm: String, private val eventList: ArrayList<CalendarEvent>,
										 private val activity: CalendarsActivity) : AsyncTask<String, Void, BackupResult>() {

		private val activityRef: WeakReference<CalendarsActivity> = WeakReference(activity)

		override fun onPreExecute() {
			super.onPreExecute()
			showProgressDialog(R.string.creating_backup_file)
		}

		/**
		 * If no destination can be created from the name, the result is BACKUP_FILE_FAIL and
		 * nothing is written.
		 */
		override fun doInBackground(vararg params: String): BackupResult {
			val filePath = calendarHelper.createCalendarUri(fileNm)
			return if (filePath != null) {
				// Writes every loaded calendar together with only the chosen events.
				calendarHelper.writeCalendar(filePath, calendarList, eventList)
			} else {
				BackupResult.BACKUP_FILE_FAIL
			}
		}

		override fun onPostExecute(result: BackupResult) {
			super.onPostExecute(result)
			if (activityRef.get() != null) {
				hideProgressDialog()
			}
			// Any result other than BACKUP_OK shows the same generic error message.
			if (result == BackupResult.BACKUP_OK) {
				var msg = resources.getString(R.string.file_saved_at)
				// The success message reports backupPath, which is the preferred save location,
				// as the place the file was saved.
				msg = String.format(msg, backupPath)
				showMessage(msg)
			} else {
				val msg = resources.getString(R.string.something_wrong)
				showMessage(msg)
			}
		}
	}

	/**
	 * Nothing is removed until the user confirms. Yes starts DeleteEventsTask, which deletes the
	 * events off the UI thread and then reloads the list.
	 */
	protected fun showDeleteDialog(selectedEvents: ArrayList<CalendarEvent>) {
		val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom_DeleteBtnStyle)
		var ss = SpannableString(getString(R.string.delete_records_confirm_msg))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_regular) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		builder.setMessage(ss)
		ss = SpannableString(resources.getString(R.string.delete))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		builder.setTitle(ss)
		ss = SpannableString(resources.getString(R.string.yes))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		builder.setPositiveButton(ss) { _, _ ->
			DeleteEventsTask(selectedEvents, this@CalendarsActivity).execute()
		}
		ss = SpannableString(resources.getString(R.string.no))
		ss.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		builder.setNegativeButton(ss, CancelClickListener)
		val dialog = builder.create()
		dialog.show()
		val positivebt = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
		val negativebt = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
		positivebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
		negativebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			positivebt.letterSpacing = -0.01f
			negativebt.letterSpacing = -0.01f
		}
	}

	/**
	 * Needs no body, because AlertDialog already closes itself after a button's listener runs.
	 */
	private object NoOpClickListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
		}
	}

	/**
	 * cancel() ends the dialog as a cancellation rather than a plain dismiss.
	 */
	private object CancelClickListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
			dialog.cancel()
		}
	}

	/**
	 * Runs on DeleteEventsTask's background thread and makes one provider delete per event,
	 * matched on its _id. The try wraps the whole loop, so an IllegalStateException stops the
	 * remaining deletes, is logged, and is not reported to the user.
	 */
	protected fun deleteEvents(selectedEvents: ArrayList<CalendarEvent>) {
		try {
			for (event: CalendarEvent in selectedEvents) {
				val cr: ContentResolver = contentResolver
				cr.delete(CalendarContract.Events.CONTENT_URI, "_id == " + event.id, null)
			}
		} catch (e: IllegalStateException) {
			e.printStackTrace()
		}
	}

	private inner class DeleteEventsTask(private val selectedEvents: ArrayList<CalendarEvent>, private val activity: CalendarsActivity)
		: AsyncTask<Void, Void, Void?>() {

		private val activityRef: WeakReference<CalendarsActivity> = WeakReference(activity)

		override fun onPreExecute() {
			super.onPreExecute()
			showProgressDialog(R.string.deleting_data)
		}

		override fun doInBackground(vararg params: Void): Void? {
			deleteEvents(selectedEvents)
			return null
		}

		/**
		 * The reload starts even if some deletes were skipped, so the list shows whatever is left
		 * in the provider. LoadCalendarsTask shows its own progress dialog after this one has been
		 * hidden.
		 */
		override fun onPostExecute(result: Void?) {
			super.onPostExecute(result)
			if (activityRef.get() != null) {
				hideProgressDialog()
			}
			LoadCalendarsTask(this@CalendarsActivity).execute()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			// The toolbar's up arrow behaves the same as the back key.
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	/**
	 * This activity has no popup menu items of its own, so every item is reported as not handled.
	 */
	override fun onMenuItemClick(item: MenuItem): Boolean {
		return false
	}

	companion object {
		/**
		 * Builds the explicit intent used to open this screen from another context.
		 */
		fun newIntent(context: Context) = Intent(context, CalendarsActivity::class.java)
	}
}

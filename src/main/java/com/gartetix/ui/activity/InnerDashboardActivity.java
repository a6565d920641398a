/*
 * Runs backup, restore, delete, share and list actions for one of four data kinds (contacts, SMS,
 * call log or calendar), chosen by the integer "flag" intent extra. onResume reloads the four
 * backup folder paths from default preferences. The dialogs read the path for the current kind,
 * list that folder into adapters, and record the folder in the shared fields selectedPath and
 * currentFile. Backup and restore run in the inner AsyncTasks, which call CommonFunctions off the
 * main thread and wrap the work in a progress dialog. Each task ends by scheduling a delayed
 * refresh, or, after an SMS restore, by asking to give the default SMS role back. Restoring SMS
 * needs this app to be the default SMS app, so the activity saves the previous default, asks for
 * the switch with request code 1 and later asks to switch back with request code 2; request code 3
 * stores a document tree URI picked by the user.
 */
package com.gartetix.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Telephony;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetix.R;
import com.gartetix.adapters.DeleteArrayAdapter;
import com.gartetix.adapters.FileArrayAdapter;
import com.gartetix.util.AppUtils;
import com.gartetix.helpers.CommonFunctions;
import com.gartetix.helpers.DelOption;
import com.gartetix.helpers.Option;
import o2.AdPreferences;
import utils.SmsPreferences;
import helpers.StorageChecker;
import extensions.ToolbarHelper;
import utils.BackupError;
import g2.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Suppresses API-level lint for the whole class; the Telephony, RoleManager and
 * persistable-permission calls are guarded by SDK_INT checks where they are used.
 */
@SuppressLint("NewApi")
public class InnerDashboardActivity extends BaseActivity {

	private static final String TAG = InnerDashboardActivity.class.getName();
	/**
	 * Selects the data kind for the whole activity: 1 contacts, 2 SMS, 3 call log, 4 calendar. It
	 * is read from the "flag" extra with default 0, which matches none of the branches.
	 */
	int dataType;
	private Toolbar toolbar;
	private AppCompatTextView toolbarTitle;
	File currentFile;
	/**
	 * Stores the document tree URI returned for request code 3.
	 */
	private AdPreferences safHelper;
	/**
	 * Holds the saved package of the previous default SMS app, plus the prompt state that
	 * shouldAskDefault reads and setPromptShown sets.
	 */
	private SmsPreferences smsHelper;
	private CardView backupCard, restoreCard, listCard, deleteCard;
	CommonFunctions dataHelper;
	InterstitialAd interstitialAd;
	private AdView adView;

	FileArrayAdapter fileAdapter = null;
	DeleteArrayAdapter deleteAdapter = null;
	private ListView restoreList = null, deleteList = null;
	/**
	 * Backup folder for each kind; null until onResume fills it from preferences, which happens
	 * before the user can touch a card.
	 */
	String contactsPath = null, messagesPath = null, callLogPath = null, calendarPath = null;
	/**
	 * Folder of the dialog opened most recently; the restore, delete and share dialogs each
	 * overwrite it, together with currentFile.
	 */
	private String selectedPath;
	/**
	 * Fallbacks used when the preference for a kind has no value; all sit under an AllBackup
	 * folder on primary external storage.
	 */
	private String defaultContactsPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Contacts";
	private String defaultMessagesPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Message";
	private String defaultCallLogPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/CallLog";
	private String defaultCalendarPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Calendar";
	/**
	 * Latest restore, delete or share dialog, kept in a field so it stays reachable through this
	 * activity; the backup and SMS dialogs use locals instead.
	 */
	AlertDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inner_dashboard);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbar_title);
		dataType = getIntent().getIntExtra("flag", 0);
		if (dataType == 1)
			ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.contacts);
		else if (dataType == 2)
			ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.sms);
		else if (dataType == 3)
			ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.call_log);
		else if (dataType == 4)
			ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.calendar);

		safHelper = new AdPreferences(this);
		smsHelper = new SmsPreferences(this);
		dataHelper = new CommonFunctions(this);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.loadAd(new AdRequest.Builder().build());

		adView = (AdView) findViewById(R.id.adView);
		backupCard = (CardView) findViewById(R.id.CVBackup);
		restoreCard = (CardView) findViewById(R.id.CVRestore);
		listCard = (CardView) findViewById(R.id.CVListData);
		deleteCard = (CardView) findViewById(R.id.CVDelete);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Each card listener is given this activity; the dialog and action methods below are
		// protected or package-visible for such callers.
		backupCard.setOnClickListener(new BackupCardClickListener(this));
		restoreCard.setOnClickListener(new RestoreCardClickListener(this));
		listCard.setOnClickListener(new ListCardClickListener(this));
		deleteCard.setOnClickListener(new DeleteCardClickListener(this));

		// For the SMS kind, opening this screen while the app still holds the default SMS role
		// asks to hand the role back to the saved package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (dataType == 2)
				restorePreviousSmsApp();
		}
	}

	// Backup Dialog
	protected final void showBackupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_backup, null);
		builder.setView(dialogView);
		String path = null;
		String bufileName = "";

		// Suggested file name per kind. For contacts the quoted '.vcf' is literal text in the
		// pattern, so the name is "cont", fourteen digits running from year down to second, then
		// ".vcf"; the other kinds take their names from BackupError.
		if (dataType == 1)
			bufileName = "cont" + new SimpleDateFormat("yyyyMMddHHmmss'.vcf'").format(new Date());
		else if (dataType == 2)
			bufileName = BackupError.messagesBackupName();
		else if (dataType == 3)
			bufileName = BackupError.callLogsBackupName();
		else if (dataType == 4)
			bufileName = BackupError.calendarBackupName();

		final EditText editBUFileName = (EditText) dialogView.findViewById(R.id.editBUFileName);
		editBUFileName.setText(bufileName);
		builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.set_name)));
		// The message shows the target folder, and path captures it for the save listener; a
		// dataType outside 1–4 leaves path null.
		if (dataType == 1) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), contactsPath));
			path = contactsPath;
		} else if (dataType == 2) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), messagesPath));
			path = messagesPath;
		} else if (dataType == 3) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), callLogPath));
			path = callLogPath;
		} else if (dataType == 4) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), calendarPath));
			path = calendarPath;
		}

		final String allPath = path;
		builder.setPositiveButton(
				AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.save)),
				new BackupSaveClickListener(this, allPath, editBUFileName));
		builder.setNegativeButton(
				AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.cancel)),
				new BackupCancelClickListener(this));
		AlertDialog dialog = builder.create();
		// show must come first, because AlertDialog creates its buttons only when shown; getButton
		// below would return null before this call.
		dialog.show();

		// The watcher is attached after show and is given the dialog itself, so its buttons
		// already exist.
		editBUFileName.addTextChangedListener(new BackupNameWatcher(this, dialog));

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		positiveButton.setTypeface(AppUtils.getTitleTypeface(this));
		negativeButton.setTypeface(AppUtils.getTitleTypeface(this));
	}

	// Restore Dialog
	protected final void showRestoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_restore, null);
		builder.setView(dialogView);
		// restoreList must be assigned before populateRestoreList runs, because that method sets
		// its adapter on this field.
		restoreList = (ListView) dialogView.findViewById(R.id.lvResPath);

		if (dataType == 1) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), contactsPath));
			selectedPath = contactsPath;
		} else if (dataType == 2) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), messagesPath));
			selectedPath = messagesPath;
		} else if (dataType == 3) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), callLogPath));
			selectedPath = callLogPath;
		} else if (dataType == 4) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), calendarPath));
			selectedPath = calendarPath;
		}

		// Browsing starts at the backup folder of the current kind; item clicks go to
		// RestoreItemClickListener, which is given this activity.
		currentFile = new File(selectedPath);
		populateRestoreList(currentFile);

		restoreList.setOnItemClickListener(new RestoreItemClickListener(this));

		builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.restore)));
		builder.setNegativeButton(
				AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.cancel)),
				new RestoreCancelClickListener(this));
		// Only a negative button is added; a backup is chosen by tapping the list.
		dialog = builder.create();
		dialog.show();

		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

		negativeButton.setTypeface(AppUtils.getTitleTypeface(this));
	}

	// Delete Dialog
	protected final void showDeleteDialog() {
		// Built with a custom dialog style for the delete button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom_DeleteBtnStyle);

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_delete, null);
		builder.setView(dialogView);
		deleteList = (ListView) dialogView.findViewById(R.id.lvDelPath);

		if (dataType == 1) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), contactsPath));
			selectedPath = contactsPath;
		} else if (dataType == 2) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), messagesPath));
			selectedPath = messagesPath;
		} else if (dataType == 3) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), callLogPath));
			selectedPath = callLogPath;
		} else if (dataType == 4) {
			builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), calendarPath));
			selectedPath = calendarPath;
		}

		currentFile = new File(selectedPath);
		populateDeleteList(currentFile);

		// Rows are handled by DeleteItemClickListener, while the positive Delete button below goes
		// to DeleteConfirmClickListener.
		deleteList.setOnItemClickListener(new DeleteItemClickListener(this));

		builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.delete)));
		builder.setPositiveButton(
				AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.delete)),
				new DeleteConfirmClickListener(this));
		builder.setNegativeButton(
				AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.cancel)),
				new DeleteCancelClickListener(this));
		dialog = builder.create();
		dialog.show();

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

		positiveButton.setTypeface(AppUtils.getTitleTypeface(this));
		negativeButton.setTypeface(AppUtils.getTitleTypeface(this));
	}

	/**
	 * Lists the entries of f with folders first and files after. Each group is sorted by Option's
	 * own ordering, and the result becomes restoreList's adapter.
	 */
	public final void populateRestoreList(File f) {
		// listFiles returns null when f is not a listable folder. The loop then throws, the catch
		// swallows the exception, and the dialog shows an empty list.
		File[] files = f.listFiles();

		List<Option> dir = new ArrayList<Option>();

		List<Option> fls = new ArrayList<Option>();
		try {
			for (File ff : files) {
				// Only visible, existing, writable folders count as folders; a hidden or read-only
				// folder falls to the else branch and is listed as a file with its size.
				if (ff.isDirectory()
						&& !ff.isHidden()
						&& ff.exists()
						&& ff.canWrite()) { // folder list
					File[] fbuf = ff.listFiles();
					// The subtitle counts the folder's direct entries: a folder holding three
					// backups shows "3 items", and an unlistable one shows "0 items".
					dir.add(new Option(ff.getName(), "Folder", ff.getAbsolutePath(), (fbuf == null ? 0 : fbuf.length) + " items"));
				} else
					// file list
					fls.add(new Option(ff.getName(), "File Size: " + ff.length(), ff.getAbsolutePath(), "File"));
			}
		} catch (Exception e) {
		}

		Collections.sort(dir); // sort folder list
		Collections.sort(fls); // sort file list
		// Files are appended after the folders, so the adapter gets one list with the folders on
		// top.
		dir.addAll(fls);

		fileAdapter = new FileArrayAdapter(this, R.layout.row_file_item, dir);
		restoreList.setAdapter(fileAdapter);
	}

	/**
	 * Builds the same listing as populateRestoreList, but with DelOption rows, each passing false
	 * as its last argument, for deleteList.
	 */
	private void populateDeleteList(File f) {
		File[] files = f.listFiles();

		List<DelOption> dir = new ArrayList<>();

		List<DelOption> fls = new ArrayList<>();
		try {
			for (File ff : files) {
				if (ff.isDirectory()
						&& !ff.isHidden()
						&& ff.exists()
						&& ff.canWrite()) { // folder list
					File[] fbuf = ff.listFiles();
					dir.add(new DelOption(ff.getName(), "Folder",
							ff.getAbsolutePath(), (fbuf == null ? 0 : fbuf.length) + " items", false));
				} else {
					// file list
					fls.add(new DelOption(ff.getName(),
							"File Size: " + ff.length(), ff.getAbsolutePath(),
							"File", false));
				}
			}
		} catch (Exception e) {
		}

		Collections.sort(dir); // sort folder list
		Collections.sort(fls); // sort file list
		dir.addAll(fls);

		// This adapter is also given the ListView itself.
		deleteAdapter = new DeleteArrayAdapter(this, R.layout.row_delete_file_layout, dir, deleteList);

		deleteList.setAdapter(deleteAdapter);
	}

	/**
	 * Posts RefreshRunnable one second later through a Handler bound to the calling thread's
	 * Looper. Its callers here, onActivityResult and onPostExecute, both run on the main thread.
	 */
	public final void scheduleRefresh() {
		Handler h = new Handler();
		h.postDelayed(new RefreshRunnable(this), 1000);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void ensureDefaultSmsApp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !isDefaultSmsApp()) {
			// The package is saved only while another app holds the role, so after the switch the
			// saved value still names the earlier app.
			String packageName = Telephony.Sms.getDefaultSmsPackage(this);
			smsHelper.saveDefaultPackage(packageName);

			// When shouldAskDefault is false, an explanation is shown first, and its OK button
			// goes to SmsDefaultConfirmClickListener.
			if (!smsHelper.shouldAskDefault()) {
				// Ask user permission to change SMS app
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this),
						getResources().getString(R.string.ui_dialog_sms_default_package_change_msg)));
				builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this),
						getResources().getString(R.string.ui_dialog_sms_default_package_change_title)));
				builder.setPositiveButton(
						AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.ok)),
						new SmsDefaultConfirmClickListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();

				Button positiveButton = dialog
						.getButton(DialogInterface.BUTTON_POSITIVE);
				positiveButton.setTypeface(AppUtils.getTitleTypeface(this));
			} else
			{
				requestDefaultSmsApp();
			}
		} else // Version < android4.4 o la app es la SMS por defecto
		{
			showRestoreDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		Uri uri;
		// A cancelled result skips every case, so refusing the SMS role neither marks the prompt
		// as shown nor reopens the flow.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
			// Result of requestDefaultSmsApp.
			case 1:
				smsHelper.setPromptShown();
				if (smsHelper.getSavedSmsPackage() != null)
					ensureDefaultSmsApp();
				break;
			// Result of restorePreviousSmsApp: refreshes after the role has been handed back.
			case 2:
				scheduleRefresh();
				break;
			// Result of requestTreeAccess: the picked tree URI is stored, and its read and write
			// grant is made persistable so it survives restarts.
			case 3:
				uri = resultData.getData();
				if (uri != null) {
					safHelper.setSafTreeUri(uri.toString());
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					getContentResolver().takePersistableUriPermission(uri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}

				showMessage(getString(R.string.permission_granted_saf));
				break;
		}

	}

	/**
	 * Acts only while this app is the default and a previous package was saved; TextUtils.isEmpty
	 * rejects both null and the empty string.
	 */
	private void restorePreviousSmsApp() {
		if (isDefaultSmsApp()) {
			String defaultSmsPackage = smsHelper.getSavedSmsPackage();
			if (!TextUtils.isEmpty(defaultSmsPackage)) {
				Intent intent = new Intent(
						Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
						.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
								defaultSmsPackage);
				startActivityForResult(intent, 2);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void requestDefaultSmsApp() {
		// From Android 10 the default SMS app is the holder of the SMS role, which only the role request gives.
		startActivityForResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS) :
				new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
						.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
								getPackageName()), 1);
	}
	/**
	 * Compares this package with the system default. Below KitKat the && stops before the
	 * Telephony call, so the result is false.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean isDefaultSmsApp() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getPackageName()
				.equals(Telephony.Sms.getDefaultSmsPackage(this)));
	}

	// Opens the list screen for the current data type
	final void openDataList() {
		startActivity(dataType == 1 ? new Intent(this, ContactsActivity.class)
				: dataType == 2 ? new Intent(this, MsgsActivity.class)
				: dataType == 3 ? new Intent(this, CallLogsActivity.class)
				: dataType == 4 ? new Intent(this, CalendarsActivity.class) : null);
	}

	// Starts the backup when the folder is accessible, otherwise asks for storage access
	final void startBackup(String path, String fileName) {
		// StorageChecker returns an access code for the folder. Codes 1 and 3 continue to the
		// backup, 2 shows the storage access dialog, and any other code returns without a message.
		int access = StorageChecker.INSTANCE.checkAccess(new File(path), this);
		if (access != 1 && access != 3) {
			if (access == 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = getLayoutInflater().inflate(R.layout.dialog_storage_access, null);
				builder.setView(dialogView);
				builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this),
						getResources().getString(R.string.needsaccess)));
				builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this),
						getString(R.string.needsaccesssummary) + path
								+ getString(R.string.needsaccesssummary1)));
				((AppCompatImageView) dialogView.findViewById(R.id.icon)).setImageResource(R.drawable.saf_step);
				builder.setPositiveButton(
						AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.enable)),
						new StorageAccessEnableClickListener(this));
				builder.setNegativeButton(
						AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.cancel)),
						new StorageAccessCancelClickListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();

				Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				positiveButton.setTypeface(AppUtils.getTitleTypeface(this));
				negativeButton.setTypeface(AppUtils.getTitleTypeface(this));
			}
			return;
		}
		// The file name travels as the single task parameter, which BackupTask reads as params[0].
		new BackupTask().execute(new String[]{fileName});
	}

	/**
	 * Lets the user pick a document tree; the answer returns to onActivityResult case 3.
	 */
	final void requestTreeAccess() {
		startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3);
	}

	/**
	 * A raw AsyncTask, so parameters and result are Object. Execute must be given a String[]
	 * holding the backup file path, because doInBackground casts the parameter array itself.
	 */
	final class RestoreTask extends AsyncTask
	{

		/**
		 * Holds the outer activity, the same object that InnerDashboardActivity.this refers to.
		 */
		private InnerDashboardActivity activity;

		RestoreTask()
		{
			activity = InnerDashboardActivity.this;
		}

		/**
		 * Runs on a worker thread.
		 */
		protected final Object doInBackground(Object params[])
		{
			return doRestore((String[])params);
		}

		protected final void onPostExecute(Object obj)
		{
			Boolean success = (Boolean)obj;

			super.onPostExecute(success);
			// All UI work is skipped when the activity is finishing.
			if(!activity.isFinishing())
			{
				activity.hideProgressDialog();
				if(success.booleanValue())
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.res_complete), Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
				}
				// An SMS restore ends by asking to give the default role back, and that result
				// (code 2) schedules the refresh; the other kinds refresh directly.
				if(dataType == 2)
				{
					activity.restorePreviousSmsApp();
				} else
				{
					activity.scheduleRefresh();
				}
			}
		}

		protected final void onPreExecute()
		{
			super.onPreExecute();
			activity.showProgressDialog(R.string.restoring_data);
		}

		private Boolean doRestore(String paths[])
		{
			boolean flag = false;
			String path = paths[0];
			// Contacts are not parsed here: the vCard is handed to an app that views text/x-vcard,
			// so success means only that the activity started. Any exception leaves the result
			// false.
			if(dataType == 1)
			{
				try
				{
					Uri uri = Uri.fromFile(new File(path));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "text/x-vcard");
					activity.startActivity(intent);
					flag = true;
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
			} else
			if(dataType == 2)
				flag = dataHelper.readMsgData(path);
			else
			if(dataType == 3)
				flag = dataHelper.readCallLogData(path);
			else
			if(dataType == 4)
				flag = dataHelper.readCalData(path);
			return Boolean.valueOf(flag);
		}

		protected final void onCancelled()
		{
			super.onCancelled();
		}
	}

	/**
	 * Same raw AsyncTask shape as RestoreTask. startBackup passes a one-element String[] straight
	 * as the varargs argument, so doInBackground receives that same array and its cast succeeds.
	 */
	final class BackupTask extends AsyncTask
	{

		private InnerDashboardActivity activity;

		BackupTask()
		{
			activity = InnerDashboardActivity.this;
		}

		protected final Object doInBackground(Object params[])
		{
			String fileNames[] = (String[])params;
			boolean flag = false;
			// params[0] is the file name. The contacts backup takes no name argument, so fileName is
			// used only for the other types.
			String fileName = fileNames[0];
			if(dataType == 1)
			{
				flag = dataHelper.getVCF();
			} else
			if(dataType == 2)
			{
				flag = dataHelper.SaveAllMsg(fileName);
			} else
			if(dataType == 3)
			{
				flag = dataHelper.CallLogBackup(fileName);
			} else
			if(dataType == 4)
			{
				// Calendars and events are both read before a single call writes them to the named
				// file.
				ArrayList<HashMap<String, String>> calendars = dataHelper.getCalendars();
				ArrayList<HashMap<String, String>> events = dataHelper.getEvents();
				flag = dataHelper.backupCalendars(fileName, calendars, events);
			}
			return Boolean.valueOf(flag);
		}

		protected final void onPostExecute(Object obj)
		{
			Boolean success = (Boolean)obj;

			super.onPostExecute(success);
			activity.hideProgressDialog();
			if(success.booleanValue())
			{
				// On success the toast is the file_save text, a space, then the folder of the
				// current kind.
				String message = (new StringBuilder()).append(activity.getResources().getString(R.string.file_save)).append(" ").toString();
				if(dataType == 1)
				{
					message = (new StringBuilder()).append(message).append(contactsPath).toString();
				} else
				if(dataType == 2)
				{
					message = (new StringBuilder()).append(message).append(messagesPath).toString();
				} else
				if(dataType == 3)
				{
					message = (new StringBuilder()).append(message).append(callLogPath).toString();
				} else
				if(dataType == 4)
				{
					message = (new StringBuilder()).append(message).append(calendarPath).toString();
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
			}
			// The refresh runs after both outcomes.
			scheduleRefresh();
		}

		protected final void onPreExecute()
		{
			super.onPreExecute();
			activity.showProgressDialog(R.string.creating_backup_file);
		}

		protected final void onCancelled()
		{
			super.onCancelled();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		switch(menuitem.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			// Share reuses the restore layout and replaces the view held in restoreList, but item
			// clicks go to ShareItemClickListener.
			case R.id.action_share:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater layoutinflater = getLayoutInflater();
				View view = layoutinflater.inflate(R.layout.dialog_restore, null);
				builder.setView(view);
				restoreList = (ListView)view.findViewById(R.id.lvResPath);
				if(dataType == 1)
				{
					selectedPath = contactsPath;
					builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), contactsPath));
				} else
				if(dataType == 2)
				{
					selectedPath = messagesPath;
					builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), messagesPath));
				} else
				if(dataType == 3)
				{
					selectedPath = callLogPath;
					builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), callLogPath));
				} else
				if(dataType == 4)
				{
					selectedPath = calendarPath;
					builder.setMessage(AppUtils.applyTypeface(AppUtils.getTextTypeface(this), calendarPath));
				}
				currentFile = new File(selectedPath);
				populateRestoreList(currentFile);
				builder.setTitle(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.action_share)));
				builder.setNegativeButton(AppUtils.applyTypeface(AppUtils.getTitleTypeface(this), getResources().getString(R.string.cancel)), new ShareCancelClickListener(this));
				restoreList.setOnItemClickListener(new ShareItemClickListener(this));
				dialog = builder.create();
				dialog.show();
				Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				button.setTypeface(AppUtils.getTitleTypeface(this));
				return true;
		}
		return super.onOptionsItemSelected(menuitem);
	}


	@Override
	public void onPause() {
		// The ad is paused before super.onPause, mirroring onDestroy, where the ad is destroyed
		// before super.onDestroy.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Paths are reread on every resume so folder changes made elsewhere apply when the user
		// returns; each key falls back to its default path.
		contactsPath = sharedPreferences.getString(getResources().getString(R.string.con_key), defaultContactsPath);
		messagesPath = sharedPreferences.getString(getResources().getString(R.string.msg_key), defaultMessagesPath);
		callLogPath = sharedPreferences.getString(getResources().getString(R.string.cal_log_key), defaultCallLogPath);
		calendarPath = sharedPreferences.getString(getResources().getString(R.string.cal_key), defaultCalendarPath);
		if (adView != null)
			adView.resume();

	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}

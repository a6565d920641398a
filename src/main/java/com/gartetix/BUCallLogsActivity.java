/*
 * Loads the device call log on a background task, adds each number's contact name and photo, and
 * shows the entries in a list sorted newest first. The shared data list is filled in
 * doInBackground, sorted and wrapped in a new CallLogAdapter in onPostExecute. Modal multi-choice
 * selection on that list offers select all or none, backup of the chosen entries to a file in the
 * folder read from preferences in onResume, and deletion after a confirm dialog followed by a full
 * reload. The action mode callbacks use adapter, which exists only after the first load has
 * finished.
 */
package com.gartetix;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetix.adapters.CallLogAdapter;
import com.gartetix.helpers.CommonFunctions;
import com.gartetix.helpers.MyProgressDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BUCallLogsActivity extends AppCompatActivity implements AbsListView.MultiChoiceModeListener, PopupMenu.OnMenuItemClickListener {

    Toolbar toolbar;
    ListView lvList;
    TextView tvEmpty;
    LinearLayout lllist;
    CommonFunctions comFun;
    CallLogAdapter adapter;
    ArrayList<HashMap<String, String>> data;
    /**
     * CLogPath is read from default preferences in onResume and falls back to this folder,
     * external storage plus "/AllBackup/CallLog". The save dialog and CreateLogFile both read
     * CLogPath.
     */
    String CLogPath, CLogDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/CallLog";

    /**
     * Select-all toggle state: 0 means the next tap checks every row, 1 means it unchecks them.
     * onCreateActionMode resets it to 0.
     */
    int iconflg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bu_call_logs);
        initUi();
        new GetCallLogs().execute();
    }

    protected void initUi() {
        toolbar = findViewById(R.id.innerToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.call_log));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        comFun = new CommonFunctions(this);
        data = new ArrayList<>();
        lllist = findViewById(R.id.llCallLoglist);
        lvList = findViewById(R.id.lvCallLogList);
        tvEmpty = findViewById(R.id.tvCallLogEmpty);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CLogPath = prefs.getString(getResources().getString(R.string.cal_log_key), CLogDefaultPath);
    }

    /**
     * Runs on the GetCallLogs worker thread and only appends to data, so each run adds to whatever
     * list data holds at that moment.
     */
    private void getCallLogDetails() {
        String[] projection = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE
        };
        // No selection and no sort order, so every row comes back in provider order. The order
        // does not matter because onPostExecute sorts by time.
        Cursor managedCursor = this.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        if (managedCursor != null && managedCursor.getCount() > 0) {
            while (managedCursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<>();
                String phNumber = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.NUMBER));
                String contactId = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls._ID));
                String callType = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.TYPE));
                String callDate = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.DATE));
                // The DATE column holds milliseconds since the epoch, so its string is parsed to a
                // long to build the Date.
                Date callDayTime = new Date(Long.valueOf(callDate));
                String callDuration = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.DURATION));
                String dir = null;
                // Maps the provider call type to the codes stored under "type": incoming becomes
                // "1", outgoing "2" and missed "3". Every other type value falls through to "5".
                int dircode = Integer.parseInt(callType);
                switch (dircode) {
                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "1";
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "2";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "3";
                        break;
                    default:
                        dir = "5";
                }

                // Gives day/month/four-digit year and 24-hour time with seconds. MapComparator
                // parses "time" with the same pattern, so the two must change together or sorting
                // fails.
                SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String time = DATE_FORMAT.format(callDayTime);

                map.put("number", phNumber);
                map.put("cid", contactId);
                // "date" holds Date.toString() text, which the sort never reads.
                map.put("date", String.valueOf(callDayTime));
                map.put("time", time);
                map.put("type", dir);
                map.put("dur", callDuration);

                // The contact lookup runs only for non-empty numbers. An empty number gets empty
                // name and photo strings, the same as a number with no matching contact.
                if(!phNumber.isEmpty()){
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phNumber));
                    // PhoneLookup matches the encoded number against contacts. Only the first
                    // match is used, and its columns come back in projection order, so index 0 is
                    // the display name and index 1 the photo URI.
                    final Cursor cno = BUCallLogsActivity.this.getContentResolver().query(lookupUri, new String[]{
                                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.PHOTO_URI,
                            },
                            null, null, null);

                    // A failure while reading the matched row is swallowed, so that entry may lack
                    // "name" or "photo" keys. The finally block still closes the lookup cursor.
                    if (cno.getCount() > 0) {
                        try {
                            cno.moveToFirst();
                            map.put("name", cno.getString(0));
                            map.put("photo", cno.getString(1));
                        } catch (Exception ignored) {
                        } finally {
                            cno.close();
                        }
                    } else {
                        map.put("name", "");
                        map.put("photo", "");
                        cno.close();
                    }
                } else {
                    map.put("name", "");
                    map.put("photo", "");
                }
                data.add(map);
            }
        }
        // Closed here rather than inside the loop branch, so an empty cursor is closed too.
        if(managedCursor != null){
            managedCursor.close();
        }
    }

    /**
     * The dialog message shows the target folder. Save joins the typed name to that folder and
     * starts Backup with the selected ids.
     */
    protected void showSavedialog(final ArrayList<String> ids ){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.backup_dialog, null);
        dialogBuilder.setView(dialogView);

        // The default name is time based, for example "calllog20240131214500.xml", with a 24-hour
        // hour field.
        String FileName = FileNm();
        final EditText edtFNm = dialogView.findViewById(R.id.editBUFileName);
        edtFNm.setText(FileName);

        dialogBuilder.setTitle(getResources().getString(R.string.set_name));
        dialogBuilder.setMessage(CLogPath);
        dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Surrounding spaces are trimmed, so " calls.xml " becomes "calls.xml" before
                // being joined to the folder.
                String CreatedFile = CreateLogFile(edtFNm.getText().toString().trim());
                new Backup(CreatedFile, ids).execute();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // The dialog is created and shown before the watcher is added, because getButton only
        // returns the positive button once the dialog is shown. The button starts enabled because
        // the default name is never empty.
        final AlertDialog b = dialogBuilder.create();
        b.show();

        // Saving is only allowed with a non-empty file name
        edtFNm.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    b.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    b.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Creates the folder and any missing parents, but not the file itself. Returns the folder's
     * absolute path, a slash and the name, which Backup then passes on.
     */
    public String CreateLogFile(String FileName) {
        File file = new File(CLogPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + FileName;
    }
    /**
     * The quotes in the pattern make ".xml" literal text, so the formatter emits it unchanged
     * after the digits.
     */
    public String FileNm(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss'.xml'");
        String fileName = sdf.format(new Date());
        return "calllog"+fileName;
    }

    /**
     * Issues one delete per id, binding each id as the argument of the _ID selection, so ids that
     * match no row delete nothing.
     */
    protected void DeleteCallLog(ArrayList<String> ids){
        ContentResolver cr = getContentResolver();
        try {
            Cursor c = cr.query(CallLog.Calls.CONTENT_URI,new String[] { CallLog.Calls._ID }, null, null, null);
            c.moveToFirst();
            for(int i = 0; i < ids.size(); i++) {
                cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " == ?", new String[]{ids.get(i)});
            }
            c.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletion runs on the UI thread when Yes is tapped, and the list is then rebuilt from the
     * provider. No only cancels the dialog.
     */
    protected void AlertDeletedialog(final ArrayList<String> ids){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you));
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteCallLog(ids);
                // A new list before reloading, because getCallLogDetails appends to data off the UI
                // thread while the shown adapter keeps the old one until GetCallLogs sets the new
                // adapter.
                data = new ArrayList<>();
                new GetCallLogs().execute();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the action menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled;
        switch (item.getItemId())
        {
            case R.id.action_select_all:
                // Rows are checked through the ListView, which reports each change to
                // onItemCheckedStateChanged and so updates the title and adapter selection. The
                // isItemChecked tests limit that to rows not already in the wanted state.
                if (iconflg == 0) {
                    iconflg = 1;
                    item.setIcon(R.drawable.ic_action_none);
                    item.setTitle(R.string.action_select_none);
                    for (int i=0;i<lvList.getCount();i++){
                        if(!lvList.isItemChecked(i)){
                            lvList.setItemChecked(i, true);
                        }
                    }

                } else {
                    iconflg = 0;
                    item.setIcon(R.drawable.ic_action_select_all);
                    item.setTitle(R.string.action_select_all);
                    for ( int i=0;i<lvList.getCount();i++)
                    {
                        if(lvList.isItemChecked(i)){
                            lvList.setItemChecked(i, false);
                        }
                    }
                }
                handled=true;
                break;
            case R.id.action_backup:
                // Keys of the selection array are list positions and values mark whether each is
                // selected. Walking from the end collects the adapter item at each selected
                // position, cast to a String, in reverse position order.
                SparseBooleanArray selectedbu = adapter.getSelectedIds();
                ArrayList<String> idsbu = new ArrayList<>();
                for (int i = (selectedbu.size() - 1); i >= 0; i--) {
                    if (selectedbu.valueAt(i)) {
                        String selecteditem = (String)adapter.getItem(selectedbu.keyAt(i));
                        idsbu.add(selecteditem);
                    }
                }
                showSavedialog(idsbu);
                // Ending the mode runs onDestroyActionMode, which clears the adapter selection.
                // The ids were already copied into their own list, so the dialog still has them.
                mode.finish();
                handled=true;
                break;
            case R.id.action_delete:
                // Collected the same way as for backup. The strings are later used as _ID values
                // in DeleteCallLog.
                SparseBooleanArray selected = adapter.getSelectedIds();
                ArrayList<String> ids = new ArrayList<>();
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        String selecteditem = (String)adapter.getItem(selected.keyAt(i));
                        System.out.println("ID: "+selecteditem);
                        ids.add(selecteditem);
                    }
                }
                AlertDeletedialog(ids);
                mode.finish();
                handled=true;
                break;
            default:
                handled= false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates the backup, delete and select-all actions. Resets the toggle so the first tap
        // selects all, and returns true so the mode starts.
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.list_menu, menu);
        iconflg = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the mode ends, whether by mode.finish after backup or delete or by the
        // user closing it.
        adapter.removeSelection();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // No popup items are handled, so every click is left to other handlers.
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,boolean checked) {
        // The title shows the ListView's count of checked rows followed by the selected text.
        // Three checked rows give "3" and that text.
        int checkedCount = lvList.getCheckedItemCount();
        mode.setTitle(checkedCount+"  "+getResources().getString(R.string.selected));
        // Keeps the adapter's selection in step with the ListView check state for the changed row.
        // Backup and delete read their ids from that selection.
        adapter.toggleSelection(position);
    }

    /**
     * Writes the ids it was given to the given path on a worker thread behind a non-cancelable
     * progress dialog. It hands the work to CommonFunctions.callLogSelectedBackup and reports its
     * boolean result with a toast.
     */
    private class Backup extends AsyncTask<String, Boolean, Boolean> {
        MyProgressDialog pDialog;
        String fileNm;
        ArrayList<String> ids;

        public Backup(String fnm, ArrayList<String> idsbu) {
            fileNm = fnm;
            ids = idsbu;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new MyProgressDialog(BUCallLogsActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return comFun.callLogSelectedBackup(fileNm, ids);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // True shows the saved message, and false shows the generic error message.
            if(result) {
                Toast.makeText(BUCallLogsActivity.this, getResources().getString(R.string.file_save), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(BUCallLogsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills data on a worker thread, then sorts it and swaps in a new adapter on the UI thread.
     * AlertDeletedialog reruns it after deleting.
     */
    private class GetCallLogs extends AsyncTask<Void, Void, Void> {
        MyProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new MyProgressDialog(BUCallLogsActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getCallLogDetails();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Sorts by the formatted "time" string, which the comparator parses back into dates.
            Collections.sort(data, new MapComparator("time"));
            adapter = new CallLogAdapter(BUCallLogsActivity.this, data);
            // The list, listener and modal choice mode are set up only when there are entries.
            // Otherwise the list container is hidden and the empty text is shown.
            if (adapter.getCount() > 0) {
                lllist.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                lvList.setAdapter(adapter);
                lvList.setMultiChoiceModeListener(BUCallLogsActivity.this);
                lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            } else{
                lllist.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    // Sorts entries by their formatted date value, newest first
    class MapComparator implements Comparator<Map<String, String>> {
        /**
         * The map key whose value is parsed as a date, which is "time" in this activity.
         */
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        /**
         * Compares second to first, so later times come first. With first at 09:00:00 and second
         * at 10:00:00 on the same day, the result is positive and the 10:00:00 entry sorts ahead.
         * A ParseException is rethrown unchecked, which ends the sort.
         */
        public int compare(Map<String, String> first, Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            DateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try {
                return f.parse(secondValue).compareTo(f.parse(firstValue));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}

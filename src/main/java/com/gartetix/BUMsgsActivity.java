/*
 * Lists the SMS messages on the device, lets the user pick some in a multi-select list, and either
 * writes the picked ones to a file in a folder taken from preferences or deletes them from the SMS
 * provider. onCreate starts GetSMS, which fills the data list off the UI thread through getAllSms
 * and then builds the MessageAdapter and turns on modal multi-choice. The action-mode buttons copy
 * the selected ids out of the adapter and then open either the save dialog, which leads to
 * SaveSMS, or the delete confirmation, which leads to DeleteSMS. After deleting, the list is
 * reloaded by running GetSMS again, and each background task shows a non-cancelable progress
 * dialog while it runs.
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
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetix.adapters.MessageAdapter;
import com.gartetix.helpers.CommonFunctions;
import com.gartetix.helpers.MyProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BUMsgsActivity extends AppCompatActivity implements AbsListView.MultiChoiceModeListener,PopupMenu.OnMenuItemClickListener {

    String msgData = "";
    /**
     * Holds the cleaned address of the row that getAllSms is reading; it is reset to "" for each
     * row, so it never carries a number over from the row before.
     */
    String add = "";
    /**
     * One map per message, with keys id, thread_id, address, date, read, type, body,
     * service_center, name and photo, in provider cursor order; it backs the MessageAdapter built
     * in GetSMS.
     */
    ArrayList<HashMap<String, String>> data;
    ArrayList<HashMap<String, String>> SMSData;
    MessageAdapter adapter;
    CommonFunctions comFun;
    LinearLayout lllist;
    ListView lvList;
    TextView tvEmpty;
    Toolbar toolbar;
    /**
     * MsgPath stays null until onResume reads the preference; MsgDefaultPath, the
     * AllBackup/Message folder under the external storage root, is used when no folder has been
     * saved.
     */
    String MsgPath, MsgDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Message";
    /**
     * 0 means the select-all item will check every row on its next press, and 1 means it will
     * clear them; onCreateActionMode sets it back to 0.
     */
    int iconflg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bu_msgs);
        // Must run before GetSMS starts, because getAllSms appends to data and onPostExecute uses
        // the views found here.
        initUi();
        new GetSMS().execute();
    }

    protected void initUi() {
        toolbar = (Toolbar) findViewById(R.id.innerToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.sms));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        comFun = new CommonFunctions(BUMsgsActivity.this);
        data = new ArrayList<HashMap<String, String>>();
        SMSData = new ArrayList<HashMap<String, String>>();

        lllist = (LinearLayout) findViewById(R.id.llMsglist);
        lvList = (ListView) findViewById(R.id.lvMsgList);
        tvEmpty = (TextView) findViewById(R.id.tvMsgEmpty);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BUMsgsActivity.this);
        // Read again on each resume so a folder changed in settings applies on return; onResume
        // runs after onCreate, so MsgPath is set before the save dialog can show it.
        MsgPath = prefs.getString(getResources().getString(R.string.msg_key), MsgDefaultPath);
    }

    public void getAllSms() {
        Uri message = Uri.parse("content://sms/");

        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(message, null, null, null, null);

        int totalSMS = c.getCount();


        if (c.moveToFirst()) {
            // The loop runs getCount times and moves the cursor one row forward at the end of each
            // pass.
            for (int i = 0; i < totalSMS; i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", c.getString(c.getColumnIndexOrThrow("_id")));

                if (c.getString(c.getColumnIndex("thread_id")) != null) {
                    map.put("thread_id", c.getString(c.getColumnIndexOrThrow("thread_id")));
                } else {
                    map.put("thread_id", "");
                }

                add = "";
                if (c.getString(c.getColumnIndex("address")) != null) {
                    // Strips whitespace, hyphens and parentheses, so "(555) 123-4567" becomes
                    // "5551234567"; the same cleaned string is stored and used for the contact
                    // lookup.
                    add = c.getString(c.getColumnIndexOrThrow("address")).replaceAll("[\\s\\-()]", "");
                    map.put("address", c.getString(c.getColumnIndexOrThrow("address")).replaceAll("[\\s\\-()]", ""));
                } else {
                    map.put("address", "");
                }

                if (c.getString(c.getColumnIndex("date")) != null) {

                    map.put("date", c.getString(c.getColumnIndexOrThrow("date")));
                } else {
                    map.put("date", "");
                }

                if (c.getString(c.getColumnIndex("read")) != null) {
                    map.put("read", c.getString(c.getColumnIndex("read")));
                } else {
                    map.put("read", "");
                }

                if (c.getString(c.getColumnIndex("type")) != null) {
                    map.put("type", c.getString(c.getColumnIndexOrThrow("type")));
                } else {
                    map.put("type", "");
                }

                if (c.getString(c.getColumnIndex("body")) != null) {
                    map.put("body", c.getString(c.getColumnIndexOrThrow("body")));
                } else {
                    map.put("body", "");
                }

                if (c.getString(c.getColumnIndex("service_center")) != null) {
                    map.put("service_center", c.getString(c.getColumnIndex("service_center")));
                } else {
                    map.put("service_center", "");
                }

                if (!add.isEmpty()) {
                    // The filter URI matches the number against contact phone numbers, and only
                    // the first matching row is read below.
                    Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(add));
                    Cursor cno = cr.query(lookupUri, new String[]{ContactsContract.Data.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null);

                    if (cno.getCount() > 0) {
                        // If reading the first row throws, the row keeps no name or photo keys at
                        // all instead of getting "" values.
                        try {
                            cno.moveToFirst();

                            map.put("name", cno.getString(0));
                            map.put("photo", cno.getString(1));

                        } catch (Exception e) {

                        }
                    } else {
                        map.put("name", "");
                        map.put("photo", "");
                    }
                    if (cno != null) {
                        cno.close();
                    }
                } else {
                    map.put("name", "");
                    map.put("photo", "");
                }

                // The map is added even when the contact lookup failed, so each provider row
                // yields exactly one entry.
                data.add(map);
                c.moveToNext();
            }
        }
        c.close();
    }

    /**
     * Offers a file name from FileNm in an editable field, with the target folder shown as the
     * message. Save builds the full path with CreateSMSFile and hands it, along with the ids, to
     * SaveSMS.
     */
    protected void showSavedialog(final ArrayList<String> ids) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BUMsgsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.backup_dialog, null);
        dialogBuilder.setView(dialogView);
        String FileName = FileNm();
        final EditText edtFNm = (EditText) dialogView.findViewById(R.id.editBUFileName);
        edtFNm.setText(FileName);

        dialogBuilder.setTitle(getResources().getString(R.string.set_name));

        dialogBuilder.setMessage(MsgPath);

        dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The name is trimmed before it is joined to the folder, so " a.xml " is saved as
                // MsgPath + "/a.xml".
                String CreatedFile = CreateSMSFile(edtFNm.getText().toString().trim());
                new SaveSMS(CreatedFile, ids).execute();
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        final AlertDialog b = dialogBuilder.create();
        b.show();

        // The watcher is added after show() because it reaches the positive button through b; Save
        // starts enabled because the field is prefilled, and it is disabled only while the field
        // is empty.
        edtFNm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    b.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    b.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }


    /**
     * Creates the backup folder if needed, ignoring the result of mkdirs, and returns the folder's
     * absolute path joined with the name; the file itself is not created here.
     */
    public String CreateSMSFile(String FileName) {
        File file = new File(MsgPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + FileName;
    }


    public String FileNm() {
        // Name is "msg" plus a 14-digit timestamp (24-hour) to the second plus ".xml", so two saves
        // within the same second get the same name.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss'.xml'").format(new Date());
        return "msg" + fileName;
    }

    protected void DeleteMsg(ArrayList<String> ids) {
        ContentResolver cr = getContentResolver();
        try {
            Cursor c = cr.query(Uri.parse("content://sms/"), new String[]{"_id"}, null, null, null);
            c.moveToFirst();

            for (int i = 0; i < ids.size(); i++) {
                cr.delete(Uri.parse("content://sms/"), "_id == ?", new String[]{ids.get(i)});
            }
            c.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; Yes starts DeleteSMS with the ids taken from the selection, and No
     * only closes the dialog.
     */
    protected void AlertDeletedialog(final ArrayList<String> ids) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BUMsgsActivity.this);
        builder.setMessage(getResources().getString(R.string.are_you));
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new DeleteSMS(ids).execute();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // Each setItemChecked call reaches onItemCheckedStateChanged, which calls
            // adapter.toggleSelection for that row, so only rows whose state actually differs are
            // set. With 5 rows and 2 already checked, select all changes just the other 3.
            case R.id.action_select_all:
                if (iconflg == 0) {
                    iconflg = 1;
                    item.setIcon(R.drawable.ic_action_none);
                    item.setTitle(R.string.action_select_none);

                    for (int i = 0; i < lvList.getCount(); i++) {
                        if (!lvList.isItemChecked(i)) {
                            lvList.setItemChecked(i, true);
                        }
                    }
                } else {
                    iconflg = 0;
                    item.setIcon(R.drawable.ic_action_select_all);
                    item.setTitle(R.string.action_select_all);

                    for (int i = 0; i < lvList.getCount(); i++) {
                        if (lvList.isItemChecked(i)) {
                            lvList.setItemChecked(i, false);
                        }
                    }
                }
                return true;

            case R.id.action_backup:
                // The ids are copied out before mode.finish(), which clears the adapter selection.
                SparseBooleanArray selectedbu = adapter.getSelectedIds();
                ArrayList<String> idsbu = new ArrayList<String>();
                // SparseBooleanArray keys are in ascending order, so walking from the end collects
                // the ids from the highest selected position to the lowest; only entries whose
                // value is true are taken.
                for (int i = (selectedbu.size() - 1); i >= 0; i--) {
                    if (selectedbu.valueAt(i)) {
                        idsbu.add((String) adapter.getItem(selectedbu.keyAt(i)));
                    }
                }
                showSavedialog(idsbu);
                mode.finish();
                return true;
            case R.id.action_delete:

                SparseBooleanArray selected = adapter.getSelectedIds();
                ArrayList<String> ids = new ArrayList<String>();
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        String selecteditem = (String) adapter.getItem(selected.keyAt(i));
                        System.out.println("ID: " + selecteditem);
                        ids.add(selecteditem);
                    }
                }
                // The dialog keeps this copied list, so ending the action mode on the next line
                // does not empty it.
                AlertDeletedialog(ids);

                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.list_menu, menu);
        // Each new selection session starts with the item ready to select all, matching the menu's
        // initial icon.
        iconflg = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.removeSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // No popup menu items are handled here.
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count shown in the title comes from the ListView, while the adapter's selection is
        // toggled once per callback; checking a second row gives a title of "2  " plus the
        // selected text.
        final int checkedCount = lvList.getCheckedItemCount();
        mode.setTitle(checkedCount + "  " + getResources().getString(R.string.selected));
        adapter.toggleSelection(position);
    }

    /**
     * Loads the messages in the background, then builds a fresh adapter over data on the UI thread
     * and shows either the list or the empty text.
     */
    private class GetSMS extends AsyncTask<Void, Void, Void> {

        MyProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new MyProgressDialog(BUMsgsActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            getAllSms();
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
            adapter = new MessageAdapter(BUMsgsActivity.this, data);
            // The list and modal multi-choice are set up only when at least one message was read,
            // so an empty device shows only tvEmpty.
            if (adapter.getCount() > 0) {
                lllist.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                lvList.setAdapter(adapter);
                lvList.setMultiChoiceModeListener(BUMsgsActivity.this);
                lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            } else {
                lllist.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs DeleteMsg off the UI thread and then reloads the whole list so the deleted rows
     * disappear.
     */
    private class DeleteSMS extends AsyncTask<Void, Void, Void> {

        MyProgressDialog pDialog;
        ArrayList<String> ids;

        public DeleteSMS(ArrayList<String> ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new MyProgressDialog(BUMsgsActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DeleteMsg(ids);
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
            // A new list, because getAllSms appends to data off the UI thread while the shown
            // adapter keeps the old one until GetSMS sets the new adapter.
            data = new ArrayList<HashMap<String, String>>();
            new GetSMS().execute();
        }
    }

    /**
     * Writes the chosen messages through CommonFunctions and reports the outcome with a toast once
     * it finishes.
     */
    private class SaveSMS extends AsyncTask<Object, Boolean, Boolean> {

        MyProgressDialog pDialog;
        String fileNm;
        ArrayList<String> idsbu;

        public SaveSMS(String filn, ArrayList<String> ids) {
            this.fileNm = filn;
            this.idsbu = ids;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new MyProgressDialog(BUMsgsActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Hands the ids taken when Backup was pressed and the target path to saveSelectedMsg.
            return comFun.saveSelectedMsg(idsbu, fileNm);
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
            // A true result shows the file-saved text, and false shows the error text.
            if (result) {
                Toast.makeText(BUMsgsActivity.this, getResources().getString(R.string.file_save), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BUMsgsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

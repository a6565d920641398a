/*
 * Lets the user browse writable folders and pick one as the path of a CallLogPreference.
 * onBindDialogView lists a starting folder through fill. Each tap refills the list for the tapped
 * folder and records its path in strDirPath. onDialogClosed passes that path to the preference
 * when the positive button closes the dialog.
 */
package com.gartetix.prefs;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetix.R;
import com.gartetix.adapters.FileArrayAdapter;
import com.gartetix.helpers.Option;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallLogPrefFragment extends PreferenceDialogFragmentCompat{
    ListView lvPath;
    TextView tvPath;
    FileArrayAdapter adapter = null;
    File currentDir;
    private final String DEFAULT_VALUE = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/CallLog";
    /**
     * Folder opened by the last tap; null until then, and a non-null value makes the next bind
     * start there instead of /mnt.
     */
    String strDirPath = null;

    /**
     * The base dialog fragment reads the "key" argument to resolve getPreference() in
     * onDialogClosed.
     */
    public static CallLogPrefFragment newInstance(String key, Context c) {
        final CallLogPrefFragment fragment = new CallLogPrefFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        lvPath = (ListView) view.findViewById(R.id.lvPDPaths);
        tvPath = (TextView) view.findViewById(R.id.tvPDPath);
        if(strDirPath!=null){
            tvPath.setText(strDirPath);
            currentDir = new File(strDirPath);
        }else {
            // File drops the trailing slash, so this folder's name is "mnt" and fill shows it with
            // no Back entry.
            currentDir = new File("/mnt/");
        }

        fill(currentDir);

        lvPath.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Option o = adapter.getItem(position);

                // Every entry fill builds is "Folder" or "Back", so each tap opens that entry's
                // path; tapping Back also makes the parent the chosen folder.
                if (o.getData().equalsIgnoreCase("folder") || o.getData().equalsIgnoreCase("Back")) {

                    currentDir = new File(o.getPath());
                    fill(currentDir);
                    tvPath.setText(o.getPath());
                    strDirPath = o.getPath();

                }

            }
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // strDirPath stays null if the user never tapped a folder, and the saved path is then kept.
        if (positiveResult && strDirPath != null) {
            DialogPreference pref = getPreference();
            if (pref instanceof CallLogPreference) {
                CallLogPreference callLogPref = ((CallLogPreference) pref);
                callLogPref.setPath(strDirPath);
            }
        }
    }

    /**
     * Lists the writable, visible subfolders of f sorted by name, each with its entry count; a
     * folder holding 3 files shows "3 items".
     */
    public void fill(File f)
    {
        File[] dirs = f.listFiles();

        List<Option> dir = new ArrayList<Option>();
        try {

            // If f cannot be listed, dirs is null, the loop throws, and the catch leaves the list
            // empty.
            for (File file : dirs) {

                if (file.isDirectory() && !file.isHidden() && file.exists() && file.canWrite()){
                    File[] files = file.listFiles();
                    // listFiles() returns null for an unreadable folder, which counts as 0.
                    dir.add(new Option(file.getName(),"Folder",file.getAbsolutePath(),(files == null ? 0 : files.length)+" items"));
                }
            }

        } catch (Exception e) {
        }

        Collections.sort(dir);

        // Added after sorting so Back stays first; in /mnt/sdcard it points to /mnt, whose own
        // list then has no Back entry.
        if (!f.getName().equalsIgnoreCase("mnt")) {
            dir.add(0, new Option("<--", "Back", f.getParent(), "Back"));
        }

        adapter = new FileArrayAdapter(getContext(), R.layout.file_view, dir);
        lvPath.setAdapter(adapter);
    }
}

/*
 * Keeps a folder path as a persisted string preference and shows it as the summary. Path changes
 * go through setPath, which sets strDirPath, persists it and refreshes the summary.
 * CalendarPrefFragment calls setPath on the positive button, and onSetInitialValue calls it with
 * the stored or default value.
 */
package com.gartetix.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import androidx.preference.DialogPreference;
import android.util.AttributeSet;

import com.gartetix.R;

public class CalendarPreference extends DialogPreference {

    String strDirPath;
    public static final String TAG = CalendarPreference.class.getName();
    /**
     * Folder AllBackup/Calendar under external storage, made this preference's default value in
     * the constructor.
     */
    private final String DEFAULT_VALUE = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Calendar";
    private int mDialogLayoutResId = R.layout.path_dialog_new;

    public CalendarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(context.getResources().getString(R.string.save));
        setNegativeButtonText(context.getResources().getString(R.string.cancel));
        setDefaultValue(DEFAULT_VALUE);
    }

    public void setPath(final String absolutePath) {
        strDirPath = absolutePath;
        persistString(absolutePath);
        setSummary(strDirPath);
    }

    public String getPath() {
        return strDirPath;
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    /**
     * Ignores the given summary and shows the current path, so any summary set elsewhere is
     * replaced.
     */
    @Override
    public void setSummary(final CharSequence summary) {
        super.setSummary(getPath());
    }

    /**
     * With a stored value it reads it, falling back to strDirPath, which is still null before any
     * setPath; otherwise it uses the default.
     */
    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        final String absolutePath = restoreValue ? this.getPersistedString(strDirPath) : (String) defaultValue;
        setPath(absolutePath);
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray typedArray, final int index) {
        return typedArray.getString(index);
    }
 
}

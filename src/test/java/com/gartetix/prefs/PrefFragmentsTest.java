/*
 * Checks that each of four folder dialogs keeps the folder already saved in its preference when
 * Save is pressed without tapping a folder. A Host fragment is set as the dialog's target so the
 * dialog can look up its preference. Calling onDialogClosed(true) plays the Save press, and the
 * preference summary is then read back.
 */
package com.gartetix.prefs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrefFragmentsTest {

    /**
     * The folder set on each preference before its dialog closes; every summary must still equal
     * it afterwards.
     */
    static final String KEPT = "/sdcard/Kept";

    /** Hands the folder dialog its preference, as a settings screen that opens it does. */
    public static class Host extends Fragment implements DialogPreference.TargetFragment {
        DialogPreference pref;

        @SuppressWarnings("unchecked")
        @Override
        public <T extends Preference> T findPreference(CharSequence key) {
            // Returns the one held preference whatever key is asked for, so the dialog finds it
            // whichever key was given to newInstance.
            return (T) pref;
        }
    }

    /** Presses Save in the folder dialog without tapping a folder; gives the folder the preference then shows. */
    static CharSequence saveWithNoTap(PreferenceDialogFragmentCompat dialog, DialogPreference pref) {
        Host host = new Host();
        host.pref = pref;
        // The dialog reaches its preference through its target fragment, so the target must be set
        // before the dialog is closed.
        dialog.setTargetFragment(host, 0);
        // Passing true plays the positive button; no folder was tapped before it.
        dialog.onDialogClosed(true);
        return pref.getSummary();
    }

    @Test
    public void saveWithNoFolderTappedKeepsTheSavedFolder() {
        Context c = RuntimeEnvironment.getApplication();
        CalendarPreference cal = new CalendarPreference(c, null);
        cal.setPath(KEPT);
        assertEquals(KEPT, saveWithNoTap(CalendarPrefFragment.newInstance("cal", c), cal));
        ContactPreference con = new ContactPreference(c, null);
        con.setPath(KEPT);
        assertEquals(KEPT, saveWithNoTap(ContactPrefFragment.newInstance("con", c), con));
        CallLogPreference log = new CallLogPreference(c, null);
        log.setPath(KEPT);
        assertEquals(KEPT, saveWithNoTap(CallLogPrefFragment.newInstance("log", c), log));
        MsgPreference msg = new MsgPreference(c, null);
        msg.setPath(KEPT);
        assertEquals(KEPT, saveWithNoTap(MsgPrefFragment.newInstance("msg", c), msg));
    }
}

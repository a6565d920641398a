package com.gartetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import com.gartetix.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.scope.Scope;

/**
 * Broadcast receiver that listens for boot completion events.
 * Implements KoinComponent to inject SharedPreferences.
 */
public final class BootCompleteReceiver extends BroadcastReceiver implements KoinComponent {

    /**
     * Resolved on first access rather than in the constructor, so the Koin scope lookup is
     * deferred until the preferences are needed.
     */
    private final Lazy sharedPrefsLazy;

    public BootCompleteReceiver() {
        // Selects the SharedPreferences binding registered under the "setting_pref" qualifier, not
        // an unqualified one.
        StringQualifier qualifier = QualifierKt.named("setting_pref");
        Koin koin = getKoin();
        Scope scope = koin.getScopeRegistry().getRootScope();

        sharedPrefsLazy = LazyKt.lazy(new SharedPreferencesFactory(scope, qualifier, null));
    }

    /**
     * Receives the boot completed broadcast.
     * Logs the selected calendar backup schedule from the default SharedPreferences.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or one without an action is ignored, and nothing is read unless the action
        // is the boot-completed one and a context is present.
        String action = intent != null ? intent.getAction() : null;
        if (action != null
                && StringsKt.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED, false)
                && context != null) {

            // Reads the default preferences file, not the injected "setting_pref" instance; the
            // schedule reads as "0" when never set.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String selectedCalendarSchedule = sharedPref.getString(
                    context.getString(R.string.key_number_schedule_calendar_backup),
                    "0"
            );

            Log.e("BootCompleteReceiver", "selectedCalendarSchedule: " + selectedCalendarSchedule);
        }
    }

    /**
     * Provides Koin instance for dependency injection.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}

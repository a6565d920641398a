/*
 * Shows the device call log in a list and lets the user pick rows to back up or delete. onCreate
 * builds the toolbar and RecyclerView, subscribes handleState to the view model's state, then
 * chains the storage and call log permission checks, the second of which triggers the first load.
 * A long press opens an action mode whose callback gathers the selected rows and hands them to
 * promptBackupName or confirmDelete, which in turn call the view model. handleState turns each
 * resulting state into a progress dialog, toast, list refresh or the backup success screen. The
 * rows live in callsList, which is given to the adapter and refilled by handleState.
 */
package com.gartetix.ui.callhistory;

import adapter.CallLogAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseViewModelActivity;

import com.gartetix.R;
import com.gartetix.ui.drive.BackupSuccessActivity;

import common.ActivityHelper;

import databinding.ActCallLogsBinding;

import extensions.DialogUtils;
import extensions.FileUtils;
import extensions.ToastUtils;
import extensions.ToolbarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import model.CallLogItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import o2.AppKeys;

import org.koin.core.qualifier.QualifierKt;

import app.resources.ViewIds;

import utils.BackupError;
import utils.DividerItemDecoration;

import viewmodel.CallLogsState;
import viewmodel.CallLogsViewModel;

public final class CallLogsActivity extends BaseViewModelActivity<CallLogsViewModel, ActCallLogsBinding> implements PopupMenu.OnMenuItemClickListener {
    public static final Companion Companion = new Companion(null);

    /**
     * Views found by findCachedView, keyed by resource id; only non-null lookups are stored, so a
     * missing view is looked up again on each call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Resolved on the first getViewModel call through CallLogsViewModelProvider with no qualifier
     * or parameters, then reused.
     */
    private final Lazy viewModel = LazyKt.lazy(new CallLogsViewModelProvider(this, null, null));

    /**
     * SharedPreferences from Koin under the "setting_pref" qualifier, resolved on the first
     * getPrefs call; onResume reads the backup name from it.
     */
    private final Lazy prefs = LazyKt.lazy(new CallLogsPrefsProvider(this, QualifierKt.named("setting_pref"), null));

    /**
     * Rows shown by the list; this list is passed to the adapter in setupViews, and handleState
     * clears and refills it before notifying the adapter.
     */
    private ArrayList<CallLogItem> callsList = new ArrayList<>();

    /**
     * Set once in setupViews; getMAdapter throws if it is read before that.
     */
    public CallLogAdapter mAdapter;

    /**
     * Refreshed on every onResume from preferences; used as the prefilled text of the backup name
     * dialog and passed to the success screen when a backup is created.
     */
    private String selectedBackupName;

    public ActivityHelper helper;

    /**
     * Non-null only while selection mode is open; startSelection sets it and onDestroyActionMode
     * clears it.
     */
    private ActionMode actionMode;

    /**
     * Created in setupViews; startSelection asserts that it is set.
     */
    private ActionModeCallback actionModeCallback;

    /**
     * Fallback for selectedBackupName when the preference is absent: the external storage root
     * with /AllBackup/CallLog appended, so a root of /sdcard gives /sdcard/AllBackup/CallLog.
     */
    private String backupPrefix = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/CallLog");

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds an explicit intent for this screen that carries an empty Bundle under the app's
         * bundle key.
         */
        public final Intent getActIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, (Class<?>) CallLogsActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra(AppKeys.INSTANCE.bundleKey(), bundle);
            return intent;
        }
    }

    /**
     * Static shortcut to Companion.getActIntent for callers that don't go through Companion.
     */
    public static Intent newIntent(Context context) {
        return Companion.getActIntent(context);
    }

    /**
     * Drives the contextual action bar used for multi-select: it inflates list_menu, turns the
     * backup and delete items into calls on the activity, and undoes the selection state when the
     * mode ends.
     */
    public final class ActionModeCallback implements ActionMode.Callback {

        /**
         * Runs the adapter's refresh from the callback posted in onDestroyActionMode, after the
         * selections have been cleared.
         */
        private static final void refreshAdapter(CallLogsActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.getMAdapter().refresh();
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            Intrinsics.checkNotNullParameter(actionMode, "mode");
            Intrinsics.checkNotNullParameter(menu, "menu");
            actionMode.getMenuInflater().inflate(R.menu.list_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            Intrinsics.checkNotNullParameter(actionMode, "mode");
            CallLogsActivity callLogsActivity = CallLogsActivity.this;
            // Puts back the primary dark status bar color that startSelection replaced with the
            // action mode color.
            callLogsActivity.getWindow().setStatusBarColor(ContextCompat.getColor(callLogsActivity, R.color.colorPrimaryDark));
            // Clearing the reference lets startSelection open a new mode on the next long press,
            // and stops plain clicks from toggling rows through onSelectionChanged.
            CallLogsActivity.this.setActionMode(null);
            CallLogsActivity.this.getMAdapter().clearSelections();
            ((RecyclerView) CallLogsActivity.this.findCachedView(ViewIds.rvCallLog)).post(new Runnable() {
                @Override
                public final void run() {
                    refreshAdapter(CallLogsActivity.this);
                }
            });
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            Intrinsics.checkNotNullParameter(actionMode, "mode");
            Intrinsics.checkNotNullParameter(menu, "menu");
            // Returning false tells the framework the menu was not changed; updateSelection's
            // invalidate call leads here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            Intrinsics.checkNotNullParameter(actionMode, "mode");
            Intrinsics.checkNotNullParameter(menuItem, "item");
            int itemId = menuItem.getItemId();
            // Backup: the selected rows are gathered before actionMode.finish, because finishing
            // ends in onDestroyActionMode, which clears the adapter's selections.
            if (itemId == R.id.action_backup) {
                SparseBooleanArray selectedItems = CallLogsActivity.this.getMAdapter().getSelectedItems();
                if (selectedItems != null) {
                    CallLogsActivity callLogsActivity = CallLogsActivity.this;
                    ArrayList<CallLogItem> selectedCalls = new ArrayList<>();
                    // Walks the sparse array from its last index down to 0, keeping keys whose
                    // value is true, so rows come out in reverse position order; with true entries
                    // at positions 2, 5 and 7 the list becomes items 7, 5, 2. An empty array gives
                    // size -1, the loop is skipped and the list stays empty.
                    int size = selectedItems.size() - 1;
                    if (size >= 0) {
                        while (true) {
                            int next = size - 1;
                            if (selectedItems.valueAt(size)) {
                                selectedCalls.add(callLogsActivity.getMAdapter().getItem(selectedItems.keyAt(size)));
                            }
                            if (next < 0) {
                                break;
                            }
                            size = next;
                        }
                    }
                    callLogsActivity.promptBackupName(selectedCalls);
                }
                // Ends selection mode whether or not the adapter returned a selection.
                actionMode.finish();
                return true;
            }
            // Delete follows the same collect-then-finish order as backup, but the rows go to
            // confirmDelete.
            if (itemId == R.id.action_delete) {
                SparseBooleanArray selectedItems = CallLogsActivity.this.getMAdapter().getSelectedItems();
                if (selectedItems != null) {
                    CallLogsActivity callLogsActivity = CallLogsActivity.this;
                    ArrayList<CallLogItem> selectedCalls = new ArrayList<>();
                    int size = selectedItems.size() - 1;
                    if (size >= 0) {
                        while (true) {
                            int next = size - 1;
                            if (selectedItems.valueAt(size)) {
                                selectedCalls.add(callLogsActivity.getMAdapter().getItem(selectedItems.keyAt(size)));
                            }
                            if (next < 0) {
                                break;
                            }
                            size = next;
                        }
                    }
                    callLogsActivity.confirmDelete(selectedCalls);
                }
                actionMode.finish();
                return true;
            }
            // Other menu items are left unhandled.
            return false;
        }
    }

    public CallLogsActivity() {
        super(R.layout.act_call_logs);
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefs.getValue();
    }

    /**
     * Must run before anything calls getMAdapter; onCreate calls it before the state observer is
     * added.
     */
    protected final void setupViews() {
        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(ViewIds.toolbar_title);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "toolbar_title");
        ToolbarHelper.setupToolbar(this, toolbar, appCompatTextView, R.string.call_log);
        setHelper(new ActivityHelper(this));
        this.actionModeCallback = new ActionModeCallback();
        // Bridges the adapter's int callbacks to the activity: a click goes to onSelectionChanged,
        // a long click to onItemLongClick, whose Boolean result is passed back.
        final class ItemClickCallback extends Lambda implements Function1 {
            ItemClickCallback() {
                super(1);
            }

            public final void invoke(int position) {
                CallLogsActivity.this.onSelectionChanged(position);
            }

            @Override
            public Object invoke(Object obj) {
                // The generic invoke unboxes the position and returns Unit, since Function1 needs
                // an object result.
                invoke(((Number) obj).intValue());
                return Unit.INSTANCE;
            }
        }
        final class ItemLongClickCallback extends Lambda implements Function1 {
            ItemLongClickCallback() {
                super(1);
            }

            public final Boolean invoke(int position) {
                return CallLogsActivity.this.onItemLongClick(position);
            }

            @Override
            public Object invoke(Object obj) {
                return invoke(((Number) obj).intValue());
            }
        }
        // The adapter receives callsList, the same field that handleState later changes before
        // calling notifyDataSetChanged.
        setMAdapter(new CallLogAdapter(this, this.callsList, new ItemClickCallback(), new ItemLongClickCallback()));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
        // Throws if the divider drawable cannot be loaded, before the list is set up.
        Intrinsics.checkNotNull(drawable);
        // Both insets come from scaled dimension resources and are converted to pixels for the
        // divider decoration.
        int firstInset = ToastUtils.dimenToPx(this, R.dimen._12sdp);
        int secondInset = ToastUtils.dimenToPx(this, R.dimen._10sdp);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(drawable, firstInset, secondInset);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rvCallLog);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(getMAdapter());
    }

    /**
     * Opens the action mode on the first long press only; later long presses while it is open just
     * toggle the row like a click.
     */
    private final void startSelection(int position) {
        if (this.actionMode == null) {
            ActionModeCallback callback = this.actionModeCallback;
            Intrinsics.checkNotNull(callback);
            this.actionMode = startSupportActionMode(callback);
            // Recolors the status bar to match the action bar; onDestroyActionMode restores it.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.actionModeBackColor));
        }
        updateSelection(position);
    }

    @SuppressLint({"StringFormatMatches"})
    private final void updateSelection(int position) {
        getMAdapter().toggleSelection(position);
        int selectedCount = getMAdapter().getSelectedItemCount();
        if (selectedCount == 0) {
            ActionMode actionMode = this.actionMode;
            if (actionMode != null) {
                actionMode.finish();
                return;
            }
            return;
        }
        ActionMode actionMode2 = this.actionMode;
        if (actionMode2 != null) {
            actionMode2.setTitle(String.valueOf(selectedCount));
            // Asks the mode to prepare its menu again; onPrepareActionMode leaves it unchanged.
            actionMode2.invalidate();
        }
    }

    /**
     * Always reports the long press as handled by returning true.
     */
    private final boolean onItemLongClick(int position) {
        startSelection(position);
        return true;
    }

    /**
     * Plain clicks only change the selection while an action mode is open; otherwise they do
     * nothing here.
     */
    private final void onSelectionChanged(int position) {
        if (this.actionMode != null) {
            updateSelection(position);
        }
    }

    /**
     * Maps each view model state to the UI; a state matched by none of these checks is ignored.
     */
    private final void handleState(CallLogsState state) {
        if (state instanceof CallLogsState.PermissionRequired) {
            String string = getString(R.string.need_permission_msg);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.need_permission_msg)");
            ToastUtils.showToast(this, string, Toast.LENGTH_SHORT);
            return;
        }
        if (state instanceof CallLogsState.Loading) {
            // Old rows are dropped and the adapter is told at once, so a reload, such as the one
            // after a delete, shows no stale rows under the progress dialog.
            this.callsList.clear();
            getMAdapter().notifyDataSetChanged();
            showProgressDialog(R.string.loading_data);
            return;
        }
        if (state instanceof CallLogsState.CreatingBackup) {
            showProgressDialog(R.string.creating_backup_file);
            return;
        }
        if (state instanceof CallLogsState.Deleting) {
            showProgressDialog(R.string.deleting_data);
            return;
        }
        // With rows, they are appended to callsList and the list is shown in place of the empty
        // view; with none, only the visibility is swapped and the adapter is not notified.
        if (state instanceof CallLogsState.Loaded) {
            hideProgressDialog();
            CallLogsState.Loaded loaded = (CallLogsState.Loaded) state;
            if (loaded.getCallLogs().size() > 0) {
                this.callsList.addAll(loaded.getCallLogs());
                LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.llCallLoglist);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "llCallLoglist");
                FileUtils.show(linearLayout);
                View emptyView = findCachedView(ViewIds.tvCallLogEmpty);
                Intrinsics.checkNotNullExpressionValue(emptyView, "tvCallLogEmpty");
                FileUtils.hide(emptyView);
                getMAdapter().notifyDataSetChanged();
                return;
            }
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(ViewIds.llCallLoglist);
            Intrinsics.checkNotNullExpressionValue(linearLayout2, "llCallLoglist");
            FileUtils.hide(linearLayout2);
            View emptyView2 = findCachedView(ViewIds.tvCallLogEmpty);
            Intrinsics.checkNotNullExpressionValue(emptyView2, "tvCallLogEmpty");
            FileUtils.show(emptyView2);
            return;
        }
        if (state instanceof CallLogsState.LoadFailed) {
            hideProgressDialog();
            String string2 = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string2, Toast.LENGTH_SHORT);
            return;
        }
        if (state instanceof CallLogsState.BackupCreated) {
            hideProgressDialog();
            // Passes the name read in onResume, not the text typed in the dialog, along with the
            // created file.
            openActivity(BackupSuccessActivity.Companion.newIntent(this, AppKeys.INSTANCE.getCallLogCategory(), ((CallLogsState.BackupCreated) state).getBackupFile(), this.selectedBackupName));
            return;
        }
        if (state instanceof CallLogsState.BackupFailed) {
            hideProgressDialog();
            String string3 = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string3, Toast.LENGTH_SHORT);
            return;
        }
        if (state instanceof CallLogsState.OutOfSpace) {
            hideProgressDialog();
            String string4 = getString(R.string.out_of_space_error);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.out_of_space_error)");
            // A long toast, where the other messages use the short one.
            ToastUtils.showToast(this, string4, Toast.LENGTH_LONG);
            return;
        }
        if (state instanceof CallLogsState.Deleted) {
            hideProgressDialog();
            String string5 = getString(R.string.total_deleted_calls_);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.total_deleted_calls_)");
            // Formats the message with the number of deleted entries; three deleted calls put 3
            // into the string's single placeholder.
            String sFormat = String.format(string5, Arrays.copyOf(new Object[]{Integer.valueOf(((CallLogsState.Deleted) state).getDeletedCalls().size())}, 1));
            Intrinsics.checkNotNullExpressionValue(sFormat, "format(format, *args)");
            ToastUtils.showToast(this, sFormat, Toast.LENGTH_SHORT);
            // Asks the view model to load the call logs again so the list follows the delete.
            getViewModel().loadCallLogs();
            return;
        }
        if (state instanceof CallLogsState.DeleteFailed) {
            hideProgressDialog();
            String string6 = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string6, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public CallLogsViewModel getViewModel() {
        return (CallLogsViewModel) this.viewModel.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException if setupViews has not set the adapter yet; the
     * return null after it is never reached.
     */
    public final CallLogAdapter getMAdapter() {
        CallLogAdapter adapter = this.mAdapter;
        if (adapter != null) {
            return adapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        return null;
    }

    /**
     * Called with null by ActionModeCallback when the mode ends.
     */
    public final void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public final void setHelper(ActivityHelper activityHelper) {
        Intrinsics.checkNotNullParameter(activityHelper, "<set-?>");
        this.helper = activityHelper;
    }

    public final void setMAdapter(CallLogAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.mAdapter = adapter;
    }

    /**
     * Asks for confirmation in a dialog styled for a destructive button; the confirm callback
     * sends the captured list to the view model's deleteCallLogs.
     */
    protected final void confirmDelete(final ArrayList<CallLogItem> selectedCalls) {
        Intrinsics.checkNotNullParameter(selectedCalls, "selectedCalls");
        String string = getString(R.string.delete);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.delete)");
        String string2 = getString(R.string.delete_records_confirm_msg);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.delete_records_confirm_msg)");
        String string3 = getString(R.string.yes);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.yes)");
        String string4 = getString(R.string.no);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.no)");
        final class DeleteConfirmedCallback extends Lambda implements Function0 {
            DeleteConfirmedCallback() {
                super(0);
            }

            @Override
            public Object invoke() {
                deleteSelected();
                return Unit.INSTANCE;
            }

            public final void deleteSelected() {
                CallLogsActivity.this.getViewModel().deleteCallLogs(selectedCalls);
            }
        }
        DialogUtils.showConfirm(this, R.style.AlertDialogTheme_DeleteBtnStyle, string, string2, string3, string4, new DeleteConfirmedCallback());
    }

    /**
     * Shows an input dialog prefilled with selectedBackupName; BackupNameCallback checks what the
     * user enters and starts the backup for the captured rows.
     */
    protected final void promptBackupName(final ArrayList<CallLogItem> selectedCalls) {
        Intrinsics.checkNotNullParameter(selectedCalls, "selectedCalls");
        String dialogKey = BackupError.callLogsBackupName();
        String string = getString(R.string.set_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.set_name)");
        String str = this.selectedBackupName;
        // Throws NullPointerException if selectedBackupName is null, so this relies on onResume
        // having read it first.
        Intrinsics.checkNotNull(str);
        String string2 = getString(R.string.save);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.save)");
        String string3 = getString(R.string.cancel);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.cancel)");
        final class BackupNameCallback extends Lambda implements Function1 {
            BackupNameCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((String) obj);
                return Unit.INSTANCE;
            }

            /**
             * The dialog hands over no blank name, so substring(0, 1) is there.
             */
            public final void invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                String strSubstring = it.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(strSubstring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // If the first character matches the app's first-character pattern it is dropped
                // and only the rest is checked; a four-letter name whose first letter matches is
                // checked as its last three letters. At most one leading character is removed.
                Regex startRegex = new Regex(AppKeys.INSTANCE.getFirstCharPattern());
                if (startRegex.matches(strSubstring)) {
                    String strSubstring2 = it.substring(1);
                    Intrinsics.checkNotNullExpressionValue(strSubstring2, "this as java.lang.String).substring(startIndex)");
                    it = strSubstring2;
                }
                // The whole remaining name must match the name pattern; otherwise no backup starts
                // and an invalid-name message is shown.
                if (new Regex(AppKeys.INSTANCE.getNamePattern()).matches(it)) {
                    CallLogsActivity.this.getViewModel().backupCallLogs(it, selectedCalls);
                } else {
                    CallLogsActivity.this.showInvalidNameMessage();
                }
            }
        }
        DialogUtils.showInputDialog(this, dialogKey, string, str, string2, string3, new BackupNameCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews runs before the observer is registered so handleState finds the adapter in
        // place.
        super.onCreate(savedInstanceState);
        setupViews();
        getViewModel().getState().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                CallLogsActivity.this.handleState((CallLogsState) obj);
            }
        });
        // Starts the permission chain last, after the observer, so the states of the resulting
        // load reach handleState.
        registerPermissionCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a name changed while this screen was paused is picked up; the
        // key comes from a string resource and backupPrefix is the fallback.
        this.selectedBackupName = getPrefs().getString(getResources().getString(R.string.cal_log_key), this.backupPrefix);
    }

    /**
     * Required by PopupMenu.OnMenuItemClickListener; it handles no item and returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // The toolbar's up button closes the screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Looks a view up once and caches it; a null result is returned without being cached.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            cache.put(id, view);
        }
        return view;
    }

    /**
     * Asks for storage permission; only a result of 1 moves on to the call log check, whose
     * callback loads the logs.
     */
    public final void registerPermissionCallback() {
        // once the first permission is granted, the call log permission is checked before loading
        final class StoragePermissionCallback extends Lambda implements Function1 {
            StoragePermissionCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke(((Number) obj).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(int it) {
                if (it == 1) {
                    CallLogsActivity activity = CallLogsActivity.this;
                    activity.checkCallLogPermission(new CallLogPermissionCallback(activity));
                }
            }
        }
        checkStoragePermission(new StoragePermissionCallback());
    }
}

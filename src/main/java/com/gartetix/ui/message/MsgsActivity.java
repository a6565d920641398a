/*
 * Lists SMS messages loaded by MessagesViewModel and lets the user select rows to back them up or
 * delete them. The view model loads, saves and deletes. This activity observes its ViewState and
 * updates the messages list it shares with the adapter, along with progress, toasts and the
 * success screen. A long click opens a selection mode in which taps toggle rows until none remain.
 * Deleting requires this app to be the default SMS app, so that path may first send the user to
 * change the default. initViews must run before anything touches the adapter, preferences or
 * action callback.
 */
package com.gartetix.ui.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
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

import adapters.MessagesAdapter;

import base.BaseViewModelActivity;

import com.gartetix.R;
import com.gartetix.ui.drive.BackupSuccessActivity;

import databinding.ActMsgsBinding;

import extensions.DialogUtils;
import extensions.FileUtils;
import extensions.ToastUtils;
import extensions.ToolbarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import models.MessageItem;

import o2.AppKeys;
import o2.AppLogger;
import utils.BackupError;
import utils.DividerItemDecoration;
import utils.MessageHelper;
import utils.SmsPreferences;

import viewmodels.MessagesViewModel;
import viewmodels.ViewState;

import app.resources.ViewIds;

/**
 * Messages Screen.
 */
public final class MsgsActivity extends BaseViewModelActivity<MessagesViewModel, ActMsgsBinding>
        implements PopupMenu.OnMenuItemClickListener {

    /**
     * Single shared builder behind the static newIntent.
     */
    public static final Launcher launcher = new Launcher(null);
    public MessagesAdapter adapter;
    /**
     * Non-null only while the row selection mode is open. onDestroyActionMode clears it, so the
     * next long click starts a fresh mode.
     */
    private ActionMode actionMode;
    private ActionCallback actionModeCallback;
    private SmsPreferences preferences;
    private String messageSetName;
    /**
     * Request code for the system screen that changes the default SMS app or grants the SMS role.
     */
    private final int changeSmsRequestCode;
    private final int secondRequestCode;
    public MessageHelper helper;
    /**
     * Views found by findViewCached, keyed by resource id.
     */
    public Map<Integer, View> viewCache;
    private final Lazy viewModel;
    private final Lazy settingsPrefs;
    /**
     * This same list instance is handed to MessagesAdapter in initViews. handleViewState fills and
     * empties it, then asks the adapter to redraw.
     */
    private ArrayList<MessageItem> messages;
    private String filterText;
    private String defaultBackupPath;

    public MsgsActivity() {
        super(R.layout.act_msgs);
        this.viewCache = new LinkedHashMap<Integer, View>();
        // Neither the view model nor the settings preferences is resolved here. Each Lazy asks
        // Koin on its first getValue, once the activity exists.
        this.viewModel = LazyKt.lazy(new MessagesViewModelProvider(this, null, null));
        this.settingsPrefs = LazyKt.lazy(new SettingsPrefsProvider(this, org.koin.core.qualifier.QualifierKt.named("setting_pref"), null));
        this.changeSmsRequestCode = 1;
        this.secondRequestCode = 2;
        this.messages = new ArrayList();
        this.filterText = "";
        // Fallback folder for messageSetName when the settings hold none. For example, an external
        // storage root of /sdcard gives /sdcard/AllBackup/Message.
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        sb.append("/AllBackup/Message");
        this.defaultBackupPath = sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before the observer is added, so the adapter and preferences exist when
        // the first state arrives. The observer is bound to this activity's lifecycle.
        initViews();
        getViewModel().getViewState().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                onViewStateChanged(MsgsActivity.this, (ViewState) obj);
            }
        });
        registerPermissionCallback();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every popup item click is reported as unhandled.
        Intrinsics.checkNotNullParameter(item, "item");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow closes this screen; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so a value changed while this screen was paused is picked up.
        // The key comes from the msg_key string resource, and the default is defaultBackupPath.
        this.messageSetName = getSettingsPrefs().getString(getResources().getString(R.string.msg_key), this.defaultBackupPath);
    }

    /**
     * Only views that are found get cached. A missing id returns null and is looked up again on
     * the next call.
     */
    public View findViewCached(int resId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                cache.put(resId, view);
            }
        }
        return view;
    }

    /**
     * Callback for msg row actions
     */
    public final class ActionCallback implements ActionMode.Callback {
        /**
         * Backup and delete both collect the checked rows, hand them on and close the mode; any
         * other item is reported unhandled. A null selection array skips the hand-off but still
         * closes the mode.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(item, "item");
            int id = item.getItemId();
            if (id == R.id.action_backup) {
                SparseBooleanArray selected = getAdapter().getSelectedItems();
                ArrayList<MessageItem> selectedItems = new ArrayList<>();
                if (selected != null) {
                    MsgsActivity this_ = MsgsActivity.this;
                    // Walks the selection array from its last entry down to index 0 and keeps only
                    // keys whose value is true. For entries {2:true, 5:false, 7:true} it visits 7,
                    // 5 and 2 and yields the items at positions 7 and 2, in that order.
                    int size = selected.size() - 1;
                    if(size >=0) {
                        do {
                            int i = size--;
                            if (selected.valueAt(i)) {
                                MessageItem msg = this_.getAdapter().getItem(selected.keyAt(i));
                                selectedItems.add(msg);
                            }
                        } while (size >= 0);
                    }
                    // The backup itself starts only after the name dialog in showBackupNameDialog.
                    MsgsActivity.backupSelected(this_, selectedItems);
                }
                // Finishing the mode calls onDestroyActionMode, which clears the selection.
                mode.finish();
                return true;
            } else if (id != R.id.action_delete) {
                return false;
            } else {
                SparseBooleanArray selected = getAdapter().getSelectedItems();
                if (selected != null) {
                    MsgsActivity this_ = MsgsActivity.this;
                    ArrayList<MessageItem> selectedItems = new ArrayList<>();
                        // Same reverse walk as for backup. If every entry is false, the list stays
                        // empty and is still passed on.
                        if (selected.size()-1>=0) {
                            int i = selected.size()-1;
                            do {
                                if (selected.valueAt(i)) {
                                    MessageItem msg = this_.getAdapter().getItem(selected.keyAt(i));
                                    selectedItems.add(msg);
                                }
                                i--;
                            } while (i>= 0);
                        }
                    // This may first ask the user to make this app the default SMS app; see
                    // requestDeleteMessages.
                    MsgsActivity.deleteSelected(this_, selectedItems);
                }
                mode.finish();
                return true;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(menu, "menu");
            mode.getMenuInflater().inflate(R.menu.list_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            // Restores the status bar color that startActionMode replaced, and drops the mode
            // reference so a later long click opens a new mode.
            MsgsActivity.this.getWindow().setStatusBarColor(ContextCompat.getColor(MsgsActivity.this, R.color.colorPrimaryDark));
            MsgsActivity.this.setActionMode(null);
            // resetSelection runs now. clearSelection is posted to the list's queue, so it runs
            // after the work already waiting on the main thread.
            getAdapter().resetSelection();
            ((RecyclerView) findViewCached(ViewIds.recyclerView)).post(new Runnable() {
                @Override
                public final void run() {
                    clearAdapterSelection(MsgsActivity.this);
                }
            });
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(menu, "menu");
            // Returning false tells the framework the menu was not changed, so the inflated items
            // stay as they are.
            return false;
        }
    }

    /**
     * Explains why the default SMS app must change. Only an OK button is given, and pressing it
     * starts requestDefaultSmsApp.
     */
    private final void showDefaultSmsDialog() {
        String string = getString(R.string.ui_dialog_sms_default_package_change_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.ui_di…ult_package_change_title)");
        String string2 = getString(R.string.ui_dialog_sms_default_package_change_msg);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.ui_di…fault_package_change_msg)");
        String string3 = getString(R.string.ok);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.ok)");
        DialogUtils.showConfirmDialog(this, string, string2, string3, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MsgsActivity.onDefaultSmsConfirmed(MsgsActivity.this);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * From API 19 on, deletion needs this app to be the default SMS app; below that the confirm
     * dialog shows at once. When this app is not the default, the selected items are not deleted
     * here, and the user is sent to change the default instead.
     */
    @TargetApi(19)
    private final void requestDeleteMessages(ArrayList<MessageItem> selectedItems) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (isDefaultSmsApp()) {
                showDeleteConfirmDialog(selectedItems);
                return;
            }
            // The current default package is stored before asking to replace it. A null package
            // stores nothing.
            String defaultPackage = Telephony.Sms.getDefaultSmsPackage(this);
            if (defaultPackage != null) {
                SmsPreferences preferences2 = this.preferences;
                // preferences is set in initViews; reaching this before then throws an
                // uninitialized property error.
                if (preferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferences");
                    preferences2 = null;
                }
                Intrinsics.checkNotNullExpressionValue(defaultPackage, "defaultSmsPackage");
                preferences2.saveDefaultPackage(defaultPackage);
            }
            SmsPreferences smsPreferences = this.preferences;
            if (smsPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                smsPreferences = null;
            }
            // shouldAskDefault picks the path: true goes straight to the system request, and false
            // first shows the explaining dialog, whose OK leads to the same request.
            if (smsPreferences.shouldAskDefault()) {
                requestDefaultSmsApp();
            } else {
                showDefaultSmsDialog();
            }
        } else {
            showDeleteConfirmDialog(selectedItems);
        }
    }

    private final void startActionMode(int position) {
        // A long click while the mode is already open only toggles that row. actionModeCallback
        // comes from initViews, and checkNotNull fails if it is missing.
        if (this.actionMode == null) {
            ActionCallback actionCallback = this.actionModeCallback;
            Intrinsics.checkNotNull(actionCallback);
            this.actionMode = startSupportActionMode(actionCallback);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.actionModeBackColor));
        }
        // The long-pressed row is toggled, so it becomes the first selected item.
        updateSelectionTitle(position);
    }

    private final SharedPreferences getSettingsPrefs() {
        return (SharedPreferences) this.settingsPrefs.getValue();
    }

    @TargetApi(19)
    private final boolean isDefaultSmsApp() {
        // From Android 10 the default SMS app is the holder of the SMS role. areEqual tolerates a
        // null default package, which then counts as not default.
        if (Build.VERSION.SDK_INT >= 29) return getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_SMS);
        return Build.VERSION.SDK_INT >= 19 && Intrinsics.areEqual(getPackageName(), Telephony.Sms.getDefaultSmsPackage(this));
    }

    /**
     * Toggles the row, then shows the new selected count as the title; toggling on a third row,
     * for example, sets the title to 3. When the count falls to zero, the mode is finished
     * instead, which clears the selection through onDestroyActionMode.
     */
    @SuppressLint({"StringFormatMatches"})
    private final void updateSelectionTitle(int position) {
        getAdapter().toggleSelection(position);
        int count = getAdapter().getSelectedCount();
        ActionMode actionMode2 = this.actionMode;
        if (actionMode2 != null) {
            if (count == 0) {
                actionMode2.finish();
                return;
            }
            actionMode2.setTitle(String.valueOf(count));
            actionMode2.invalidate();
        }
    }

    /**
     * Plain taps toggle rows only while a selection mode is open; otherwise they do nothing here.
     */
    private final void onSelectionChanged(int position) {
        if (this.actionMode != null) {
            updateSelectionTitle(position);
        }
    }

    /**
     * The long click is always reported as consumed.
     */
    private final boolean onItemLongClicked(int position) {
        startActionMode(position);
        return true;
    }

    /**
     * Loading, CreatingBackup and Deleting show progress text, and NeedPermission only shows a
     * toast. Every other state hides the progress first, then shows the list, the empty view, the
     * success screen or a toast.
     */
    private final void handleViewState(ViewState viewState) {
        View tvMsgEmpty;
        String string;
        if (viewState instanceof ViewState.NeedPermission) {
            String string2 = getString(R.string.need_permission_msg);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.need_permission_msg)");
            ToastUtils.showToast(this, string2, Toast.LENGTH_SHORT);
        } else if (viewState instanceof ViewState.Loading) {
            // Empties the shared list, so that if Loaded follows, its append starts from an empty
            // list.
            this.messages.clear();
            getAdapter().notifyData();
            showLoading(R.string.loading_data);
        } else if (viewState instanceof ViewState.CreatingBackup) {
            showLoading(R.string.creating_backup_file);
        } else if (viewState instanceof ViewState.Deleting) {
            showLoading(R.string.deleting_data);
        } else if (viewState instanceof ViewState.Loaded) {
            hideLoading();
            // An empty result swaps in the empty view and leaves the list and adapter untouched.
            if (((ViewState.Loaded) viewState).getMessages().size() <= 0) {
                LinearLayout llMsglist = (LinearLayout) findViewCached(ViewIds.llMsglist);
                Intrinsics.checkNotNullExpressionValue(llMsglist, "llMsglist");
                FileUtils.hideView(llMsglist);
                tvMsgEmpty = findViewCached(ViewIds.tvMsgEmpty);
                Intrinsics.checkNotNullExpressionValue(tvMsgEmpty, "tvMsgEmpty");
                FileUtils.showView(tvMsgEmpty);
                return;
            }
            // Appends rather than replaces, so rows already in the list stay.
            this.messages.addAll(((ViewState.Loaded) viewState).getMessages());
            LinearLayout llMsglist2 = (LinearLayout) findViewCached(ViewIds.llMsglist);
            Intrinsics.checkNotNullExpressionValue(llMsglist2, "llMsglist");
            FileUtils.showView(llMsglist2);
            tvMsgEmpty = findViewCached(ViewIds.tvMsgEmpty);
            Intrinsics.checkNotNullExpressionValue(tvMsgEmpty, "tvMsgEmpty");
            FileUtils.hideView(tvMsgEmpty);
            getAdapter().notifyData();
        } else if (viewState instanceof ViewState.Failed) {
            hideLoading();
            String string3 = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string3, Toast.LENGTH_SHORT);
        } else if (viewState instanceof ViewState.BackupCreated) {
            hideLoading();
            // Opens the success screen with the SMS category, the new file name and the folder
            // read in onResume.
            openActivity(BackupSuccessActivity.Companion.newIntent(this, AppKeys.INSTANCE.getSmsCategory(), ((ViewState.BackupCreated) viewState).getFileName(), this.messageSetName));
        } else if (viewState instanceof ViewState.Error) {
            hideLoading();
            String string4 = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string4, Toast.LENGTH_SHORT);
        } else if (viewState instanceof ViewState.OutOfSpace) {
            hideLoading();
            String string5 = getString(R.string.out_of_space_error);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.out_of_space_error)");
            ToastUtils.showToast(this, string5, Toast.LENGTH_LONG);
        } else if (viewState instanceof ViewState.Deleted) {
            hideLoading();
            String string6 = getString(R.string.total_deleted_msgs_);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(R.string.total_deleted_msgs_)");
            // The number of deleted items fills the format string; 4 deletions, for example, put 4
            // into the text. The messages are then loaded again through the view model.
            String format = String.format(string6, Arrays.copyOf(new Object[]{((ViewState.Deleted) viewState).getDeletedItems().size()}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            ToastUtils.showToast(this, format, Toast.LENGTH_SHORT);
            getViewModel().loadMessages();
        } else if (viewState instanceof ViewState.Unknown) {
            hideLoading();
            string = getString(R.string.something_wrong);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.something_wrong)");
            ToastUtils.showToast(this, string, Toast.LENGTH_SHORT);
        }
    }

    /**
     * This and the other static methods below let the anonymous callbacks reach the private
     * methods of a given activity.
     */
    public static final void onDefaultSmsConfirmed(MsgsActivity this_) {
        this_.requestDefaultSmsApp();
    }

    /**
     * On API 29 and up, asks for the SMS role. Below that, opens the system change-default screen
     * only when this app is not already the default. Any exception shows a toast and is logged
     * under InnerHome; this includes the NullPointerException from equals when there is no default
     * package.
     */
    @TargetApi(19)
    private final void requestDefaultSmsApp() {
        try {
            // From Android 10 the system asks the user to give this app the SMS role.
            if (Build.VERSION.SDK_INT >= 29) {
                startActivityForResult(getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS), this.changeSmsRequestCode);
                return;
            }
            boolean equals = Telephony.Sms.getDefaultSmsPackage(this).equals(getPackageName());
            if (!equals) {
                Intent callIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT).putExtra("package", getPackageName());
                Intrinsics.checkNotNullExpressionValue(callIntent, "Intent(Telephony.Sms.Int…ACKAGE_NAME, packageName)");
                startActivityForResult(callIntent, this.changeSmsRequestCode);
            }
        } catch (Exception e) {
            ToastUtils.showToast(this, "Default SMS application not found, Please check your SMS app.", Toast.LENGTH_SHORT);
            AppLogger.INSTANCE.logError("InnerHome", e);
        }
    }

    public static final void backupSelected(MsgsActivity this_, ArrayList selectedItems) {
        this_.showBackupNameDialog(selectedItems);
    }

    /**
     * The callback runs the deletion and is the only action passed to the dialog.
     */
    private final void showDeleteConfirmDialog(ArrayList<MessageItem> selectedItems) {
        DialogUtils.showConfirm(this, R.style.AlertDialogTheme_DeleteBtnStyle, getString(R.string.delete), getString(R.string.delete_records_confirm_msg), getString(R.string.yes), getString(R.string.no), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getViewModel().deleteMessages(selectedItems);
                return Unit.INSTANCE;
            }
        });
    }

    private final void showBackupNameDialog(ArrayList<MessageItem> selectedItems) {
        // The field starts with BackupError's default name; the message shows messageSetName, the
        // folder.
        String dialog_hint = BackupError.messagesBackupName();
        String string = getString(R.string.set_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.set_name)");
        String str = this.messageSetName;
        Intrinsics.checkNotNull(str);
        String string2 = getString(R.string.save);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.save)");
        String string3 = getString(R.string.cancel);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.cancel)");
        DialogUtils.showInputDialog(this, dialog_hint, string, str, string2, string3, new Function1<String, Unit>() {
            // Drops a leading character that matches the first-character pattern, then checks the
            // rest against the name pattern. A match starts the backup with that name and the
            // selected items; anything else shows the error.
            public final void handleName(String str) {
                Intrinsics.checkNotNullParameter(str, "it");
                // The dialog hands over no blank name, so charAt(0) is there.
                String firstChar = new StringBuilder().append(str.charAt(0)).append("").toString();
                // Only the first character is tested here; the full pattern check follows on what
                // remains.
                if (new Regex(AppKeys.INSTANCE.getFirstCharPattern()).matches(firstChar)) {
                    str = str.substring(1);
                    Intrinsics.checkNotNullExpressionValue(str, "this as java.lang.String).substring(startIndex)");
                }
                if (new Regex(AppKeys.INSTANCE.getNamePattern()).matches(str)) {
                    getViewModel().saveBackup(str, selectedItems);
                } else {
                    MsgsActivity.showInvalidNameError(MsgsActivity.this);
                }
            }

            @Override
            public Unit invoke(String str) {
                handleName(str);
                return Unit.INSTANCE;
            }
        });
    }

    public static final void showInvalidNameError(MsgsActivity this_) {
        this_.showError();
    }

    public static final void deleteSelected(MsgsActivity this_, ArrayList selectedItems) {
        this_.requestDeleteMessages(selectedItems);
    }

    public static final void onItemClicked(MsgsActivity this_, int it) {
        this_.onSelectionChanged(it);
    }

    public static final boolean onItemLongClick(MsgsActivity this_, int it) {
        return this_.onItemLongClicked(it);
    }

    public static final void onViewStateChanged(MsgsActivity this_, ViewState it) {
        this_.handleViewState(it);
    }

    public final void registerPermissionCallback() {
        // Listens on request code 13. Only a result of 1 starts loading messages; any other result
        // is ignored.
        registerRequestCallback(13, new Function1<Integer, Unit>() {
            public final void handlePermissionResult(int i) {
                if (i == 1) {
                    MsgsActivity.this.getViewModel().loadMessages();
                }
            }

            @Override
            public Unit invoke(Integer num) {
                handlePermissionResult(num.intValue());
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Throws, naming mAdapter, if called before initViews sets the adapter.
     */
    public final MessagesAdapter getAdapter() {
        MessagesAdapter messagesAdapter = this.adapter;
        if (messagesAdapter != null) {
            return messagesAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        return null;
    }

    /**
     * The first call resolves the model through MessagesViewModelProvider, and later calls return
     * that same instance.
     */
    @Override
    public MessagesViewModel getViewModel() {
        return (MessagesViewModel) this.viewModel.getValue();
    }

    /**
     * The action callback, preferences, helper and adapter are all created here, before any list
     * event or view state can use them. The adapter gets the same messages list that
     * handleViewState fills.
     */
    protected final void initViews() {
        Toolbar toolbar = (Toolbar) findViewCached(ViewIds.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ViewIds.toolbarTitle);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "toolbar_title");
        ToolbarHelper.setupToolbar(this, toolbar, appCompatTextView, R.string.sms);
        this.actionModeCallback = new ActionCallback();
        this.preferences = new SmsPreferences(this);
        setHelper(new MessageHelper(this));
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        Intrinsics.checkNotNull(divider);
        // The divider is inset by two dimension values converted to pixels. The drawable must
        // exist, or checkNotNull throws.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(divider, ToastUtils.dimenToPx(this, R.dimen._15sdp), ToastUtils.dimenToPx(this, R.dimen._10sdp));
        // Taps go to onSelectionChanged and long clicks to onItemLongClicked, each through a
        // static bridge.
        setAdapter(new MessagesAdapter(this, this.messages, new Function1<Integer, Unit>() {
            public final void handleClick(int i) {
                MsgsActivity.onItemClicked(MsgsActivity.this, i);
            }

            @Override
            public Unit invoke(Integer num) {
                handleClick(num.intValue());
                return Unit.INSTANCE;
            }
        }, new Function1<Integer, Boolean>() {
            public final Boolean handleLongClick(int position) {
                return MsgsActivity.onItemLongClick(MsgsActivity.this, position);
            }

            @Override
            public Boolean invoke(Integer num) {
                return handleLongClick(num.intValue());
            }
        }));
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(getAdapter());
    }

    /**
     * Posted from onDestroyActionMode, so it runs after the mode has closed.
     */
    private static final void clearAdapterSelection(MsgsActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getAdapter().clearSelection();
    }

    /**
     * onDestroyActionMode sets this to null, which marks that no selection mode is open.
     */
    public final void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public final void setAdapter(MessagesAdapter messagesAdapter) {
        Intrinsics.checkNotNullParameter(messagesAdapter, "<set-?>");
        this.adapter = messagesAdapter;
    }

    public final void setHelper(MessageHelper messageHelper) {
        Intrinsics.checkNotNullParameter(messageHelper, "<set-?>");
        this.helper = messageHelper;
    }

    /**
     * Delegates to the shared Launcher.
     */
    public static Intent newIntent(Context context) {
        return launcher.newIntent(context);
    }

    /**
     * Messages Screen
     */
    public static final class Launcher {
        /**
         * The marker constructor only forwards to this private one, which lets the outer class
         * create the single shared instance.
         */
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each intent carries an empty bundle under the app's bundle key, so no other data is
         * passed.
         */
        public final Intent newIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MsgsActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra(AppKeys.INSTANCE.bundleKey(), bundle);
            return intent;
        }
    }
}

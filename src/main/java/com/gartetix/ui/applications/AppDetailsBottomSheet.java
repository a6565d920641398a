package com.gartetix.ui.applications;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.ChipDetailBinding;

import app.resources.StringRes;
import resources.StyleRes;

import com.gartetix.helpers.AppAction;
import com.gartetix.helpers.AppUtils;
import com.gartetix.model.AppItemModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import views.ViewVisibilityUtils;

/**
 * A modal bottom sheet dialog for displaying and performing actions on application items.
 * This bottom sheet shows detailed information about an app and provides various actions
 * such as backup, launch, uninstall, share, etc.
 */
public final class AppDetailsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Interface for handling action callbacks from the bottom sheet.
     */
    public interface ActionCallback {
        /**
         * Called when an action is selected by the user.
         * 
         * @param action The ID of the selected action
         */
        void onActionSelected(int action);
    }

    /**
     * Companion object containing factory methods for creating the bottom sheet.
     * Uses static variables to pass data to the dialog.
     */
    public static final class Companion {
        /**
         * Bit 4 of the mask marks the third parameter, hide, as omitted, so it falls back to
         * false; the handler argument is ignored.
         */
        public static /* synthetic */ AppDetailsBottomSheet create$default(Companion companion, ActionCallback actionCallback, AppItemModel appItemModel, boolean hide, int mask, Object handler) {
            if ((mask & 4) != 0) {
                hide = false;
            }
            return companion.create(actionCallback, appItemModel, hide);
        }

        /**
         * Creates a new instance of AppDetailsBottomSheet with the specified parameters.
         * 
         * @param actionCallback The callback to handle action selections
         * @param appItemModel The app item to display details for
         * @param hide When true, shows the install, upload, share and delete options
         *             and hides the installed-app details
         * @return A new instance of AppDetailsBottomSheet
         */
        public final AppDetailsBottomSheet create(ActionCallback actionCallback, AppItemModel appItemModel, boolean hide) {
            // The statics must be assigned before the instance is built, because onViewCreated
            // reads them rather than anything stored on the instance.
            setCallback(actionCallback);
            setAppItem(appItemModel);
            setHideMoreOptions(hide);
            return new AppDetailsBottomSheet();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * State lives in static fields, not fragment arguments, so every sheet shares the values set
     * by the most recent create call, and a sheet recreated by the system reads whatever was set
     * last.
     */
    private static AppItemModel appItem = null;
    private static ActionCallback callback = null;
    private static boolean hideMoreOptions = false;

    public static final void setCallback(ActionCallback newCallback) {
        callback = newCallback;
    }

    public static final void setHideMoreOptions(boolean hide) {
        hideMoreOptions = hide;
    }

    private ChipDetailBinding binding;
    public static final Companion Companion = new Companion(null);

    /**
     * Creates and configures the dialog instance.
     * 
     * @param bundle The saved instance state, if available
     * @return The configured Dialog instance
     */
    @Override
    public BottomSheetDialog onCreateDialog(Bundle bundle) {
        return new BottomSheetDialog(B1(), getTheme());
    }

    /**
     * Inflates the layout and initializes the view.
     * 
     * @param layoutInflater The LayoutInflater object that can be used to inflate any views
     * @param viewGroup If non-null, this is the parent view that the fragment's UI should be attached to
     * @param bundle If non-null, this fragment is being re-constructed from a previous saved state
     * @return The View for the fragment's UI
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = ChipDetailBinding.inflate(layoutInflater, viewGroup, false);
        LinearLayout root = this.binding.getRoot();
        return root;
    }

    /**
     * Called immediately after onCreateView has returned.
     * Sets up the UI with app information and configures button listeners.
     * 
     * @param view The View returned by onCreateView
     * @param bundle If non-null, this fragment is being re-constructed from a previous saved state
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A null appItem leaves the labels unfilled, but the click listeners below are still
        // attached.
        AppItemModel appItemModel = appItem;
        if (appItemModel != null) {
            // An in-memory icon takes priority; the URI is used only when getAppIcon returns null.
            if (appItemModel.getAppIcon() != null) {
                Glide.with(B1()).load(appItemModel.getAppIcon()).a(AppUtils.INSTANCE.requestOptions()).into(this.binding.ivIconBtmDlgMoreOpt);
            } else {
                Glide.with(B1()).load(appItemModel.getAppIconUri()).a(AppUtils.INSTANCE.requestOptions()).into(this.binding.ivIconBtmDlgMoreOpt);
            }
            // A null split flag is treated the same as false, and the split marker stays hidden.
            if (appItemModel.getSplit() == null || !appItemModel.getSplit().booleanValue()) {
                ViewVisibilityUtils.hide(this.binding.ivSplitBtmDlgMoreOpt);
            } else {
                ViewVisibilityUtils.show(this.binding.ivSplitBtmDlgMoreOpt);
            }
            // In the default mode the installed-app details are filled in; otherwise they are
            // hidden and file actions are offered instead.
            if (!hideMoreOptions) {
                ViewVisibilityUtils.show(this.binding.chpBackupBtmDlgMoreOpt);
                ViewVisibilityUtils.show(this.binding.chpLaunchBtmDlgMoreOpt);
                ViewVisibilityUtils.show(this.binding.chpPlayStoreBtmDlgMoreOpt);
                ViewVisibilityUtils.show(this.binding.chpInfoBtmDlgMoreOpt);
                this.binding.tvInstalledValueBtmDlgMoreOpt.setText(appItemModel.getAppInstalledDate());
                // 0x81: FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
                if ((appItemModel.getAppInfo().flags & 129) > 0) {
                    this.binding.tvTypeValueBtmDlgMoreOpt.setText(a0(StringRes.typeSystemApp));
                    ViewVisibilityUtils.hide(this.binding.chpUnInstallBtmDlgMoreOpt);
                } else {
                    this.binding.tvTypeValueBtmDlgMoreOpt.setText(a0(StringRes.typeUserApp));
                    ViewVisibilityUtils.show(this.binding.chpUnInstallBtmDlgMoreOpt);
                }
                // Below API 24 the min and target versions are shown as "-" instead of being read
                // from the model.
                if (Build.VERSION.SDK_INT >= 24) {
                    this.binding.tvMinValueBtmDlgMoreOpt.setText(AppUtils.INSTANCE.formatVersion(appItemModel.getMinVersion()));
                } else {
                    this.binding.tvMinValueBtmDlgMoreOpt.setText("-");
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    this.binding.tvTargetValueBtmDlgMoreOpt.setText(AppUtils.INSTANCE.formatVersion(appItemModel.getTargetVersion()));
                } else {
                    this.binding.tvTargetValueBtmDlgMoreOpt.setText("-");
                }
            } else {
                // A null installed flag counts as not installed, so the install chip is shown.
                if (appItemModel.getInstalled() == null || !appItemModel.getInstalled().booleanValue()) {
                    ViewVisibilityUtils.show(this.binding.chpInstallBtmDlgMoreOpt);
                }
                ViewVisibilityUtils.show(this.binding.chpUploadBtmDlgMoreOpt);
                ViewVisibilityUtils.show(this.binding.chpShareBtmDlgMoreOpt);
                ViewVisibilityUtils.show(this.binding.chpDeleteBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvTypeLblBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvMinLblBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvTargetLblBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvInstalledLblBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvTypeValueBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvMinValueBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvTargetValueBtmDlgMoreOpt);
                ViewVisibilityUtils.hide(this.binding.tvInstalledValueBtmDlgMoreOpt);
            }
            this.binding.tvAppNameBtmDlgMoreOpt.setText(appItemModel.getAppNm());
            this.binding.tvDateBtmDlgMoreOpt.setText(appItemModel.getAppLastModifiedDate());
            this.binding.tvModifiedValueBtmDlgMoreOpt.setText(appItemModel.getAppLastModifiedDate());
            // Version and code are joined with no space, for example "1.2(34)".
            this.binding.tvVersionValueBtmDlgMoreOpt.setText(appItemModel.getAppVersion() + "(" + appItemModel.getVersionCode() + ")");
            this.binding.tvSizeValueBtmDlgMoreOpt.setText(appItemModel.getAppSize());
            this.binding.tvPackageValueBtmDlgMoreOpt.setText(appItemModel.getPkgNm());
        }
        // Every listener calls the static callback with no null check, so a click fails if the
        // callback was never set or was cleared.
        this.binding.chpBackupBtmDlgMoreOpt.setOnClickListener(view2 -> {
            // The callback runs before Z1, so it sees the action while the sheet is still
            // attached.
            callback.onActionSelected(AppAction.Actions.INSTANCE.backup());
            Z1();
        });
        this.binding.chpLaunchBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.launch());
            Z1();
        });
        this.binding.chpUnInstallBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.uninstall());
            Z1();
        });
        this.binding.chpPlayStoreBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.playStore());
            Z1();
        });
        this.binding.chpInfoBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.info());
            Z1();
        });
        this.binding.chpUploadBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.upload());
            Z1();
        });
        this.binding.chpInstallBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.install());
            Z1();
        });
        this.binding.chpShareBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.share());
            // For share and delete, Z1 runs only when p0() returns true, because the callback may
            // already have changed the fragment's state.
            if (p0()) {
                Z1();
            }
        });
        this.binding.chpDeleteBtmDlgMoreOpt.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.delete());
            if (p0()) {
                Z1();
            }
        });
    }

    /**
     * Returns the theme to be used for the bottom sheet.
     * 
     * @return The resource ID of the theme to use
     */
    @Override
    public int getTheme() {
        return StyleRes.bottomSheetTheme;
    }

    public static final void setAppItem(AppItemModel appItemModel) {
        appItem = appItemModel;
    }

    /**
     * Shows the bottom sheet dialog.
     * 
     * @param manager The FragmentManager for the transaction
     * @param str The tag for the dialog fragment
     */
    @Override
    public void show(FragmentManager manager, String str) {
        // A new transaction adds the fragment under the given tag and commits it through i(),
        // without going through the base show logic.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, str);
        transaction.i();
    }
}

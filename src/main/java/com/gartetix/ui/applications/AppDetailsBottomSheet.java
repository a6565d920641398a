package com.gartetix.ui.applications;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.ChipDetailBinding;

import app.resources2.StringRes;
import app.resources.StyleIds;

import com.gartetix.helpers.AppAction;
import com.gartetix.helpers.AppUtils;
import com.gartetix.model.AppItemModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import extensions.FileUtils;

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
     * Hands the data to the new sheet's fields.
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
            // The fields must be assigned before the sheet is shown, because onViewCreated reads
            // them.
            AppDetailsBottomSheet sheet = new AppDetailsBottomSheet();
            sheet.setCallback(actionCallback);
            sheet.setAppItem(appItemModel);
            sheet.setHideMoreOptions(hide);
            return sheet;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * State lives in each sheet's fields, not fragment arguments, so a sheet that the system
     * recreates (after a rotation or a restart) has none, and closes in onCreate.
     */
    private AppItemModel appItem = null;
    private ActionCallback callback = null;
    private boolean hideMoreOptions = false;

    public final void setCallback(ActionCallback newCallback) {
        callback = newCallback;
    }

    public final void setHideMoreOptions(boolean hide) {
        hideMoreOptions = hide;
    }

    private ChipDetailBinding binding;
    public static final Companion Companion = new Companion(null);

    /**
     * A sheet rebuilt by the fragment manager has no item or callback, and its new host does not
     * know the item: it closes instead of acting for a destroyed host.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (appItem == null) {
            dismiss();
        }
    }

    /**
     * Creates and configures the dialog instance.
     * 
     * @param bundle The saved instance state, if available
     * @return The configured Dialog instance
     */
    @Override
    public BottomSheetDialog onCreateDialog(Bundle bundle) {
        return new BottomSheetDialog(requireContext(), getTheme());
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
        return this.binding.getRoot();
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
                Glide.with(requireContext()).load(appItemModel.getAppIcon()).apply(AppUtils.INSTANCE.requestOptions()).into(this.binding.iconImage);
            } else {
                Glide.with(requireContext()).load(appItemModel.getAppIconUri()).apply(AppUtils.INSTANCE.requestOptions()).into(this.binding.iconImage);
            }
            // A null split flag is treated the same as false, and the split marker stays hidden.
            if (appItemModel.getSplit() == null || !appItemModel.getSplit().booleanValue()) {
                FileUtils.hide(this.binding.trailingImage);
            } else {
                FileUtils.show(this.binding.trailingImage);
            }
            // In the default mode the installed-app details are filled in; otherwise they are
            // hidden and file actions are offered instead.
            if (!hideMoreOptions) {
                FileUtils.show(this.binding.filterChip1);
                FileUtils.show(this.binding.filterChip2);
                FileUtils.show(this.binding.filterChip4);
                FileUtils.show(this.binding.filterChip5);
                this.binding.detailText4.setText(appItemModel.getAppInstalledDate());
                // 0x81: FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
                if ((appItemModel.getAppInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                    this.binding.detailText1.setText(getString(StringRes.typeSystemApp));
                    FileUtils.hide(this.binding.filterChip3);
                } else {
                    this.binding.detailText1.setText(getString(StringRes.typeUserApp));
                    FileUtils.show(this.binding.filterChip3);
                }
                // Below API 24 the min and target versions are shown as "-" instead of being read
                // from the model.
                if (Build.VERSION.SDK_INT >= 24) {
                    this.binding.detailText2.setText(AppUtils.INSTANCE.formatVersion(appItemModel.getMinVersion()));
                } else {
                    this.binding.detailText2.setText("-");
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    this.binding.detailText3.setText(AppUtils.INSTANCE.formatVersion(appItemModel.getTargetVersion()));
                } else {
                    this.binding.detailText3.setText("-");
                }
            } else {
                // A null installed flag counts as not installed, so the install chip is shown.
                if (appItemModel.getInstalled() == null || !appItemModel.getInstalled().booleanValue()) {
                    FileUtils.show(this.binding.filterChip7);
                }
                FileUtils.show(this.binding.filterChip6);
                FileUtils.show(this.binding.filterChip8);
                FileUtils.show(this.binding.filterChip9);
                FileUtils.hide(this.binding.secondaryText);
                FileUtils.hide(this.binding.tertiaryText);
                FileUtils.hide(this.binding.descriptionText);
                FileUtils.hide(this.binding.captionText);
                FileUtils.hide(this.binding.detailText1);
                FileUtils.hide(this.binding.detailText2);
                FileUtils.hide(this.binding.detailText3);
                FileUtils.hide(this.binding.detailText4);
            }
            this.binding.titleText.setText(appItemModel.getAppNm());
            this.binding.primaryText.setText(appItemModel.getAppLastModifiedDate());
            this.binding.detailText5.setText(appItemModel.getAppLastModifiedDate());
            // Version and code are joined with no space, for example "1.2(34)".
            this.binding.detailText6.setText(appItemModel.getAppVersion() + "(" + appItemModel.getVersionCode() + ")");
            this.binding.detailText7.setText(appItemModel.getAppSize());
            this.binding.detailText8.setText(appItemModel.getPkgNm());
        }
        // Every listener calls the callback with no null check: create sets it, and a sheet
        // rebuilt without one has closed in onCreate.
        this.binding.filterChip1.setOnClickListener(view2 -> {
            // The callback runs before dismiss, so it sees the action while the sheet is still
            // attached.
            callback.onActionSelected(AppAction.Actions.INSTANCE.backup());
            dismiss();
        });
        this.binding.filterChip2.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.launch());
            dismiss();
        });
        this.binding.filterChip3.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.uninstall());
            dismiss();
        });
        this.binding.filterChip4.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.playStore());
            dismiss();
        });
        this.binding.filterChip5.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.info());
            dismiss();
        });
        this.binding.filterChip6.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.upload());
            dismiss();
        });
        this.binding.filterChip7.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.install());
            dismiss();
        });
        this.binding.filterChip8.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.share());
            // For share and delete, dismiss runs only while the sheet is added, because the callback may
            // already have changed the fragment's state.
            if (isAdded()) {
                dismiss();
            }
        });
        this.binding.filterChip9.setOnClickListener(view2 -> {
            callback.onActionSelected(AppAction.Actions.INSTANCE.delete());
            if (isAdded()) {
                dismiss();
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
        return StyleIds.bottomSheetTheme;
    }

    public final void setAppItem(AppItemModel appItemModel) {
        appItem = appItemModel;
    }

    /**
     * Shows the bottom sheet dialog.
     * 
     * @param manager The FragmentManager for the transaction
     * @param str The tag for the dialog fragment
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // A new transaction adds the fragment under the given tag and commits it,
        // without going through the base show logic.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }
}

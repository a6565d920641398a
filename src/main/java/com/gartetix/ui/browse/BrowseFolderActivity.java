/*
 * Lets the user pick a folder on device storage, saves it as the backup location for one data
 * type, and closes. On create it reads the data type from the intent bundle and wires the buttons.
 * It then shows a permission overlay or lists storage: with more than one storage volume it lists
 * the volume roots first, otherwise it opens primary external storage directly. Clicking a folder
 * descends into it and pushes the folder being left onto pathStack; the parent entry pops it back,
 * so items, currentDir, selectedPath, pathStack and isRootList always change together. Saving a
 * path on a removable card first needs a persisted document-tree grant, and a banner ad loads once
 * its container is laid out unless the user is ad-free.
 */
package com.gartetix.ui.browse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButton;

import adapter.BrowseFolderAdapter;

import base.BaseViewModelActivity;

import databinding.ActivityBrowseFolderBinding;

import extensions.DialogUtils;
import extensions.FileUtils;
import extensions.StorageUtils;
import extensions.ToastUtils;
import extensions.ToolbarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import model.FolderItem;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;

import helpers.PermissionHelper;

import o2.AdPreferences;
import o2.AppKeys;
import o2.AppLogger;

import utils.DividerItemDecoration;

import viewmodel.BrowseFolderViewModel;

/**
 * Shows one folder level at a time in a RecyclerView backed by the shared items list; the select
 * button is enabled only while selectedPath is non-empty.
 */
public final class BrowseFolderActivity extends BaseViewModelActivity<BrowseFolderViewModel, ActivityBrowseFolderBinding> {
    /**
     * Cache of views by id, filled lazily by findViewCached; only successful lookups are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Resolved through Koin on first access by getViewModel, not at construction.
     */
    private final Lazy<ViewModel> viewModel;
    /**
     * Settings preferences, looked up in Koin by the "setting_pref" qualifier the first time
     * getPrefs is called.
     */
    private final Lazy<SharedPreferences> prefsDelegate;
    /**
     * Holds the ad-free flag and the saved document-tree URI; resolved on first use.
     */
    private final Lazy<AdPreferences> adPreferencesDelegate;
    private final String TAG;
    /**
     * Folder whose children are listed now; stays null while only the volume roots are shown and
     * none has been opened.
     */
    private File currentDir;
    /**
     * Absolute path of the folder being left, captured just before descending so it can be pushed
     * onto pathStack.
     */
    private String previousPath;
    /**
     * Path the select button will save; empty on the volume-root list, which keeps the button
     * disabled.
     */
    private String selectedPath;
    private BrowseFolderAdapter adapter;
    /**
     * Single list instance shared with every adapter; the loaders clear and refill it in place
     * rather than replacing it.
     */
    private final ArrayList<FolderItem> items;
    /**
     * Absolute paths of the parent folders above currentDir; empty means the top of a volume has
     * been reached.
     */
    private final Stack<String> pathStack;
    /**
     * One entry per storage volume from getExternalFilesDirs, used to build the root list and to
     * decide whether a parent entry is shown at the top of a volume.
     */
    private File[] rootFiles;
    /**
     * True while the list shows volume roots instead of a folder's contents.
     */
    private boolean isRootList;
    /**
     * Data type read from the intent bundle; onSaveClick matches it against the AppKeys types to
     * pick the preference key.
     */
    private int storageKey;
    private AdView adView;
    /**
     * Guards the layout callback, which can run on every layout pass, so the ad request is made
     * once.
     */
    private boolean adLoaded;

    /**
     * Passes the layout id to the base class; the lazy delegates only capture lookups here, so no
     * Koin access happens during construction.
     */
    public BrowseFolderActivity() {
        super(com.gartetix.R.layout.activity_browse_folder);
        this.viewModel = LazyKt.lazy(new Function0<ViewModel>() {
            @Override
            public ViewModel invoke() {
                return (ViewModel) ViewModelLazyKt.viewModelForClass(BrowseFolderActivity.this, Reflection.getOrCreateKotlinClass(BrowseFolderViewModel.class), null, BrowseFolderActivity.this, null, null, null).getValue();
            }
        });
        StringQualifier qualifier = QualifierKt.named("setting_pref");
        this.prefsDelegate = LazyKt.lazy(new Function0<SharedPreferences>() {
            @Override
            public SharedPreferences invoke() {
                return ComponentCallbackExtKt.getKoin(BrowseFolderActivity.this).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
            }
        });
        this.adPreferencesDelegate = LazyKt.lazy(new Function0<AdPreferences>() {
            @Override
            public AdPreferences invoke() {
                return ComponentCallbackExtKt.getKoin(BrowseFolderActivity.this).get(Reflection.getOrCreateKotlinClass(AdPreferences.class), null, null);
            }
        });
        this.TAG = "BrowseFolderActivity";
        this.selectedPath = "";
        this.items = new ArrayList<>();
        this.pathStack = new Stack<>();
    }

    /**
     * Handles a tap on a list row: the parent entry goes up one level and any other entry descends
     * into that folder.
     */
    private final void onItemClick(int position) {
        BrowseFolderAdapter folderAdapter = this.adapter;
        Intrinsics.checkNotNull(folderAdapter);
        String folder = folderAdapter.getItem(position).getPath();
        // An empty path marks the "parent folder" entry
        if (folder.length() == 0) {

            // At the top of a volume there is no stored parent, so going up means returning to the
            // volume-root list, with the selection cleared.
            if (this.pathStack.empty()) {
                if (rootFiles != null) {
                    isRootList = true;
                    setSelectedPath("");
                    addRootItems(rootFiles);
                    setupAdapter();
                }
            } else {
                // Pops the folder left last; e.g. from /storage/emulated/0/DCIM the stack holds
                // /storage/emulated/0, which becomes currentDir again.
                File parentDir = new File(pathStack.pop());
                currentDir = parentDir;

                loadFolderItems(currentDir);
                // The adapter is kept because loadFolderItems refilled the same items list it
                // already holds, so a data-changed notice is enough.
                BrowseFolderAdapter currentAdapter = this.adapter;
                Intrinsics.checkNotNull(currentAdapter);
                currentAdapter.notifyDataSetChanged();
                if (currentDir != null) {
                    File dir = currentDir;
                    Intrinsics.checkNotNull(dir);
                    String absolutePath = dir.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "currentDir!!.absolutePath");
                    selectedPath = absolutePath;
                }
                AppCompatTextView pathView = (AppCompatTextView) findViewCached(com.gartetix.R.id.tvPathActBrowseFolder);
                pathView.setText(selectedPath);
            }
        } else {
            // A normal row: its path is the absolute path of a folder or a volume root.
            File clickedFile = new File(folder);

            // On the root list there is no folder being left, so previousPath stays as it is;
            // selectedPath changes only when the directory branch below opens the folder.
            if (currentDir != null && !isRootList) {
                File dir = currentDir;
                Intrinsics.checkNotNull(dir);
                previousPath = dir.getAbsolutePath();
            }

            // If the entry is no longer a directory, only the path label below is refreshed and
            // nothing is loaded.
            if (clickedFile.isDirectory()) {
                File newDir = new File(folder);
                currentDir = newDir;

                // Trace from the root list: wasRootList is true, so nothing is pushed and
                // isRootList turns false; a later tap inside a folder finds wasRootList false and
                // pushes previousPath. The parent entry then pops back to it, and an empty stack
                // returns to the roots.
                boolean wasRootList = isRootList;
                if (pathStack.isEmpty() && isRootList) isRootList = false;
                if (!wasRootList && clickedFile.isDirectory()) pathStack.push(previousPath);
                else if (isRootList) isRootList = false;

                // Runs after the push, so the stack is no longer empty when a nested folder is
                // listed and the parent entry gets added.
                loadFolderItems(currentDir);
                setupAdapter();
                selectedPath = folder;
            }

            // Shows the folder just opened, or the previous selection if the tap did not open a
            // folder.
            AppCompatTextView pathView = (AppCompatTextView) findViewCached(com.gartetix.R.id.tvPathActBrowseFolder);
            pathView.setText(selectedPath);

        }

        // Re-evaluated after every tap; going back to the volume roots empties selectedPath and
        // disables saving.
        MaterialButton selectButton = (MaterialButton) findViewCached(com.gartetix.R.id.btnSelectActBrowseFolder);
        selectButton.setEnabled(!(selectedPath == null || selectedPath.length() == 0));
    }

    /**
     * Builds a fresh adapter over the shared items list and routes row taps to onItemClick.
     */
    private final void setupAdapter() {
        this.adapter = new BrowseFolderAdapter(this.items, position -> {
            onItemClick(position);
            return Unit.INSTANCE;
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(com.gartetix.R.id.rvActBrowseFolder);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Besides the toolbar title, reads which data type is being configured and sets up the list's
     * animator and dividers.
     */
    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewCached(com.gartetix.R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        AppCompatTextView toolbarTitle = (AppCompatTextView) findViewCached(com.gartetix.R.id.toolbar_title);
        Intrinsics.checkNotNullExpressionValue(toolbarTitle, "toolbar_title");
        ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, com.gartetix.R.string.select_storage_path);

        boolean hasStorageKey = false;

        String storageTypeKey = AppKeys.INSTANCE.getStorageTypeKey();
        // The bundle and the type key are both optional; when either is missing storageKey falls
        // back to 0.
        Bundle bundle = getIntent().getBundleExtra(AppKeys.INSTANCE.getBundleExtraKey());
        if (bundle != null) {
            if (bundle.containsKey(storageTypeKey)) {
                hasStorageKey = true;
            }
        }

        if (hasStorageKey) {
            storageKey = bundle.getInt(storageTypeKey);
        } else {
            storageKey = 0;
        }

        Drawable divider = ContextCompat.getDrawable(this, com.gartetix.R.drawable.divider_file);
        Intrinsics.checkNotNull(divider);

        // The two zeros are passed straight to DividerItemDecoration, whose meaning is defined
        // there.
        DividerItemDecoration decoration = new DividerItemDecoration(divider, 0, 0);
        RecyclerView recyclerView = (RecyclerView) findViewCached(com.gartetix.R.id.rvActBrowseFolder);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Picks the starting view: the volume-root list when the app-specific directories show more
     * than one volume, otherwise the contents of primary external storage.
     */
    private final void loadStorage() {
        rootFiles = ContextCompat.getExternalFilesDirs(this, null);

        if (this.rootFiles != null) {
            Intrinsics.checkNotNull(this.rootFiles);
            if (this.rootFiles.length > 1) {
                isRootList = true;
                addRootItems(this.rootFiles);
                setupAdapter();
            } else {
                // With one volume there is no root list, so the folder opens directly and its path
                // is preselected, enabling the select button.
                setCurrentDir(Environment.getExternalStorageDirectory());
                loadFolderItems(getCurrentDir());
                setupAdapter();
                if (getCurrentDir() != null) {
                    File currentDir = getCurrentDir();
                    Intrinsics.checkNotNull(currentDir);
                    String pathName = currentDir.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(pathName, "currentDir!!.absolutePath");
                    setSelectedPath(pathName);
                }

                AppCompatTextView sTextView = (AppCompatTextView) findViewCached(com.gartetix.R.id.tvPathActBrowseFolder);
                sTextView.setText(getSelectedPath());
            }
        }
        // On the multi-volume path selectedPath is still empty here, so saving stays disabled
        // until a folder is opened.
        MaterialButton selectButton = (MaterialButton) findViewCached(com.gartetix.R.id.btnSelectActBrowseFolder);
        CharSequence path = this.selectedPath;
        selectButton.setEnabled(!(path == null || path.length() == 0));
    }

    /**
     * Wires the permission, cancel and select buttons to the static handlers below.
     */
    private final void setupListeners() {
        ((MaterialButton) findViewCached(com.gartetix.R.id.btnAllowActBrowseFolder)).setOnClickListener(view -> onPermissionClick(BrowseFolderActivity.this, view));
        ((MaterialButton) findViewCached(com.gartetix.R.id.btnCancelActBrowseFolder)).setOnClickListener(view -> onCloseClick(BrowseFolderActivity.this, view));
        ((MaterialButton) findViewCached(com.gartetix.R.id.btnSelectActBrowseFolder)).setOnClickListener(view -> onSaveClick(BrowseFolderActivity.this, view));
    }

    /**
     * Asks the base class for storage permission; only a callback result of 1 hides the overlay
     * and loads storage, any other result leaves the overlay up.
     */
    private static final void onPermissionClick(BrowseFolderActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.requestStoragePermission(result -> {
            if (result == 1) {
                FileUtils.hide(activity.findViewCached(com.gartetix.R.id.viewPermissionActBrowseFolder));
                activity.loadStorage();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Closes without saving anything.
     */
    private static final void onCloseClick(BrowseFolderActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Stores selectedPath under the preference key for storageKey and closes the screen.
     */
    private static final void onSaveClick(BrowseFolderActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Paths on a removable card need a granted document tree first
        if (StorageUtils.isSdCardPath(activity, activity.selectedPath)) {
            // A card path is saved only when a tree URI is stored and card access is confirmed;
            // otherwise the user is sent to grant access and nothing is saved yet.
            CharSequence treeUri = activity.getAdPrefs().getSafTreeUri();
            if ((treeUri == null || treeUri.length() == 0) || !StorageUtils.hasSdCardAccess(activity)) {
                activity.showPermissionDialog(activity.selectedPath);
                return;
            }
        }

        SharedPreferences prefs = activity.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Each data type has its own key; if storageKey matches none of them, nothing is written
        // but the screen still closes.
        if (activity.storageKey == AppKeys.INSTANCE.getAppsType()) {
            editor.putString(activity.getString(com.gartetix.R.string.app_key), activity.selectedPath);
        } else if (activity.storageKey == AppKeys.INSTANCE.getContactsType()) {
            editor.putString(activity.getString(com.gartetix.R.string.con_key), activity.selectedPath);
        } else if (activity.storageKey == AppKeys.INSTANCE.getMessagesType()) {
            editor.putString(activity.getString(com.gartetix.R.string.msg_key), activity.selectedPath);
        } else if (activity.storageKey == AppKeys.INSTANCE.getCallLogsType()) {
            editor.putString(activity.getString(com.gartetix.R.string.cal_log_key), activity.selectedPath);
        } else if (activity.storageKey == AppKeys.INSTANCE.getCalendarType()) {
            editor.putString(activity.getString(com.gartetix.R.string.cal_key), activity.selectedPath);
        }
        // commit writes synchronously, so the value is on disk before finish runs.
        editor.commit();
        activity.finish();
    }

    /**
     * Works out an adaptive banner size from the container width converted to dp.
     */
    private final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        // The width is in pixels and is 0 before layout, hence the screen-width fallback; e.g.
        // 1080 px at density 2.625 gives 411 dp.
        float adWidth = ((FrameLayout) this.findViewCached(com.gartetix.R.id.adViewContainer)).getWidth();

        if (adWidth == 0.0F) {
            adWidth = (float) outMetrics.widthPixels;
        }

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidth / density));
        Intrinsics.checkNotNullExpressionValue(adSize, "getCurrentOrientationAnc\u2026nnerAdSize(this, adWidth)");
        return adSize;
    }

    /**
     * Called once from onLayoutReady, after the ad container has a real width for getAdSize.
     */
    private final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.adView;
        if (adView != null) {
            adView.setAdUnitId(AppKeys.INSTANCE.getBannerAdUnitId());
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);

            // The listener is attached after loadAd has been called, and its failure callback does
            // nothing.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            });
        }
    }

    /**
     * First call resolves the Koin binding; later calls return the same instance.
     */
    private final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefsDelegate.getValue();
    }

    private final AdPreferences getAdPrefs() {
        return (AdPreferences) this.adPreferencesDelegate.getValue();
    }

    /**
     * Order matters: the toolbar reads storageKey before any save can happen, and listeners exist
     * before the permission overlay is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
        setupListeners();

        // Without permission only the overlay shows and no storage is read; loading then waits for
        // onPermissionClick.
        if (!PermissionHelper.INSTANCE.hasStoragePermission(this)) {
            FileUtils.show(this.findViewCached(com.gartetix.R.id.viewPermissionActBrowseFolder));
        } else {
            FileUtils.hide(this.findViewCached(com.gartetix.R.id.viewPermissionActBrowseFolder));
            loadStorage();
        }

        // The AdView is created and added now, but requested only after the container's first
        // layout pass.
        if (!getAdPrefs().isAdFree()) {
            this.adView = new AdView(this);
            ((FrameLayout) this.findViewCached(com.gartetix.R.id.adViewContainer)).addView(this.adView);
            // The adaptive banner size needs the laid-out container width
            ((FrameLayout) this.findViewCached(com.gartetix.R.id.adViewContainer)).getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> onLayoutReady(this));
        }
    }

    /**
     * The global layout callback stays registered, so the flag keeps it from requesting more than
     * one ad.
     */
    private static final void onLayoutReady(BrowseFolderActivity activity) {
        if (!activity.adLoaded) {
            activity.adLoaded = true;
            activity.loadAd();
        }
    }

    /**
     * Pauses the banner before the activity itself pauses.
     */
    @Override
    protected void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Resumes the banner only after the activity has resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Destroys the banner before the base teardown; adView is null when the user is ad-free.
     */
    @Override
    protected void onDestroy() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * The toolbar's home arrow closes the screen, the same as cancel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the list with at most two rows, internal storage and SD card, each pointing at the
     * volume root taken from its app-specific directory.
     */
    private final void addRootItems(File[] folder) {
        this.items.clear();
        ArrayList<String> roots = new ArrayList<>();
        int count = 0;

        for (int index = 0; index < folder.length; ++index) {
            File root = folder[index];
            // Null entries (volumes not available), hidden or missing directories are skipped and
            // are not counted.
            if (root != null && root.exists() && root.isAbsolute() && root.isDirectory() && !root.isHidden()) {
                String path = root.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(path, "path");
                // Cut the app-specific part to get the storage volume root
                int markerAt = StringsKt.indexOf(path, "/Android/data/", 0, false);
                // Keeps the prefix before /Android/data/; e.g.
                // /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0. Only the
                // first two valid roots are considered, and a root without the marker is counted
                // but adds nothing.
                if (markerAt >= 0 && markerAt <= path.length() && count < 2) {
                    String volumeRoot = path.substring(0, markerAt);
                    Intrinsics.checkNotNullExpressionValue(volumeRoot, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    roots.add(volumeRoot);
                }
                ++count;
            }
        }

        if (roots.size() > 0) {
            // Counts the volume's direct children for the subtitle; more than one uses the plural
            // label, and zero, one or an unreadable listing use the singular.
            File[] internalFiles = (new File(roots.get(0))).listFiles();

            String internalInfo;
            if (internalFiles != null) {
                if (internalFiles.length > 1) {
                    internalInfo = internalFiles.length + " " + getString(com.gartetix.R.string.items);
                } else {
                    internalInfo = internalFiles.length + " " + getString(com.gartetix.R.string.item);
                }
            } else {
                internalInfo = "0 " + getString(com.gartetix.R.string.item);
            }

            String rootPath = roots.get(0);
            Intrinsics.checkNotNullExpressionValue(rootPath, "rootPaths[0]");
            this.items.add(new FolderItem(getString(com.gartetix.R.string.internal_storage),
                    "Folder", rootPath, internalInfo, 0L));
        }

        // The second collected root is shown as the SD card; with one root only the internal row
        // appears.
        if (roots.size() > 1 && roots.get(1) != null) {
            File[] sdFiles = (new File(roots.get(1))).listFiles();

            String sdInfo;
            if (sdFiles != null) {
                if (sdFiles.length > 1) {
                    sdInfo = sdFiles.length + " " + getString(com.gartetix.R.string.items);
                } else {
                    sdInfo = sdFiles.length + " " + getString(com.gartetix.R.string.item);
                }
            } else {
                sdInfo = "0 " + getString(com.gartetix.R.string.item);
            }

            String sdPath = roots.get(1);
            Intrinsics.checkNotNullExpressionValue(sdPath, "rootPaths[1]");
            this.items.add(new FolderItem(getString(com.gartetix.R.string.sd_card),
                    "Folder", sdPath, sdInfo, 0L));
        }
    }

    /**
     * Opens the system document-tree picker with the advanced-storage hint; failure to launch is
     * only logged.
     */
    private final void openStorageSaf() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            startActivityForResult(intent, AppKeys.RequestCodes.INSTANCE.getSafRequestCode());
        } catch (Exception e) {
            AppLogger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Asks the user to grant tree access for the given path and opens the picker if they confirm.
     */
    public final void showPermissionDialog(String path) {
        String title = this.getString(com.gartetix.R.string.needsaccess);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.needsaccess)");
        // The path is placed between the two summary strings, so they need their own spacing
        // around it.
        String message = this.getString(com.gartetix.R.string.needsaccesssummary) + path + this.getString(com.gartetix.R.string.needsaccesssummary1);
        String positive = this.getString(com.gartetix.R.string.enable);
        Intrinsics.checkNotNullExpressionValue(positive, "getString(R.string.enable)");
        String negative = this.getString(com.gartetix.R.string.cancel);
        Intrinsics.checkNotNullExpressionValue(negative, "getString(R.string.cancel)");
        DialogUtils.showConfirmDialog(this, title, message, positive, negative, () -> {
            openStorageSaf();
            return Unit.INSTANCE;
        });
    }

    /**
     * Handles only the tree-picker result; a cancelled result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        } else {
            if (requestCode == AppKeys.RequestCodes.INSTANCE.getSafRequestCode()) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    // isCorrectSafRoot decides whether the chosen tree is acceptable; the URI is
                    // stored, then read and write access is persisted so it holds across restarts.
                    if (treeUri != null && this.isCorrectSafRoot(treeUri)) {
                        this.getAdPrefs().setSafTreeUri(treeUri.toString());
                        this.getContentResolver().takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String success = getString(com.gartetix.R.string.permission_granted_saf);
                        Intrinsics.checkNotNullExpressionValue(success, "getString(R.string.permission_granted_saf)");
                        ToastUtils.showToast(this, success, Toast.LENGTH_SHORT);
                    } else {
                        String error = getString(com.gartetix.R.string.wrong_root_selected);
                        Intrinsics.checkNotNullExpressionValue(error, "getString(R.string.wrong_root_selected)");
                        ToastUtils.showToast(this, error, Toast.LENGTH_SHORT);
                        openStorageSaf();
                    }
                } else {
                    String error = getString(com.gartetix.R.string.wrong_root_selected);
                    Intrinsics.checkNotNullExpressionValue(error, "getString(R.string.wrong_root_selected)");
                    ToastUtils.showToast(this, error, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Refills items with a parent entry when one applies, then the visible subfolders of folder,
     * then sorts the whole list.
     */
    public final void loadFolderItems(File folder) {
        this.items.clear();
        // The "parent folder" entry is left out at the top of a single storage volume
        if (!this.pathStack.empty() || rootFilesCount() > 1) {
            // The parent entry has an empty path, which onItemClick treats as going up.
            ArrayList<FolderItem> list = this.items;
            String parentFolder = this.getString(com.gartetix.R.string.parent_folder);
            Intrinsics.checkNotNullExpressionValue(parentFolder, "getString(R.string.parent_folder)");
            list.add(new FolderItem("...", "back", "", parentFolder, 0L));
        }

        // Throws if folder is null; callers pass currentDir after setting it.
        Intrinsics.checkNotNull(folder);
        // listFiles is null for an unreadable folder; the null check inside the try then throws,
        // and the catch leaves the list holding only the parent entry.
        File[] dirs = folder.listFiles();

        try {
            Intrinsics.checkNotNullExpressionValue(dirs, "dirs");
            int count = dirs.length;

            for (int index = 0; index < count; ++index) {
                File dir = dirs[index];
                if (dir.isDirectory() && !dir.isHidden()) {
                    String childInfo;
                    File[] children = dir.listFiles();

                    // Counts direct children; exactly one uses the singular label, so an empty or
                    // unreadable folder reads as 0 with the plural.
                    int childCount = children != null ? children.length : 0;
                    String countText = String.valueOf(childCount);
                    if (childCount == 1) {
                        childInfo = countText + " " + this.getString(com.gartetix.R.string.item);
                    } else {
                        childInfo = countText + " " + this.getString(com.gartetix.R.string.items);
                    }
                    String absolutePath = dir.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "ff.absolutePath");
                    Long lastModified = dir.lastModified();
                    this.items.add(new FolderItem(dir.getName(), "Folder", absolutePath, childInfo, lastModified));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts by FolderItem's own ordering, which decides where the parent entry ends up.
        CollectionsKt.sort(items);
    }

    /**
     * Number of volume entries, null ones included; throws if called before loadStorage has set
     * rootFiles.
     */
    private int rootFilesCount() {
        File[] files = this.rootFiles;
        Intrinsics.checkNotNull(files);
        return files.length;
    }

    public final File getCurrentDir() {
        return this.currentDir;
    }

    public final void setCurrentDir(File file) {
        this.currentDir = file;
    }

    public final String getSelectedPath() {
        return this.selectedPath;
    }

    /**
     * Rejects null, so clearing the selection uses the empty string.
     */
    public final void setSelectedPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.selectedPath = path;
    }

    /**
     * Triggers the lazy Koin lookup on first call.
     */
    @Override
    public BrowseFolderViewModel getViewModel() {
        return (BrowseFolderViewModel) this.viewModel.getValue();
    }

    /**
     * Looks up a view once and reuses it; a missing id returns null and is searched again on the
     * next call.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

}

/*
 * Lets the user browse storage folders and pick a backup file, returning its path to the caller as
 * the activity result. Listing is delegated to BrowseViewModel: the activity calls loadDirectory
 * or setRootPaths, then reacts to the ViewState values it posts by changing the items list that
 * BrowseAdapter displays. Navigation state lives in currentDir, currentPath, previousPath,
 * pathStack, atRootLevel and rootPaths, and both item clicks and loaded-file states update it.
 * Order matters: initViews must create rootPaths and the adapter before the state observer fires,
 * and loadStorageRoots must set externalDirs before a RootPathsLoaded state reaches
 * fallbackToDefaultPath. An adaptive banner ad is shown unless ads were removed.
 */
package com.gartetix.ui.browse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetix.R;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.resources.ViewIds;

import adapters.BrowseAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import base.BaseViewModelActivity;

import databinding.BrowseFileBinding;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;

import model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import extensions.FileUtils;
import extensions.ToastUtils;
import extensions.ToolbarHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import o2.AdPreferences;
import o2.AppKeys;
import o2.AppLogger;
import utils.DividerItemDecoration;
import helpers.PermissionHelper;

import com.google.android.gms.common.util.ArrayUtils;

import filebrowser.BrowseViewModel;
import filebrowser.ViewState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BrowseFileActivity extends BaseViewModelActivity<BrowseViewModel, BrowseFileBinding> {
    /**
     * Holds newIntent, so callers can build a launch intent that carries the picker type in the
     * form initViews expects.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Maps view ids to views already found, so findViewCached calls findViewById at most once per
     * id that resolves.
     */
    public Map<Integer, View> viewCache;
    private final Lazy viewModel;

    /**
     * Chosen by newIntent and read back in initViews, with 0 used when the extra is absent; it
     * picks the toolbar title and the default folder, and is passed to every loadDirectory call.
     */
    private int pickerType;
    /**
     * Folder the browser opens in: a stored preference for the picker type, or one of the fixed
     * folders below. It stays null when pickerType matches no known type.
     */
    private String defaultPath;

    private String appsPath;

    private String contactsPath;

    private String messagePath;

    private String callLogPath;

    private String calendarPath;

    /**
     * Filled by loadStorageRoots from ContextCompat.getExternalFilesDirs. fallbackToDefaultPath
     * treats a length above 1 as having more than one storage volume.
     */
    private File[] externalDirs;
    private final Lazy prefs;
    private final Lazy crashlytics;
    /**
     * This same list instance is given to every BrowseAdapter, so handleState changes it in place
     * and then notifies the adapter instead of passing a new list.
     */
    private final ArrayList<FileItem> items;

    private BrowseAdapter adapter;

    /**
     * Holds the folders left by descending into a subfolder. It is pushed here and handed to the
     * view model on each loadDirectory call.
     */
    private final Stack<String> pathStack;

    private File currentDir;
    private String currentPath;
    private String previousPath;
    /**
     * True while the list shows the storage roots rather than the contents of a folder. Going up
     * from a root path sets it, and entering a folder from there clears it without pushing onto
     * pathStack.
     */
    private boolean atRootLevel;

    /**
     * Created in initViews. RootPathsLoaded fills it and RootPathsCleared empties it;
     * handleItemClick checks whether currentPath is one of these paths.
     */
    private ArrayList<String> rootPaths;

    private AdView adView;
    private boolean adLoaded = false;
    private final Lazy adSettings;

    /**
     * Builds a banner request and sizes the ad from the container width. The listener ignores load
     * failures, so a failed ad just leaves the container empty.
     */
    private final void loadAd() {
        AdRequest createAdRequest = new AdRequest.Builder().build();

        AdView adView = this.adView;
        if (adView != null) {
            adView.setAdUnitId(AppKeys.INSTANCE.getAdUnitId());
            adView.setAdSize(createAdSize());
            adView.loadAd(createAdRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            });
        }
    }

    /**
     * The global layout listener registered in onCreate stays attached and fires on every layout
     * pass; this flag turns every call after the first into a no-op, so only one ad request is
     * ever made.
     */
    private final void loadAdOnce() {
        if (!this.adLoaded) {
            this.adLoaded = true;
            loadAd();
        }
    }

    /**
     * The lazy fields only resolve their Koin bindings on first access, so nothing is looked up
     * until a method needs it. The SharedPreferences binding is the one qualified as
     * "setting_pref".
     */
    public BrowseFileActivity() {
        super(R.layout.activity_browse_file);
        StringQualifier named = QualifierKt.named("setting_pref");
        this.prefs = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return ComponentCallbackExtKt.getKoin(BrowseFileActivity.this).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), named, (Function0) null);
            }
        });
        this.crashlytics = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return ComponentCallbackExtKt.getKoin(BrowseFileActivity.this).get(Reflection.getOrCreateKotlinClass(FirebaseCrashlytics.class), (Qualifier) null, (Function0) null);
            }
        });
        this.viewModel = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return ViewModelLazyKt.viewModelForClass(BrowseFileActivity.this, Reflection.getOrCreateKotlinClass(BrowseViewModel.class), (Qualifier) null, BrowseFileActivity.this, (Function0) null, (String) null, (Function0) null).getValue();
            }
        });
        this.adSettings = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return ComponentCallbackExtKt.getKoin(BrowseFileActivity.this).get(Reflection.getOrCreateKotlinClass(AdPreferences.class), (Qualifier) null, (Function0) null);
            }
        });
        this.items = new ArrayList<>();
        this.pathStack = new Stack<>();
        this.viewCache = new LinkedHashMap();
        // The five fallback folders are fixed subfolders of external storage, one per picker type,
        // used when no preference overrides them.
        this.appsPath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/Applications");
        this.contactsPath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/Contacts");
        this.messagePath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/Message");
        this.callLogPath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/CallLog");
        this.calendarPath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/AllBackup/Calendar");
    }

    private final AdPreferences getAdSettings() {
        return (AdPreferences) this.adSettings.getValue();
    }

    /**
     * Converts the container width from pixels to density-independent units, as the adaptive
     * banner API expects. For example, 1080 px at density 2.75 gives (int) 392.7 = 392. Before
     * layout the container is 0 wide, so the full screen width in pixels is used instead.
     */
    private final AdSize createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        FrameLayout frameLayout = (FrameLayout) findViewCached(ViewIds.adViewContainer);
        float width = frameLayout.getWidth();
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
        Intrinsics.checkNotNullExpressionValue(currentOrientationAnchoredAdaptiveBannerAdSize, "getCurrentOrientationAnc…nnerAdSize(this, adWidth)");
        return currentOrientationAnchoredAdaptiveBannerAdSize;
    }

    private final FirebaseCrashlytics getCrashlytics() {
        return (FirebaseCrashlytics) this.crashlytics.getValue();
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefs.getValue();
    }

    @Override
    public BrowseViewModel getViewModel() {
        return (BrowseViewModel) this.viewModel.getValue();
    }

    /**
     * Reads the picker type, sets the toolbar title, resolves the starting folder and prepares the
     * list. It runs before the ViewState observer is registered, so rootPaths and the adapter
     * already exist when the first state arrives.
     */
    private final void initViews() {
        String pickerTypeKey = AppKeys.INSTANCE.getPickerTypeKey();
        Bundle bundleExtra = getIntent().getBundleExtra(AppKeys.INSTANCE.getArgsKey());
        Integer num = null;
        if (bundleExtra != null && bundleExtra.containsKey(pickerTypeKey))
            num = Integer.valueOf(bundleExtra.getInt(pickerTypeKey));
        // A missing bundle or key leaves the type at 0, which matches a known type only if one of
        // the AppKeys constants is 0.
        this.pickerType = num == null ? 0 : num.intValue();
        Toolbar toolbar = (Toolbar) findViewCached(ViewIds.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ViewIds.toolbar_title);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "toolbar_title");
        // The app picker gets the check title, and every other type gets the select-backup-file
        // title.
        ToolbarHelper.setupToolbar(this, toolbar, appCompatTextView, this.pickerType == AppKeys.INSTANCE.getAppPickerType() ? R.string.check : R.string.select_backup_file);
        resolveDefaultPath();
        this.currentPath = this.defaultPath;
        this.rootPaths = new ArrayList<>();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_file);
        Intrinsics.checkNotNull(drawable);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(drawable, ToastUtils.dimenToPx(this, R.dimen._5sdp), ToastUtils.dimenToPx(this, R.dimen._12sdp));
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerViewActBrowseFile);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Binds the shared items list. The list stays empty until the view model posts files.
        setupAdapter();
        ((AppCompatTextView) findViewCached(ViewIds.textPathActBrowseFile)).setText(this.defaultPath);
    }

    /**
     * Gives the view model the app-specific external directories, one per mounted volume. Any
     * root-path state that results goes through handleState, whose RootPathsLoaded branch relies
     * on externalDirs being set here first.
     */
    private final void loadStorageRoots() {
        this.externalDirs = ContextCompat.getExternalFilesDirs(this, null);
        File[] fileArr = this.externalDirs;
        if (fileArr != null) {
            getViewModel().setExternalDirs(fileArr);
        }
    }

    /**
     * Runs for a click on a position. An empty path goes up: from a root path it shows the root
     * list, and from anywhere else it loads the parent with reset false. A folder is entered, and
     * a non-empty file is returned to the caller. Exceptions are logged and the screen stays as it
     * was.
     */
    private final void handleItemClick(int position) {
        try {
            BrowseAdapter browseAdapter = this.adapter;
            ArrayList arrayList = null;
            if (browseAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
                browseAdapter = null;
            }
            String path = browseAdapter.getItem(position).getPath();
            // An item with an empty path leads one level up
            if (path.length() == 0) {
                // rootPaths is turned into an array only so ArrayUtils.contains can test whether
                // currentPath is itself a storage root.
                ArrayList<String> collection = this.rootPaths;
                if (collection == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootPaths");
                    collection = null;
                }
                Object[] array = collection.toArray(new String[0]);
                String current = this.currentPath;
                Intrinsics.checkNotNull(current);
                if (ArrayUtils.contains((String[]) array, current)) {
                    this.atRootLevel = true;
                    BrowseViewModel viewModel2 = getViewModel();
                    ArrayList<String> arrayList2 = this.rootPaths;
                    if (arrayList2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootPaths");
                    } else {
                        arrayList = arrayList2;
                    }
                    viewModel2.setRootPaths(arrayList);
                } else {
                    // A path with no parent, such as "/", does nothing when going up.
                    File file = new File(this.currentPath);
                    if (file.getParent() != null) {
                        this.currentDir = new File(file.getParent());
                        getViewModel().loadDirectory(this.currentDir, this.pathStack, this.defaultPath, false, this.pickerType);
                    }
                }
            } else {
                // At root level currentDir still holds the folder shown before the roots, so
                // recording it as previousPath would be wrong; previousPath therefore changes only
                // inside a folder. currentPath follows each folder entered, from anywhere.
                File shownDir = this.currentDir;
                if (shownDir != null && !this.atRootLevel) {
                    Intrinsics.checkNotNull(shownDir);
                    this.previousPath = shownDir.getAbsolutePath();
                }
                File clicked = new File(path);
                if (clicked.isDirectory()) {
                    this.currentDir = new File(path);
                    this.currentPath = path;
                    // wasAtRootLevel keeps the flag from before this click. Entering a folder from
                    // the roots (wasAtRootLevel true) clears the flag and pushes nothing. For example, from
                    // folder /a, clicking /a/b sets previousPath to /a, then pushes /a.
                    boolean wasAtRootLevel = this.atRootLevel;
                    if (this.pathStack.isEmpty() && this.atRootLevel) {
                        this.atRootLevel = false;
                    }
                    if (!wasAtRootLevel && clicked.isDirectory()) {
                        this.pathStack.push(this.previousPath);
                    } else if (this.atRootLevel) {
                        this.atRootLevel = false;
                    }
                    getViewModel().loadDirectory(this.currentDir, this.pathStack, this.defaultPath, true, this.pickerType);
                } else if (new File(path).length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(AppKeys.INSTANCE.getSelectedPathKey(), path);
                    intent.putExtra(AppKeys.INSTANCE.getDefaultPathKey(), this.defaultPath);
                    // The caller gets both the chosen file and the folder the browser started in.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String string = getString(R.string.str_selected_file_empty);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.str_selected_file_empty)");
                    ToastUtils.showToast(this, string, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.logError("BrowseFileAct", e);
        }
    }

    /**
     * Applies one state from the view model. List states change the shared items list and refresh
     * the adapter, root states change rootPaths, and message states show a toast when their text
     * is non-null.
     */
    private final void handleState(ViewState viewState) {
        if (viewState instanceof ViewState.RootPathsCleared) {
            ArrayList<String> arrayList = this.rootPaths;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootPaths");
                arrayList = null;
            }
            arrayList.clear();
        } else if (viewState instanceof ViewState.ItemsCleared) {
            this.items.clear();
            BrowseAdapter browseAdapter = this.adapter;
            if (browseAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
                browseAdapter = null;
            }
            browseAdapter.notifyDataSetChanged();
        } else if (viewState instanceof ViewState.ItemsReset) {
            this.items.clear();
            BrowseAdapter browseAdapter = this.adapter;
            if (browseAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
                browseAdapter = null;
            }
            browseAdapter.notifyDataSetChanged();
        } else if (viewState instanceof ViewState.RootPathsLoaded) {
            ArrayList<String> arrayList = this.rootPaths;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootPaths");
                arrayList = null;
            }
            arrayList.addAll(((ViewState.RootPathsLoaded) viewState).getPaths());
            // Once the root list is known, the initial folder is loaded through
            // fallbackToDefaultPath.
            fallbackToDefaultPath();
        } else if (viewState instanceof ViewState.ErrorMessage) {
            String message = ((ViewState.ErrorMessage) viewState).getMessage();
            if (message != null) {
                ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
            }
        } else if (viewState instanceof ViewState.FilesLoaded) {
            this.items.addAll(((ViewState.FilesLoaded) viewState).getFiles());
            // A reset rebuilds the adapter around the same list and returns early, so currentPath
            // is not synced from currentDir in this branch; a click that enters a folder sets it.
            if (((ViewState.FilesLoaded) viewState).isReset()) {
                setupAdapter();
                return;
            }
            BrowseAdapter browseAdapter = this.adapter;
            if (browseAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
                browseAdapter = null;
            }
            browseAdapter.notifyDataSetChanged();
            File file = this.currentDir;
            if (file != null) {
                Intrinsics.checkNotNull(file);
                // Keeps currentPath matched to the folder just listed. The up action in
                // handleItemClick compares this value against rootPaths and takes its parent.
                this.currentPath = file.getAbsolutePath();
            }
        } else if (viewState instanceof ViewState.WarningMessage) {
            String message = ((ViewState.WarningMessage) viewState).getMessage();
            if (message != null) {
                ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
            }
        } else if (viewState instanceof ViewState.ItemsAppended) {
            this.items.addAll(((ViewState.ItemsAppended) viewState).getItems());
            BrowseAdapter browseAdapter = this.adapter;
            if (browseAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
                browseAdapter = null;
            }
            browseAdapter.notifyDataSetChanged();
        } else if (viewState instanceof ViewState.InfoMessage) {
            String message = ((ViewState.InfoMessage) viewState).getMessage();
            if (message != null) {
                ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Each call makes a new adapter over the shared items list and attaches it. The click callback
     * passes the clicked position to handleItemClick.
     */
    private final void setupAdapter() {
        this.adapter = new BrowseAdapter(this.items, new Function1() {
            @Override
            public Object invoke(Object position) {
                handleItemClick(((Number) position).intValue());
                return Unit.INSTANCE;
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerViewActBrowseFile);
        BrowseAdapter browseAdapter = this.adapter;
        if (browseAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapterBrowse");
            browseAdapter = null;
        }
        recyclerView.setAdapter(browseAdapter);
    }

    /**
     * Uses the stored preference for the picker type, whose key comes from string resources, and
     * falls back to the matching fixed folder. An unknown type leaves defaultPath unchanged.
     */
    private final void resolveDefaultPath() {
        int i = this.pickerType;
        if (i == AppKeys.INSTANCE.getAppPickerType()) {
            this.defaultPath = getPrefs().getString(getResources().getString(R.string.app_key), this.appsPath);
        } else if (i == AppKeys.INSTANCE.getContactsPickerType()) {
            this.defaultPath = getPrefs().getString(getResources().getString(R.string.con_key), this.contactsPath);
        } else if (i == AppKeys.INSTANCE.getMessagePickerType()) {
            this.defaultPath = getPrefs().getString(getResources().getString(R.string.msg_key), this.messagePath);
        } else if (i == AppKeys.INSTANCE.getCallLogPickerType()) {
            this.defaultPath = getPrefs().getString(getResources().getString(R.string.cal_log_key), this.callLogPath);
        } else if (i == AppKeys.INSTANCE.getCalendarPickerType()) {
            this.defaultPath = getPrefs().getString(getResources().getString(R.string.cal_key), this.calendarPath);
        }
    }

    /**
     * The button asks for storage permission. It belongs to the permission view that onCreate
     * shows when the permission is missing.
     */
    private final void setupListeners() {
        MaterialButton materialButton = (MaterialButton) findViewCached(ViewIds.buttonRequestPermActBrowseFile);
        materialButton.setOnClickListener(view -> onRequestPermissionClick(this, view));
    }

    private static final void onRequestPermissionClick(BrowseFileActivity browseFileActivity, View view) {
        browseFileActivity.requestPermission(new Function1() {
            @Override
            public Object invoke(Object result) {
                // Only a result of 1 hides the permission view and starts loading storage roots;
                // any other value leaves the view visible.
                if (((Number) result).intValue() == 1) {
                    View permissionView = browseFileActivity.findViewCached(ViewIds.viewPermissionActBrowseFile);
                    Intrinsics.checkNotNullExpressionValue(permissionView, "viewPermissionActBrowseFile");
                    FileUtils.hideView(permissionView);
                    browseFileActivity.loadStorageRoots();
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Loads defaultPath as the first folder. With more than one external directory it also sets
     * atRootLevel, so going up from there shows the storage roots instead of a parent folder. A
     * missing externalDirs or any other exception is caught, and the path, device model and
     * display language are recorded as a Crashlytics key before the error is logged.
     */
    private final void fallbackToDefaultPath() {
        try {
            CharSequence charSequence = this.defaultPath;
            // An empty or null path triggers a fresh lookup from preferences. For an unknown
            // picker type this still yields null, and the File constructor below then throws into
            // the catch.
            if (charSequence == null || charSequence.length() == 0) {
                resolveDefaultPath();
            }
            File[] fileArr = this.externalDirs;
            Intrinsics.checkNotNull(fileArr);
            if (fileArr.length <= 1) {
                this.currentDir = new File(this.defaultPath);
                getViewModel().loadDirectory(this.currentDir, this.pathStack, this.defaultPath, true, this.pickerType);
                return;
            }
            this.atRootLevel = true;
            this.currentDir = new File(this.defaultPath);
            getViewModel().loadDirectory(this.currentDir, this.pathStack, this.defaultPath, true, this.pickerType);
        } catch (Exception e) {
            getCrashlytics().setCustomKey("BrowseFileAct", "defaultPath: " + this.defaultPath + " : Model: " + Build.MODEL + " Device Language: " + Locale.getDefault().getDisplayLanguage());
            AppLogger.INSTANCE.logError("BrowseFile", e);
        }
    }

    /**
     * The observer is registered after initViews so that handleState finds rootPaths and the
     * adapter ready. Storage roots load right away only when permission is already granted;
     * otherwise loading waits for the permission button.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        setupListeners();
        getViewModel().getViewState().observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                handleState((ViewState) o);
            }
        });
        if (!PermissionHelper.INSTANCE.hasStoragePermission(this)) {
            FileUtils.showView(findViewCached(ViewIds.viewPermissionActBrowseFile));
        } else {
            FileUtils.hideView(findViewCached(ViewIds.viewPermissionActBrowseFile));
            loadStorageRoots();
        }
        // The ad is loaded from a layout listener rather than here, because the container has no
        // width until layout runs.
        if (!getAdSettings().isAdRemoved()) {
            this.adView = new AdView(this);
            ((FrameLayout) findViewCached(ViewIds.adViewContainer)).addView(this.adView);
            ((FrameLayout) findViewCached(ViewIds.adViewContainer)).getViewTreeObserver().addOnGlobalLayoutListener(() -> loadAdOnce());
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume. adView is null
        // when ads are removed, so these lifecycle calls are skipped.
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // The toolbar's home arrow closes the activity, and all other items go to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns null when no view has the id, and null results are not cached, so a later call tries
     * findViewById again.
     */
    public View findViewCached(int id) {
        Map<Integer, View> viewCache2 = this.viewCache;
        View view = viewCache2.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            viewCache2.put(id, findViewById);
            view = findViewById;
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the picker type in a nested Bundle stored under the args key, the same keys
         * initViews reads. A type outside the AppKeys constants leaves defaultPath unresolved.
         */
        public final Intent newIntent(Context context, int pickerType) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, BrowseFileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(AppKeys.INSTANCE.getPickerTypeKey(), pickerType);
            intent.putExtra(AppKeys.INSTANCE.getArgsKey(), bundle);
            return intent;
        }
    }
}

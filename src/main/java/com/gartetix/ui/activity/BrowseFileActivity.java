/*
 * A file browser that opens in a backup folder chosen by a type from the launching intent, lets
 * the user move between folders and storage roots, and returns the picked file's path as the
 * activity result. onCreate builds the views; then, if the permission callback reports 1,
 * loadStorageRoots fills rootPaths and openBackupDirectory lists basePath. Taps go through
 * FileClickListener to onItemSelected, which steps up through the empty-path entry, goes down into
 * a folder with loadFiles, or finishes with a file's path. fileItems is the one list shared by
 * loadFiles, addRootFolders and the adapter, so both fill methods clear it and refill it in place.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BrowseAdapter;
import app.resources.ViewIds;
import com.gartetix.R;
import com.google.android.gms.common.util.ArrayUtils;
import g2.BaseActivity;
import model.FileItem;
import o2.AppKeys;
import o2.AppLogger;
import utils.DividerItemDecoration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Lets the user browse storage and pick a backup file, returning its path as the result.
 */
public final class BrowseFileActivity extends BaseActivity {
    /**
     * Filled by loadFiles or addRootFolders and handed to every BrowseAdapter that refreshAdapter
     * creates.
     */
    private final ArrayList<FileItem> fileItems = new ArrayList<>();
    private BrowseAdapter adapter;
    private int browseType;
    /**
     * Whether this is empty decides if loadFiles adds the parent entry, and whether a descent from
     * the root view clears atRoot in onItemSelected.
     */
    private final Stack<String> pathStack = new Stack<>();
    private String currentPath;
    private File currentDir;
    private File[] externalDirs;
    private ArrayList<String> rootPaths;
    /**
     * Set while the list shows storage-root entries, and by openBackupDirectory when there are
     * several external volumes; while set, a descent does not push onto pathStack.
     */
    private boolean atRoot;
    private String contactsPath;
    private String messagePath;
    private String callLogPath;
    private String calendarPath;
    private String basePath;
    private String selectedPath;
    private HashMap<Integer, View> viewCache;

    public BrowseFileActivity() {
        // Default folder for each backup type under the primary external storage directory, used
        // only when the preferences hold no saved path for that type.
        contactsPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Contacts";
        messagePath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Message";
        callLogPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/CallLog";
        calendarPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Calendar";
    }

    /**
     * Static bridges that let the permission callback and FileClickListener reach the private
     * methods.
     */
    public static final void initStorageRoots(BrowseFileActivity activity) {
        activity.loadStorageRoots();
    }

    public static final void onItemClick(BrowseFileActivity activity, int position) {
        activity.onItemSelected(position);
    }

    public static final void openBasePath(BrowseFileActivity activity) {
        activity.openBackupDirectory();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.act_browse_file);
        this.setupViews();
        // Roots are loaded and the base folder listed only when the callback's status is 1; when
        // it is not and no rationale should be shown, the denial is handled as permanent.
        this.runWithPermissions(granted -> {
            if (granted == 1) {
                BrowseFileActivity.initStorageRoots(BrowseFileActivity.this);
                BrowseFileActivity.openBasePath(BrowseFileActivity.this);
            } else if (!this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BrowseFileActivity.this.onPermissionsPermanentlyDenied();
            }
            return Unit.INSTANCE;
        });
    }

    private final void setupViews() {
        Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
        AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(this.getString(R.string.select_backup_file));
        Context context = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String typeKey = AppKeys.INSTANCE.getTypeKey();
        Bundle args = this.getIntent().getBundleExtra(AppKeys.INSTANCE.getArgsKey());
        // A missing args bundle or a missing type key leaves the browse type at 0.
        this.browseType = args != null && args.containsKey(typeKey)
                ? this.getIntent().getBundleExtra(AppKeys.INSTANCE.getArgsKey()).getInt(typeKey)
                : 0;

        // Each type reads its folder from its own preference key and falls back to the matching
        // default path built in the constructor.
        if (this.browseType == AppKeys.INSTANCE.getContactsType()) {
            this.basePath = preferences.getString(this.getResources().getString(R.string.con_key), this.contactsPath);
        } else if (this.browseType == AppKeys.INSTANCE.getMessagesType()) {
            this.basePath = preferences.getString(this.getResources().getString(R.string.msg_key), this.messagePath);
        } else if (this.browseType == AppKeys.INSTANCE.getCallLogType()) {
            this.basePath = preferences.getString(this.getResources().getString(R.string.cal_log_key), this.callLogPath);
        } else if (this.browseType == AppKeys.INSTANCE.getCalendarType()) {
            this.basePath = preferences.getString(this.getResources().getString(R.string.cal_key), this.calendarPath);
        }

        // currentPath starts at basePath, so the first step up resolves against the base folder.
        this.currentPath = this.basePath;
        this.rootPaths = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvListActBrowseFile);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvListActBrowseFile);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider);
        // ContextCompat.getDrawable can return null; the activity then fails here instead of
        // building a decoration without a drawable.
        if (divider == null) {
            throw new NullPointerException();
        }

        DividerItemDecoration decoration = new DividerItemDecoration(divider, 120, 30);
        ((RecyclerView) this.findViewCached(ViewIds.rvListActBrowseFile)).addItemDecoration(decoration);
        // This attaches an adapter over the still-empty list so the RecyclerView has one before
        // permission is granted and files are loaded.
        this.refreshAdapter();
        AppCompatTextView pathView = (AppCompatTextView) this.findViewCached(ViewIds.tvPathActBrowseFile);
        pathView.setText(this.basePath);
    }

    private final void onItemSelected(int position) {
        String path = this.adapter.getItem(position).getPath();

        // An empty path marks the parent-folder entry
        if (path.length() == 0) {
            // When the current path is itself a storage root, going up shows the root entries
            // instead of the real parent; for example, with rootPaths holding
            // "/storage/emulated/0" and currentPath equal to it, addRootFolders replaces the list.
            String[] roots = new String[this.rootPaths.size()];
            this.rootPaths.toArray(roots);
            if (ArrayUtils.contains(roots, this.currentPath)) {
                this.atRoot = true;
                this.addRootFolders();
                this.adapter.notifyDataSetChanged();
            } else {
                // Otherwise the parent of currentPath is listed and becomes the new current path;
                // at the filesystem top getParent is null and nothing changes.
                File current = new File(this.currentPath);
                if (current.getParent() != null) {
                    this.currentDir = new File(current.getParent());
                    this.loadFiles(this.currentDir);
                    this.adapter.notifyDataSetChanged();
                    if (this.currentDir != null) {
                        this.currentPath = this.currentDir.getAbsolutePath();
                    }
                }
            }
        } else {
            // Records the folder being left, before currentDir is replaced, so it can be pushed
            // onto pathStack below; this is skipped in the root view.
            if (this.currentDir != null && !this.atRoot) {
                this.selectedPath = this.currentDir.getAbsolutePath();
            }

            File selected = new File(path);
            if (selected.isDirectory()) {
                this.currentDir = new File(path);
                this.currentPath = path;
                // wasAtRoot keeps the flag's value from before the descent, so leaving the root
                // view pushes nothing; in every branch atRoot ends up false after a descent.
                boolean wasAtRoot = this.atRoot;
                if (this.pathStack.isEmpty() && this.atRoot) {
                    this.atRoot = false;
                }

                if (!wasAtRoot && selected.isDirectory()) {
                    this.pathStack.push(this.selectedPath);
                } else if (this.atRoot) {
                    this.atRoot = false;
                }

                // loadFiles refills fileItems and refreshAdapter then builds a new adapter over
                // it.
                this.loadFiles(this.currentDir);
                this.refreshAdapter();
            } else {
                // A plain file ends browsing: its path goes back under the file-path key, with the
                // browse-file result code from InnerHomeActivity.RequestCodes.
                Intent result = new Intent();
                result.putExtra(AppKeys.INSTANCE.getFilePathKey(), path);
                this.setResult(InnerHomeActivity.RequestCodes.getBrowseFileResultCode(), result);
                this.finish();
            }
        }
    }

    private final void openBackupDirectory() {
        try {
            // Both branches list basePath; the only difference is that with two or more external
            // volumes atRoot is set, so a descent from this first listing does not push onto
            // pathStack.
            if (this.externalDirs.length > 1) {
                this.atRoot = true;
                this.currentDir = new File(this.basePath);
                this.loadFiles(this.currentDir);
                this.refreshAdapter();
            } else {
                this.currentDir = new File(this.basePath);
                this.loadFiles(this.currentDir);
                this.refreshAdapter();
            }
        } catch (Exception e) {
            AppLogger.logException("BrowseFile", e);
        }
    }

    /**
     * The parent entry is added before the other entries when pathStack has entries or basePath is
     * a directory. After it comes one entry per folder with its child count, and one per file with
     * a readable size and its modified time. Sorting at the end uses FileItem's own ordering.
     */
    public final void loadFiles(File dir) {
        this.fileItems.clear();
        if (!this.pathStack.empty()) {
            String parentLabel = this.getString(R.string.parent_folder);
            // The empty string in this entry's path position is what onItemSelected tests for to
            // go up a folder.
            this.fileItems.add(new FileItem("...", "back", "", parentLabel, false, 0L));
        } else if (new File(this.basePath).isDirectory()) {
            String parentLabel = this.getString(R.string.parent_folder);
            this.fileItems.add(new FileItem("...", "back", "", parentLabel, false, 0L));
        }

        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                try {
                    for (File child : files) {
                        // The folder text counts direct children, and a folder listFiles cannot
                        // read counts as 0; for example, 1 child gives "1 item", while 0 or 3 use
                        // the plural string.
                        if (child.isDirectory() && child.exists()) {
                            File[] children = child.listFiles();
                            int count = children != null ? children.length : 0;
                            String countText = String.valueOf(count);
                            String info = count == 1
                                    ? countText + " " + this.getString(R.string.item)
                                    : countText + " " + this.getString(R.string.items);
                            this.fileItems.add(new FileItem(child.getName(), "Folder", child.getAbsolutePath(), info, false, 0L));
                            continue;
                        }

                        String name = child.getName();
                        String absolutePath = child.getAbsolutePath();
                        long size = child.length();
                        String sizeText;
                        if (size <= 0L) {
                            sizeText = "0 B";
                        } else {
                            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
                            // The unit index is the whole part of log base 1024 of the size; for
                            // example, 1536 bytes gives 1.06, so index 1 and 1536/1024 = "1.5 KB",
                            // while 500 bytes gives index 0 and "500 B".
                            int unitIndex = (int) (Math.log10(size) / Math.log10(1024.0));
                            sizeText = new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, unitIndex)) + " " + units[unitIndex];
                        }

                        this.fileItems.add(new FileItem(name, "File", absolutePath, sizeText, false, child.lastModified()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The list is sorted once it is complete.
        Collections.sort(this.fileItems);
    }

    /**
     * Each app-specific external files dir is cut at "/Android/data/" to get its volume root; for
     * example, "/storage/emulated/0/Android/data/x/files" becomes "/storage/emulated/0". Null or
     * hidden dirs, and dirs that don't exist, are skipped. Only the first two usable dirs can add
     * a root, so rootPaths holds at most two.
     */
    private final void loadStorageRoots() {
        this.externalDirs = ContextCompat.getExternalFilesDirs(this, null);
        File[] dirs = this.externalDirs;
        if (dirs != null) {
            int validCount = 0;
            for (File dir : dirs) {
                if (dir != null && dir.exists() && dir.isAbsolute() && dir.isDirectory() && !dir.isHidden()) {
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    if (index >= 0 && index <= path.length() && validCount < 2) {
                        this.rootPaths.add(path.substring(0, index));
                    }
                    validCount++;
                }
            }
        }
    }

    /**
     * The list becomes up to two entries, labelled internal storage for rootPaths[0] and SD card
     * for rootPaths[1], each with its top-level item count. Unlike loadFiles, this adds no parent
     * entry and does not sort. Here 0 or 1 children use the singular string and more than 1 use
     * the plural.
     */
    private final void addRootFolders() {
        this.fileItems.clear();
        if (this.rootPaths.size() > 0) {
            String rootPath = this.rootPaths.get(0);
            File[] files = new File(rootPath).listFiles();
            String info = files != null
                    ? files.length > 1 ? String.valueOf(files.length) + " " + this.getString(R.string.items)
                    : String.valueOf(files.length) + " " + this.getString(R.string.item)
                    : "0 " + this.getString(R.string.item);
            String label = this.getString(R.string.internal_storage);
            this.fileItems.add(new FileItem(label, "Folder", this.rootPaths.get(0), info, false, 0L));
        }

        if (this.rootPaths.size() > 1) {
            String rootPath = this.rootPaths.get(1);
            File[] files = new File(rootPath).listFiles();
            String info = files != null
                    ? files.length > 1 ? String.valueOf(files.length) + " " + this.getString(R.string.items)
                    : String.valueOf(files.length) + " " + this.getString(R.string.item)
                    : "0 " + this.getString(R.string.item);
            String label = this.getString(R.string.sd_card);
            this.fileItems.add(new FileItem(label, "Folder", this.rootPaths.get(1), info, false, 0L));
        }
    }

    /**
     * Each call creates a new adapter and a fresh FileClickListener bound to this activity.
     */
    private final void refreshAdapter() {
        this.adapter = new BrowseAdapter(this.fileItems, new FileClickListener());
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvListActBrowseFile);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, android.R.id.home, acts the same as the back button.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.onBackPressed();
            return true;
        }
    }

    @Override
    public View findViewCached(int id) {
        // The cache map is created on first use, and each view is then looked up once. A view that
        // findViewById does not find is looked up again on the next call, because a stored null
        // reads the same as a missing entry.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Adapts BrowseAdapter's one-argument Kotlin callback: invoke unboxes the position and
     * forwards it to onItemSelected through the static onItemClick bridge. super(1) declares the
     * arity of one.
     */
    private final class FileClickListener extends Lambda implements Function1 {
        private final void onItemClick(int position) {
            BrowseFileActivity.onItemClick(BrowseFileActivity.this, position);
        }

        @Override
        public Object invoke(Object position) {
            onItemClick(((Number) position).intValue());
            return Unit.INSTANCE;
        }

        FileClickListener() {
            super(1);
        }
    }
}

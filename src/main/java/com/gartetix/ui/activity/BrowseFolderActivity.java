/*
 * Lets the user pick a storage folder and saves its path to default shared preferences, under a
 * key chosen by the selection type passed in the launching intent. Once storage permission is
 * granted, loadInitialDirectory either lists the storage roots, when more than one external files
 * directory exists, or opens primary external storage directly. Taps travel from the adapter
 * callback into openItem, which refills the shared items list through showRootFolders or
 * showFolderContents and updates currentDir, dir_path and the back_file_path stack. After each
 * load or tap the select button is enabled when dir_path is non-empty and disabled otherwise.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import adapter.BrowseFolderAdapter;
import app.resources.ViewIds;
import com.gartetix.R;
import com.google.android.material.button.MaterialButton;
import g2.BaseActivity;
import model.FolderItem;
import o2.AppKeys;
import utils.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public final class BrowseFolderActivity extends BaseActivity {
  /**
   * Read from the launching intent's bundle in setupToolbarAndList, and 0 when the key is absent;
   * it is compared against the AppKeys selection keys to choose which preference receives the
   * path.
   */
  private int selectionType;
  private BrowseFolderAdapter adapter;
  private File currentDir;
  /**
   * True while the list shows storage roots rather than a folder's contents; openItem uses it so
   * that no root-list position is pushed onto back_file_path.
   */
  private boolean is_root_dir;
  /**
   * Absolute path of the folder being left, captured in openItem before descending and then pushed
   * onto back_file_path.
   */
  private String previous_dir_path;
  /**
   * Path that the select button saves; it is empty on the storage-root list, which disables the
   * button.
   */
  private String dir_path = "";
  private HashMap<Integer, View> viewCache;
  /**
   * One list, refilled in place by showRootFolders and showFolderContents and handed to each new
   * adapter.
   */
  private final ArrayList<FolderItem> items;

  /**
   * Set by loadInitialDirectory; showFolderContents dereferences it whenever back_file_path is
   * empty, so no folder may be listed before it is assigned.
   */
  private File[] rootDirs;

  /**
   * Ancestors of the current folder, most recent on top; it is empty at a volume's top level,
   * where the parent entry leads back to the root list instead.
   */
  private final Stack<String> back_file_path;

  public final int getSelectionType() {
    return this.selectionType;
  }

  public final String getCurrentPath() {
    return this.dir_path;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.act_browse_folder);
    this.setupToolbarAndList();
    this.setupButtons();
    // Listing starts only once both storage permissions are granted.
    this.runWithPermissions(granted -> {
      // If permission is refused while a rationale can still be shown, nothing is loaded and the
      // list stays empty.
      if (granted == 1) {
        BrowseFolderActivity.this.loadInitialDirectory();
      } else if (!this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Only a refusal that can no longer be asked again reaches onPermanentDenial.
        BrowseFolderActivity.this.onPermanentDenial();
      }
      return Unit.INSTANCE;
    });
  }

  private final void setupToolbarAndList() {
    Toolbar toolbar = (Toolbar) this.getCachedView(ViewIds.toolbar);
    Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
    AppCompatTextView toolbarTitle = (AppCompatTextView) this.getCachedView(ViewIds.toolbar_title);
    Intrinsics.checkNotNullExpressionValue(toolbarTitle, "toolbar_title");
    this.setSupportActionBar(toolbar);
    // The action bar was just installed from the toolbar; each null check throws
    // NullPointerException through Intrinsics.throwNpe if none is present.
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayShowHomeEnabled(false);
    actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayShowTitleEnabled(false);
    toolbarTitle.setText(this.getString(R.string.select_storage_path));
    String key = AppKeys.INSTANCE.selectionTypeKey();
    Bundle extras = this.getIntent().getBundleExtra(AppKeys.INSTANCE.bundleKey());
    // The selection type sits inside a bundle extra; a missing bundle or a missing key leaves it
    // at 0.
    boolean hasSelectionType = false;
    if (extras != null) {
      hasSelectionType = extras.containsKey(key);
    }

    if (hasSelectionType) {
      Bundle bundle = this.getIntent().getBundleExtra(AppKeys.INSTANCE.bundleKey());
      this.selectionType = bundle.getInt(key);
    } else {
      this.selectionType = 0;
    }

    Context context = this;
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
    RecyclerView rvListActBrowseFolder = (RecyclerView) this.getCachedView(ViewIds.rvListActBrowseFolder);
    Intrinsics.checkNotNullExpressionValue(rvListActBrowseFolder, "rvListActBrowseFolder");
    rvListActBrowseFolder.setLayoutManager(layoutManager);
    rvListActBrowseFolder = (RecyclerView) this.getCachedView(ViewIds.rvListActBrowseFolder);
    Intrinsics.checkNotNullExpressionValue(rvListActBrowseFolder, "rvListActBrowseFolder");
    rvListActBrowseFolder.setItemAnimator(new DefaultItemAnimator());
    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.divider);
    if (drawable == null) {
      Intrinsics.throwNpe();
    }

    DividerItemDecoration dividerDecoration = new DividerItemDecoration(drawable, 120, 30);
    ((RecyclerView) this.getCachedView(ViewIds.rvListActBrowseFolder)).addItemDecoration(dividerDecoration);
  }

  private final void setupButtons() {
    ((MaterialButton)this.getCachedView(ViewIds.mbCancelActBrowseFolder)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        BrowseFolderActivity.this.onBackPressed();
      }
    });
    ((MaterialButton)this.getCachedView(ViewIds.mbSelectActBrowseFolder)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Only the preference that matches the selection type receives the path; an unmatched type
        // still commits an empty edit and closes the screen.
        SharedPreferences.Editor shared_prefs_editor = PreferenceManager.getDefaultSharedPreferences(BrowseFolderActivity.this).edit();
        int selection_type = BrowseFolderActivity.this.getSelectionType();
        if (selection_type == AppKeys.INSTANCE.contactsKey()) {
          shared_prefs_editor.putString(BrowseFolderActivity.this.getString(R.string.con_key), BrowseFolderActivity.this.getCurrentPath());
        } else if (selection_type == AppKeys.INSTANCE.messagesKey()) {
          shared_prefs_editor.putString(BrowseFolderActivity.this.getString(R.string.msg_key), BrowseFolderActivity.this.getCurrentPath());
        } else if (selection_type == AppKeys.INSTANCE.callLogKey()) {
          shared_prefs_editor.putString(BrowseFolderActivity.this.getString(R.string.cal_log_key), BrowseFolderActivity.this.getCurrentPath());
        } else if (selection_type == AppKeys.INSTANCE.calendarKey()) {
          shared_prefs_editor.putString(BrowseFolderActivity.this.getString(R.string.cal_key), BrowseFolderActivity.this.getCurrentPath());
        }

        // commit writes synchronously, so the value is stored before the activity finishes.
        shared_prefs_editor.commit();
        BrowseFolderActivity.this.finish();
      }
    });
  }

  private final void loadInitialDirectory() {
    // getExternalFilesDirs returns one app-specific directory per storage volume; with more than
    // one, the user first chooses a volume from the root list.
    this.rootDirs = ContextCompat.getExternalFilesDirs(this, null);
    File[] roots = this.rootDirs;
    if (roots != null) {
      if (roots.length > 1) {
        this.is_root_dir = true;
        this.showRootFolders(roots);
        this.updateAdapter();
      } else {
        // With one entry or none, the root list is skipped; this folder then gets no parent entry,
        // because back_file_path is empty and rootDirs has at most one entry.
        this.currentDir = Environment.getExternalStorageDirectory();
        this.showFolderContents(this.currentDir);
        this.updateAdapter();
        if (this.currentDir != null) {
          File dir = this.currentDir;
          if (dir == null) {
            Intrinsics.throwNpe();
          }

          String absolutePath = dir.getAbsolutePath();
          Intrinsics.checkNotNullExpressionValue(absolutePath, "currentDir!!.absolutePath");
          this.dir_path = absolutePath;
        }

        AppCompatTextView tvPath = (AppCompatTextView) this.getCachedView(ViewIds.tvPathActBrowseFolder);
        Intrinsics.checkNotNullExpressionValue(tvPath, "tvPathActBrowseFolder");
        tvPath.setText(this.dir_path);
      }
    }

    // On the multi-volume root list dir_path is still empty, so select starts disabled until a
    // volume is opened.
    if (this.dir_path != null) {
      CharSequence dirPath = this.dir_path;
      if (dirPath.length() != 0) {
        ((MaterialButton) this.getCachedView(ViewIds.mbSelectActBrowseFolder)).setEnabled(true);
        return;
      }
    }

    MaterialButton mbSelectActBrowseFolder = (MaterialButton) this.getCachedView(ViewIds.mbSelectActBrowseFolder);
    Intrinsics.checkNotNullExpressionValue(mbSelectActBrowseFolder, "mbSelectActBrowseFolder");
    mbSelectActBrowseFolder.setEnabled(false);
  }

  /**
   * Handles a tap at an adapter position: the parent entry pops back_file_path, or returns to the
   * root list when the stack is empty, and any other entry opens its folder.
   */
  private final void openItem(int position) {
    BrowseFolderAdapter folderListAdapter = this.adapter;
    if (folderListAdapter == null) {
      Intrinsics.throwNpe();
    }

    String path = folderListAdapter.getItem(position).getPath();
    // an empty path marks the parent folder entry
    if (path.length() == 0) {
      // An empty stack means the current folder is a volume top, so going up shows the storage
      // roots; if rootDirs is null the list is left unchanged.
      if (this.back_file_path.empty()) {
        File[] roots = this.rootDirs;
        if (roots != null) {
          this.is_root_dir = true;
          // Clearing dir_path disables select while the root list is shown.
          this.dir_path = "";
          this.showRootFolders(roots);
          this.updateAdapter();
        }
      } else {
        this.currentDir = new File(this.back_file_path.pop());
        this.showFolderContents(this.currentDir);
        folderListAdapter = this.adapter;
        if (folderListAdapter == null) {
          Intrinsics.throwNpe();
        }

        // This branch refreshes the existing adapter instead of building a new one as the other
        // branches do.
        folderListAdapter.notifyDataSetChanged();
        if (this.currentDir != null) {
          File dir = this.currentDir;
          if (dir == null) {
            Intrinsics.throwNpe();
          }

          String absolutePath = dir.getAbsolutePath();
          Intrinsics.checkNotNullExpressionValue(absolutePath, "currentDir!!.absolutePath");
          this.dir_path = absolutePath;
        }

        AppCompatTextView tvPath = (AppCompatTextView) this.getCachedView(ViewIds.tvPathActBrowseFolder);
        Intrinsics.checkNotNullExpressionValue(tvPath, "tvPathActBrowseFolder");
        tvPath.setText(this.dir_path);
      }
    } else {
      File dir = this.currentDir;
      if (dir != null && !this.is_root_dir) {
        // Recorded only when leaving a real folder, because the root list has no path to return
        // to.
        this.previous_dir_path = dir.getAbsolutePath();
      }

      File file = new File(path);
      if (file.isDirectory()) {
        this.currentDir = new File(path);
        // Example: tapping a volume on the root list leaves wasRootDir true, clears is_root_dir
        // and pushes nothing; tapping a subfolder of /storage/emulated/0 then finds wasRootDir
        // false and pushes /storage/emulated/0, which the parent entry later pops.
        boolean wasRootDir = this.is_root_dir;
        if (this.back_file_path.isEmpty() && this.is_root_dir) {
          this.is_root_dir = false;
        }

        if (!wasRootDir && file.isDirectory()) {
          this.back_file_path.push(this.previous_dir_path);
        } else if (this.is_root_dir) {
          this.is_root_dir = false;
        }

        this.showFolderContents(this.currentDir);
        this.updateAdapter();
        // dir_path changes only when the tapped path is still a directory; otherwise the list and
        // the path label keep their current values.
        this.dir_path = path;
      }

      AppCompatTextView tvPath = (AppCompatTextView) this.getCachedView(ViewIds.tvPathActBrowseFolder);
      Intrinsics.checkNotNullExpressionValue(tvPath, "tvPathActBrowseFolder");
      tvPath.setText(this.dir_path);
    }

    if (this.dir_path != null) {
      CharSequence dirPath = this.dir_path;
      if (dirPath.length() != 0) {
        ((MaterialButton) this.getCachedView(ViewIds.mbSelectActBrowseFolder)).setEnabled(true);
        return;
      }
    }

    MaterialButton mbSelectActBrowseFolder = (MaterialButton) this.getCachedView(ViewIds.mbSelectActBrowseFolder);
    Intrinsics.checkNotNullExpressionValue(mbSelectActBrowseFolder, "mbSelectActBrowseFolder");
    mbSelectActBrowseFolder.setEnabled(false);
  }

  /**
   * Builds at most two entries, internal storage from the first usable directory and SD card from
   * the second, each carrying a count of direct children.
   */
  private final void showRootFolders(File[] dirs) {
    this.items.clear();
    ArrayList<String> path_list = new ArrayList<>();
    int rootCount = 0;

    for(int index = 0; index < dirs.length; ++index) {
      File dir = dirs[index];
      // Null, missing, relative, non-directory and hidden entries are skipped and do not count
      // toward the two-root limit.
      if (dir != null && dir.exists() && dir.isAbsolute() && dir.isDirectory() && !dir.isHidden()) {
        String absolutePath = dir.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "path");
        // the storage root is the part before the app-specific "/Android/data/" folder
        int dataIndex = absolutePath.indexOf("/Android/data/");
        // rootCount counts every usable directory, so only the first two can contribute a root
        // even if one of them lacks the marker; for example
        // /storage/emulated/0/Android/data/app/files yields /storage/emulated/0.
        if (dataIndex >= 0 && dataIndex <= absolutePath.length() && rootCount < 2) {
          String rootPath = absolutePath.substring(0, dataIndex);
          Intrinsics.checkNotNullExpressionValue(rootPath, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
          path_list.add(rootPath);
        }
        ++rootCount;
      }
    }

    if (path_list.size() > 0) {
      String internalPath = path_list.get(0);
      File[] internalFiles = (new File(internalPath)).listFiles();
      String itemCount = null;
      if (internalFiles != null) {
        // All direct children count, files included; 0 or 1 takes the singular string, and an
        // unreadable root whose listFiles returns null also shows 0 with the singular.
        itemCount = internalFiles.length > 1 ? String.valueOf(internalFiles.length) + " " + this.getString(R.string.items) : String.valueOf(internalFiles.length) + " " + this.getString(R.string.item);
      } else {
        itemCount = "0 " + this.getString(R.string.item);
      }

      String label = this.getString(R.string.internal_storage);
      String rootPath = path_list.get(0);
      Intrinsics.checkNotNullExpressionValue(rootPath, "rootPaths[0]");
      Long modified = 0L;
      this.items.add(new FolderItem(label, "Folder", rootPath, itemCount, modified));
    }

    // The second root gets the SD card label only because of its position in path_list.
    if (path_list.size() > 1 && path_list.get(1) != null) {
      String sdCardPath = path_list.get(1);
      File[] sdCardFiles = (new File(sdCardPath)).listFiles();
      String itemCount = null;
      if (sdCardFiles != null) {
        itemCount = sdCardFiles.length > 1 ? String.valueOf(sdCardFiles.length) + " " + this.getString(R.string.items) : String.valueOf(sdCardFiles.length) + " " + this.getString(R.string.item);
      } else {
        itemCount = "0 " + this.getString(R.string.item);
      }

      String label = this.getString(R.string.sd_card);
      String rootPath = path_list.get(1);
      Intrinsics.checkNotNullExpressionValue(rootPath, "rootPaths[1]");
      Long modified = 0L;
      this.items.add(new FolderItem(label, "Folder", rootPath, itemCount, modified));
    }

  }

  /**
   * Refills items with the optional parent entry and every visible subfolder of dir, then sorts
   * them. dir must be non-null, and rootDirs must already be set whenever back_file_path is empty.
   */
  public final void showFolderContents(File dir) {
    this.items.clear();
    // a parent entry is shown while there is a folder to go back to or a storage list to return to
    boolean showParent = true;
    if (this.back_file_path.empty()) {
      File[] roots = this.rootDirs;
      if (roots == null) {
        Intrinsics.throwNpe();
      }

      if (roots.length <= 1) {
        showParent = false;
      }
    }

    if (showParent) {
      String parentLabel = this.getString(R.string.parent_folder);
      Intrinsics.checkNotNullExpressionValue(parentLabel, "getString(R.string.parent_folder)");
      Long modified = 0L;
      this.items.add(new FolderItem("...", "back", "", parentLabel, modified));
    }

    if (dir == null) {
      Intrinsics.throwNpe();
    }

    // listFiles returns null for an unreadable folder; the loop then throws NullPointerException,
    // which the catch logs, so only the parent entry remains.
    File[] files = dir.listFiles();

    try {
      for (File child : files) {
        Intrinsics.checkNotNullExpressionValue(child, "ff");
        // Plain files and hidden folders are left out, so only navigable folders are listed.
        if (child.isDirectory() && !child.isHidden()) {
          File[] childFiles = child.listFiles();
          String itemCount = null;
          int count;
          if (childFiles != null) {
            count = childFiles.length;
          } else {
            count = 0;
          }

          // Here only exactly 1 takes the singular, so an empty folder is shown with the plural
          // string, unlike on the root list.
          if (count == 1) {
            itemCount = String.valueOf(count) + " " + this.getString(R.string.item);
          } else {
            itemCount = String.valueOf(count) + " " + this.getString(R.string.items);
          }

          String childName = child.getName();
          String childPath = child.getAbsolutePath();
          Intrinsics.checkNotNullExpressionValue(childPath, "ff.absolutePath");
          Long modified = child.lastModified();
          this.items.add(new FolderItem(childName, "Folder", childPath, itemCount, modified));
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    // Sorting uses FolderItem's natural order over the whole list, parent entry included, so where
    // that entry lands depends on that comparison.
    Collections.sort(this.items);
  }

  /**
   * Builds a fresh adapter over items on each call; the inner callback class forwards the clicked
   * position from the adapter to openItem.
   */
  private final void updateAdapter() {
    final class ItemClickListener extends Lambda implements Function1 {
      ItemClickListener() {
        super(1);
      }

      @Override
      public Object invoke(Object position) {
        // The adapter passes the position boxed, so it is unboxed through Number before openItem
        // is called.
        this.onItemClick(((Number)position).intValue());
        return Unit.INSTANCE;
      }

      public final void onItemClick(int position) {
        BrowseFolderActivity.this.openItem(position);
      }
    }

    BrowseFolderAdapter folderListAdapter = new BrowseFolderAdapter(this.items, new ItemClickListener());
    this.adapter = folderListAdapter;
    RecyclerView rvListActBrowseFolder = (RecyclerView) this.getCachedView(ViewIds.rvListActBrowseFolder);
    Intrinsics.checkNotNullExpressionValue(rvListActBrowseFolder, "rvListActBrowseFolder");
    rvListActBrowseFolder.setAdapter(this.adapter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // The toolbar's up arrow behaves like the cancel button: it goes back without saving anything.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Caches findViewById results by id. A view that is not found is stored as null, which reads the
   * same as absent, so it is looked up again on the next call.
   */
  @Override
  public View getCachedView(int id) {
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
   * The final collections are created here, before onCreate runs and before any listing method can
   * use them.
   */
  public BrowseFolderActivity() {
    this.items = new ArrayList<>();
    this.back_file_path = new Stack<>();
  }
}

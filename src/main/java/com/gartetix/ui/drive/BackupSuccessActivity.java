/*
 * Shows the result of a finished backup and offers to upload the backup file to Google Drive.
 * onCreate reads the category, file name and directory from the intent's extra bundle, titles the
 * toolbar by category, shows the full path and shows the Drive card only when the file exists.
 * Tapping the card asks the UploadViewModel to sign in; the activity then reacts to each
 * UploadState it publishes, and a successful sign-in with an account starts the upload of the same
 * file. A native ad is loaded unless the user is ad-free, and its pause, resume and destroy follow
 * the activity lifecycle.
 */
package com.gartetix.ui.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.gartetix.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

import com.google.android.gms.ads.AdRequest;

import base.BaseViewModelActivity;

import j2.ScreenBinding;

import j3.ActivityStarter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import l2.DriveAccount;

import extensions.FileUtils;
import extensions.ToastUtils;
import extensions.ToolbarHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import o2.AdPreferences;
import o2.AppKeys;
import o2.AppLogger;

import w3.UploadState;
import w3.UploadViewModel;

public final class BackupSuccessActivity extends BaseViewModelActivity<UploadViewModel, ScreenBinding> implements ActivityStarter {
   public static final BackupSuccessActivity.Launcher Companion = new BackupSuccessActivity.Launcher(null);
   private static final String TAG = BackupSuccessActivity.class.getName();
   /**
    * Stays 0 when the intent carries no category; bindBackupInfo sets it once and
    * handleUploadState reads it again for the upload title.
    */
   private int selectedCategory;
   /**
    * Map from view id to the view already found; filled lazily by findViewCached.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * Resolves the UploadViewModel through Koin on first getViewModel call, not at construction.
    */
   private final Lazy viewModelLazy = LazyKt.lazy(() -> org.koin.androidx.viewmodel.ext.android.ViewModelLazyKt.viewModelForClass(this, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(UploadViewModel.class), null, this, null, null, null).getValue());
   /**
    * Fetched from Koin's root scope on first use, so the lookup happens only when bindBackupInfo
    * checks the ad-free flag.
    */
   private final Lazy adPreferencesLazy = LazyKt.lazy(() -> org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AdPreferences.class), (org.koin.core.qualifier.Qualifier) null, (kotlin.jvm.functions.Function0) null));
   /**
    * Empty until bindBackupInfo runs; both this and backupDir are joined with '/' to form the
    * backup file path.
    */
   private String fileName = "";
   private String backupDir = "";

   public BackupSuccessActivity() {
      super(R.layout.activity_backup_success);
   }

   /**
    * Each value is read from the bundle stored under the extra-bundle key, which
    * Launcher.newIntent fills with the same three keys.
    */
   private final void bindBackupInfo() {
      AppKeys keys = AppKeys.INSTANCE;
      String categoryKey = keys.getCategoryKey();
      Bundle categoryBundle = this.getIntent().getBundleExtra(keys.getExtraBundleKey());
      boolean hasCategory;
      // A missing bundle or missing key falls back to category 0 instead of the Bundle's own
      // default.
      if (categoryBundle != null && categoryBundle.containsKey(categoryKey)) {
         hasCategory = true;
      } else {
         hasCategory = false;
      }

      int category;
      if (hasCategory) {
         category = categoryBundle.getInt(categoryKey);
      } else {
         category = 0;
      }

      this.selectedCategory = category;
      String fileNameKey = keys.getFileNameKey();
      Bundle fileNameBundle = this.getIntent().getBundleExtra(keys.getExtraBundleKey());
      String storedValue;
      if (fileNameBundle != null && fileNameBundle.containsKey(fileNameKey)) {
         storedValue = fileNameBundle.getString(fileNameKey);
      } else {
         storedValue = null;
      }

      // A null string, whether from a missing key or a stored null, becomes "" so later string
      // joins never produce the text "null".
      String resolvedValue = storedValue;
      if (storedValue == null) {
         resolvedValue = "";
      }

      this.fileName = resolvedValue;
      String dirKey = keys.getFilePathKey();
      Bundle dirBundle = this.getIntent().getBundleExtra(keys.getExtraBundleKey());
      if (dirBundle != null && dirBundle.containsKey(dirKey)) {
         storedValue = dirBundle.getString(dirKey);
      } else {
         storedValue = null;
      }

      resolvedValue = storedValue;
      if (storedValue == null) {
         resolvedValue = "";
      }

      this.backupDir = resolvedValue;
      category = this.selectedCategory;
      // A category that matches none of the four keys leaves the toolbar without this setup.
      if (category == keys.getContactsCategory()) {
         Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
         AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
         ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.contacts);
      } else if (category == keys.getSmsCategory()) {
         Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
         AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
         ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.sms);
      } else if (category == keys.getCallLogCategory()) {
         Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
         AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
         ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.call_log);
      } else if (category == keys.getCalendarCategory()) {
         Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
         AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
         ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.calendar);
      }

      // Any exception while showing the path or toggling the card is logged and swallowed, so the
      // ad step below still runs.
      try {
         AppCompatTextView pathView = (AppCompatTextView) this.findViewCached(ViewIds.txtBackupPath);
         // For example backupDir "Backups" and fileName "c.vcf" display as "Backups/c.vcf".
         StringBuilder builder = new StringBuilder();
         builder.append(backupDir);
         builder.append('/');
         builder.append(fileName);
         pathView.setText(builder.toString());
         CardView driveCard;
         // The upload entry point is shown only when the file is already on disk at that path.
         if (backupFileExists()) {
            driveCard = (CardView) this.findViewCached(ViewIds.cvGDriveActBackupSuccess);
            FileUtils.show(driveCard);
         } else {
            driveCard = (CardView) this.findViewCached(ViewIds.cvGDriveActBackupSuccess);
            FileUtils.hide(driveCard);
         }
      } catch (Exception e) {
         AppLogger.INSTANCE.logException(TAG, e);
      }

      // The ad request is skipped entirely for ad-free users; the view itself is left in the
      // layout.
      if (!this.getAdPreferences().isAdFree()) {
         NativeExpressAdView adView = (NativeExpressAdView) this.findViewCached(ViewIds.adView);
         adView.loadAd(new AdRequest.Builder().build());
      }

   }

   /**
    * Builds the same backupDir + "/" + fileName path as the display and the upload, and checks the
    * disk on each call.
    */
   private final boolean backupFileExists() {
      StringBuilder builder = new StringBuilder();
      builder.append(backupDir);
      builder.append('/');
      builder.append(fileName);
      return (new File(builder.toString())).exists();
   }

   /**
    * Called for every value the view model publishes; Uploading shows a progress indicator, and
    * the end states (success, failure, auth required, storage full, timeout) hide it before
    * reporting.
    */
   private final void handleUploadState(UploadState state) {
      if (state instanceof UploadState.NoInternet) {
         String message = this.getString(R.string.no_internet);
         ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
      } else if (state instanceof UploadState.Uploading) {
         this.showProgress(R.string.file_uploading_to_drive);
      } else if (state instanceof UploadState.SignInSuccess) {
         // A SignInSuccess without an account does nothing, so no upload starts.
         DriveAccount account = ((UploadState.SignInSuccess) state).getAccount();
         if (account != null) {
            int category = this.selectedCategory;
            AppKeys keys = AppKeys.INSTANCE;
            Object title;
            if (category == keys.getContactsCategory()) {
               title = this.getString(R.string.contacts);
            } else if (category == keys.getSmsCategory()) {
               title = this.getString(R.string.sms);
            } else if (category == keys.getCallLogCategory()) {
               title = this.getString(R.string.call_log);
            } else if (category == keys.getCalendarCategory()) {
               title = this.getString(R.string.calendar);
            } else {
               title = Unit.INSTANCE;
            }

            // The file is checked again here because it may have been removed since the card was
            // shown; if it is gone, a long toast replaces the upload.
            if (this.backupFileExists()) {
               UploadViewModel viewModel = this.getViewModel();
               StringBuilder builder = new StringBuilder();
               builder.append(backupDir);
               builder.append('/');
               builder.append(fileName);
               viewModel.uploadFile(account, new File(builder.toString()), title.toString(), this.selectedCategory);
            } else {
               String message = this.getString(R.string.backup_file_not_found);
               ToastUtils.showToast(this, message, Toast.LENGTH_LONG);
            }
         }
      } else if (state instanceof UploadState.SignInFailed) {
         String message = this.getString(R.string.google_sign_fail);
         ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
      } else if (state instanceof UploadState.UploadSuccess) {
         this.hideProgress();
         String message = this.getString(R.string.file_upload_success);
         ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
      } else if (state instanceof UploadState.UploadFailed) {
         this.hideProgress();
         UploadState.UploadFailed failed = (UploadState.UploadFailed) state;
         CharSequence errorText = failed.getMessage();
         boolean noErrorText;
         // A null or zero-length error message falls back to the generic upload-failed text;
         // otherwise the view model's own message is shown.
         if (errorText != null && errorText.length() != 0) {
            noErrorText = false;
         } else {
            noErrorText = true;
         }

         if (noErrorText) {
            String message = this.getString(R.string.file_upload_failed);
            ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
         } else {
            String message = failed.getMessage();
            ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
         }
      } else if (state instanceof UploadState.AuthRequired) {
         // Starts sign-in again; a later SignInSuccess re-enters the branch above and retries the
         // upload.
         this.hideProgress();
         this.getViewModel().signIn();
      } else if (state instanceof UploadState.StorageFull) {
         this.hideProgress();
         String message = this.getString(R.string.str_drive_storage_full);
         ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
      } else if (state instanceof UploadState.UploadTimeout) {
         this.hideProgress();
         String message = this.getString(R.string.file_upload_timeout);
         ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
      }

   }

   /**
    * Done closes the screen, the Drive card starts sign-in (the upload follows from the state
    * observer), and Open File passes the same joined path to the file opener.
    */
   private final void setupClickListeners() {
      ((MaterialButton) this.findViewCached(ViewIds.btnDone)).setOnClickListener(view -> this.finish());
      ((CardView) this.findViewCached(ViewIds.cvGDriveActBackupSuccess)).setOnClickListener(view -> this.getViewModel().signIn());
      ((MaterialButton) this.findViewCached(ViewIds.btnOpenFile)).setOnClickListener(view -> ToolbarHelper.openFile(this, this.backupDir + "/" + this.fileName));
   }

   private final AdPreferences getAdPreferences() {
      return (AdPreferences) this.adPreferencesLazy.getValue();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Every result is passed to the view model, whatever the request code, before the base class
      // sees it.
      this.getViewModel().handleActivityResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.bindBackupInfo();
      this.setupClickListeners();
      // Observed with this activity as lifecycle owner, so states are delivered only while it is
      // active and stop after destroy.
      this.getViewModel().getUploadState().observe(this, state -> this.handleUploadState((UploadState) state));
      // The activity itself is the observer for start events, as it implements ActivityStarter.
      this.getViewModel().getActivityStartEvent().observe(this, this);
   }

   @Override
   protected void onDestroy() {
      // findViewCached can return null if the layout has no ad view, so each lifecycle hook checks
      // before calling the ad.
      NativeExpressAdView adView = (NativeExpressAdView) this.findViewCached(ViewIds.adView);
      if (adView != null) {
         adView.destroy();
      }

      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onPause() {
      NativeExpressAdView adView = (NativeExpressAdView) this.findViewCached(ViewIds.adView);
      if (adView != null) {
         adView.pause();
      }

      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      NativeExpressAdView adView = (NativeExpressAdView) this.findViewCached(ViewIds.adView);
      if (adView != null) {
         adView.resume();
      }

   }

   /**
    * Only successful lookups are cached, so an id absent from the layout is searched again on
    * every call and returns null.
    */
   public View findViewCached(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            view = null;
         } else {
            cache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public UploadViewModel getViewModel() {
      return (UploadViewModel) this.viewModelLazy.getValue();
   }

   public static final class Launcher {
      private Launcher() {
      }

      public Launcher(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Packs the three values under the keys that bindBackupInfo reads back; a null fileName or
       * backupDir is shown as "" on the screen.
       */
      public final Intent newIntent(Context context, int category, String fileName, String backupDir) {
         Intent intent = new Intent(context, BackupSuccessActivity.class);
         Bundle bundle = new Bundle();
         AppKeys keys = AppKeys.INSTANCE;
         bundle.putInt(keys.getCategoryKey(), category);
         bundle.putString(keys.getFileNameKey(), fileName);
         bundle.putString(keys.getFilePathKey(), backupDir);
         intent.putExtra(keys.getExtraBundleKey(), bundle);
         return intent;
      }
   }
}

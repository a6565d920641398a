/*
 * Runs the splash screen. On create it clears notifications, observes the view model's state and
 * asks the update manager whether an update exists. On each resume it builds the billing client
 * once, connects it and resumes an update already in progress. An available immediate update is
 * launched with request code 100, and any result other than OK closes the screen. Other update
 * outcomes and failures go to the view model through proceed or onUpdateCheckFailed, and a billing
 * setup with response code 0 makes it query purchases. The SplashState it then emits picks the
 * next screen; retry and network-error states open a billing dialog whose callbacks feed back into
 * proceed.
 */
package com.gartetix.ui.splash;

import a4.SplashState;
import a4.SplashViewModel;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.gartetix.R;
import com.gartetix.ui.activity.ForceUpdateActivity;
import com.gartetix.ui.activity.IntroActivity;
import com.gartetix.ui.home.HomeActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import base.BaseViewModelActivity;

import j2.ActSplashBinding;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import o2.AppConfig;
import o2.AdPreferences;
import o2.AppLogger;
import o2.UpdateChecker;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.BillingClientStateListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import extensions.ToastUtils;

import com.google.android.gms.tasks.Task;

/**
 * Splash screen. Checks for an app update and connects the billing client, then moves on to the
 * next screen based on the state of {@link SplashViewModel}.
 */
public final class SplashActivity
        extends BaseViewModelActivity<SplashViewModel, ActSplashBinding>
        implements UpdateChecker.UpdateListener, PurchasesUpdatedListener {
    /**
     * Shared by both startUpdateFlowForResult calls, so onActivityResult can tell an update result
     * from any other.
     */
    private static final int IN_APP_UPDATE_REQUEST_CODE = 100;
    // Values used by the in-app update API.
    private static final int UPDATE_TYPE_IMMEDIATE = 1;
    /**
     * Compared with updateAvailability() in onUpdateInfoReceived.
     */
    private static final int UPDATE_AVAILABLE = 2;
    /**
     * Compared with updateAvailability() in resumeUpdateInProgress on every resume.
     */
    private static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    /**
     * Each holder wraps a provider that is given this activity and null qualifier and parameters,
     * and resolves its object on getValue.
     */
    private final Lazy viewModelLazy;
    private final Lazy prefsLazy;
    private final Lazy notificationManagerLazy;
    private final Lazy billingBuilderLazy;
    /**
     * An instance of billing client.
     */
    private BillingClient billingClient;
    /**
     * App update manager which handles checking and initiating in-app update flow.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Only the lazy holders are built here, so no dependency is resolved before the first getter
     * call.
     */
    public SplashActivity() {
        super(R.layout.act_splash);
        viewModelLazy = LazyKt.lazy(new ViewModelProvider(this, null, null));
        prefsLazy = LazyKt.lazy(new PreferencesProvider(this, null, null));
        notificationManagerLazy = LazyKt.lazy(new NotificationManagerProvider(this, null, null));
        billingBuilderLazy = LazyKt.lazy(new BillingBuilderProvider(this, null, null));
    }

    /**
     * Opens the intro screen or the home screen.
     * @param isUpdated flag passed on to the home screen.
     */
    private final void navigateNext(boolean isUpdated) {
        // isUpdated reaches only the home screen; the intro screen is opened without it.
        if (!getPrefs().isIntroShown())
            navigateTo(IntroActivity.Companion.createIntent(this));
        else
            navigateTo(HomeActivity.Companion.newIntent(this, isUpdated));
    }

    @Override
    public SplashViewModel getViewModel() {
        // Every caller in this class, including the lambdas and callbacks, reads the view model
        // through this getter.
        return (SplashViewModel) viewModelLazy.getValue();
    }

    @Override
    public void onNoUpdate() {
        // No newer version passes null, as a failed update check does.
        getViewModel().proceed(null);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * Passes whether the update is forced on to the view model.
     */
    @Override
    public void onUpdateAvailable(boolean isForced) {
        // The check's outcome becomes a Boolean, unlike the null sent by the failure and
        // no-update paths.
        getViewModel().proceed(isForced);
    }

    /**
     * Closes the screen if the in-app update was not completed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass.
        if (requestCode == IN_APP_UPDATE_REQUEST_CODE) {
            // Cancelling or failing the update closes the splash screen without calling
            // navigateNext.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Sets the screen up, observes the splash state and checks for an app update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // cancelAll removes the notifications this app has shown, each time the splash screen is
        // created.
        getNotificationManager().cancelAll();
        // Observe the splash state.
        getViewModel().getState().observe(this, splashState -> handleSplashState((SplashState) splashState));
        // The manager must exist before checkForUpdate here and before onResume, which reads it
        // without a null check; onCreate always runs before onResume.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        checkForUpdate();
    }

    /**
     * Connects the billing client and resumes an update that is already running.
     */
    @Override
    protected void onResume() {
        // The client is built once per activity instance with this activity as its purchases
        // listener, but a connection is started on every resume, and each successful setup queries
        // purchases again.
        super.onResume();
        // Create the billing client
        if (billingClient == null)
            billingClient = getBillingBuilder().setListener(this).build();
        // Connect to Google Play billing.
        startBillingConnection();
        // Resume an immediate update that is already in progress.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdateInProgress);
    }

    /**
     * Dispatch result.
     */
    private void handleSplashState(SplashState result) {
        // RetryState and NetworkErrorState both open the billing dialog; any other state type is
        // ignored here.
        if (result instanceof SplashState.UpdateRequiredState) {
            // A null flag means no update decision: null goes to navigateNext(false), true opens
            // ForceUpdateActivity, and false goes to navigateNext(true).
            Boolean isUpdateForced = ((SplashState.UpdateRequiredState) result).getIsUpdateForced();
            if (isUpdateForced != null)
                if (isUpdateForced)
                    navigateTo(ForceUpdateActivity.Companion.createIntent(this));
                else
                    navigateNext(true);
            else
                navigateNext(false);
        } else if (result instanceof SplashState.RetryState)
            UpdateChecker.UpdateCheck.with(this).setListener(this).start();
        else if (result instanceof SplashState.NetworkErrorState) {
            // The dialog's listener is this activity, so its result reaches onUpdateAvailable or
            // onNoUpdate.
            UpdateChecker.UpdateCheck.with(this).setListener(this).start();
        }
    }

    /**
     * Send the request to the Google Play.
     */
    private void startBillingConnection() {
        // Guards against a call before onResume has built the client.
        if (billingClient != null)
            billingClient.startConnection(new BillingClientStateListener() {
                // Only response code 0 makes the view model query purchases with this same client;
                // any other code ends here.
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // 0 is BillingResponseCode.OK
                    if (billingResult.getResponseCode() == 0)
                        // Billing is ready, query the purchases.
                        getViewModel().queryPurchases(billingClient);
                }

                // A dropped connection gets no reconnect here; the next onResume starts a new one.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
    }

    /**
     * Checks for app update available on Google Play with the result listener when the result is ready to process.
     * Includes added listeners for both success ([onUpdateInfoReceived]) and failure ([handleUpdateInfoFailure]) cases.
     */
    private void checkForUpdate() {
        // Both listeners go on the same task, so one request serves the success and failure paths.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // act is this same activity, handed to the helpers that take it as a parameter.
        final SplashActivity act = this;
        appUpdateInfoTask.addOnSuccessListener(info -> onUpdateInfoReceived(act, info));
        appUpdateInfoTask.addOnFailureListener(e -> handleUpdateInfoFailure(act, e));
    }

    /**
     * Resumes an immediate update that is already in progress.
     * @param info An instance interface which provides information about the software update.
     */
    private void resumeUpdateInProgress(AppUpdateInfo info) {
        // Only the in-progress state matters; for example, when the screen returns while an
        // immediate update is running, availability 3 restarts the flow with request code 100 so
        // its result still reaches onActivityResult.
        if (info.updateAvailability() == DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            // If an in-app update is already running, let it continue
            try {
                appUpdateManager.startUpdateFlowForResult(info, UPDATE_TYPE_IMMEDIATE, this, IN_APP_UPDATE_REQUEST_CODE);
            } catch (Exception e) {
                // A failure to resume is only logged; the view model is not told.
                AppLogger.logException("Splash", e);
            }
    }

    /**
     * Starts an immediate update if one is available, otherwise continues the splash flow.
     * @param info An instance interface which provides information about the software update.
     */
    private void onUpdateInfoReceived(SplashActivity act, AppUpdateInfo info) {
        // For example, availability 2 with immediate updates allowed starts the flow and leaves
        // navigation to onActivityResult, while availability 3 calls proceed(null) here and is
        // resumed instead by resumeUpdateInProgress in onResume.
        int updateAvailability = info.updateAvailability();
        if (updateAvailability == UPDATE_AVAILABLE) {
            // If an update is available
            if (info.isUpdateTypeAllowed(UPDATE_TYPE_IMMEDIATE)) {
                // And an immediate update is allowed
                try {
                    // Start an update
                    appUpdateManager.startUpdateFlowForResult(info, UPDATE_TYPE_IMMEDIATE, this, IN_APP_UPDATE_REQUEST_CODE);
                } catch (Exception e) {
                    // If the flow cannot start, the error is logged and the view model gets the
                    // same failure signal as a failed update check.
                    AppLogger.logException("Splash", e);
                    act.getViewModel().onUpdateCheckFailed();
                }
            } else {
                // An update that is not allowed as immediate: the flow goes on as with none.
                act.getViewModel().proceed(null);
            }
        } else {
            // Any availability other than UPDATE_AVAILABLE lets the splash flow go on with no
            // update value.
            act.getViewModel().proceed(null);
        }
    }

    /**
     * Shows a no-internet message when offline and lets the view model go on after a failed update check.
     * @param e An exception object which contains details about the error that occurred.
     */
    private void handleUpdateInfoFailure(SplashActivity act, Exception e) {
        // The toast appears only when there is no network, but the view model is told of the
        // failure either way.
        if (!AppConfig.Companion.isNetworkAvailable()) {
            String message = act.getString(R.string.no_internet);
            ToastUtils.showToast(act, message, Toast.LENGTH_SHORT);
        }
        // Passes act's view model, which is the same one this activity observes.
        act.getViewModel().onUpdateCheckFailed();
    }

    /**
     * The builder is used only once, in onResume, while billingClient is still null.
     */
    private final BillingClient.Builder getBillingBuilder() {
        return (BillingClient.Builder) billingBuilderLazy.getValue();
    }

    /**
     * Read in navigateNext to decide between the intro and home screens.
     */
    private final AdPreferences getPrefs() {
        return (AdPreferences) prefsLazy.getValue();
    }

    /**
     * Used only in onCreate, to cancel notifications.
     */
    private final NotificationManager getNotificationManager() {
        return (NotificationManager) notificationManagerLazy.getValue();
    }
}

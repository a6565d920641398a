/*
 * BroadcastReceiver that turns PackageInstaller session status broadcasts into listener calls. A
 * pending user action notifies the listeners and then starts the confirmation wrapper activity
 * with the system confirmation intent. Success notifies the listeners with the session id and
 * package name, and every other status builds a readable failure text for them. That failure text
 * comes from three checks in a fixed order: the -322 code first, then the legacy status or message
 * prefix matched against InstallStatus, then a switch on the plain status code.
 */
package app.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import com.gartetix.installer2.impl.rootless.ConfirmationIntentWrapperActivity2;

import java.util.HashSet;

import app.resources2.StringRes;

import installer.Installer;

import utils.PackageNameResolver;

public class RootlessInstallReceiver extends BroadcastReceiver
{
	/**
	 * Null until the Context constructor or the first onReceive sets it; getFailureMessage and
	 * buildStatusMessage dereference it, so it must be set before they run.
	 */
	private Context appContext;
	/**
	 * Because this is a set, adding the same listener twice keeps one entry, and listeners are
	 * notified in no fixed order.
	 */
	private HashSet<InstallEventListener> listeners = new HashSet<>();
	
	/**
	 * As the manifest's receiver of the session status: the Installer listens, see onReceive.
	 */
	public RootlessInstallReceiver()
	{
	}
	
	public RootlessInstallReceiver(Context context)
	{
		// Keeps the application context, so the receiver does not hold the caller's context, such
		// as an Activity, alive.
		appContext = context.getApplicationContext();
	}
	
	public void addListener(InstallEventListener listener)
	{
		listeners.add(listener);
	}
	
	private void dispatchPending(int sessionId, String pkg)
	{
		for(InstallEventListener listener : listeners) listener.onPendingAction(sessionId, pkg);
	}
	
	private void dispatchFailure(int sessionId, String msg, String statusMessage, Exception e)
	{
		for(InstallEventListener listener : listeners) listener.onFailure(sessionId, msg, statusMessage, e);
	}
	
	private void dispatchSuccess(int sessionId, String pkgName)
	{
		for(InstallEventListener listener : listeners) listener.onSuccess(sessionId, pkgName);
	}
	
	private String getStatusMessage(Intent intent)
	{
		return intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
	}
	
	/**
	 * Walks InstallStatus values in declaration order and returns the first one whose code equals
	 * status or whose message prefix starts the message. An earlier prefix match therefore beats a
	 * later exact code match, and a null message compares codes only.
	 */
	public install.InstallStatus resolveStatus(int status, String extra_status_message)
	{
		for(install.InstallStatus installStatus : install.InstallStatus.values())
		{
			if(installStatus.getCode() == status) return installStatus;
			else if(extra_status_message != null && extra_status_message.startsWith(installStatus.getMessagePrefix())) return installStatus;
		}
		return install.InstallStatus.UNKNOWN;
	}
	
	private String getFailureMessage(Intent intent)
	{
		// -999 stands in for a missing extra; it matches none of the switch cases, so it ends in
		// the generic failure text.
		int codeError = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
		String otherPackage = intent.getStringExtra(PackageInstaller.EXTRA_OTHER_PACKAGE_NAME);
		String extra_status_message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
		// The legacy status extra is hidden in the SDK, so its key is written out.
		int extra_legacy_status = intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", install.InstallStatus.UNKNOWN.getCode());
		
		// Checked before the legacy lookup, so -322 wins whatever the legacy status or message
		// says.
		if(codeError == -322)
		{
			return appContext.getString(StringRes.failureCode322);
		}
		
		install.InstallStatus curr = resolveStatus(extra_legacy_status, extra_status_message);
		
		// Only a recognised status supplies its own text; UNKNOWN falls through to the status-code
		// switch.
		if(curr != install.InstallStatus.UNKNOWN)
		{
			return curr.getMessage(appContext);
		}
		
		return buildStatusMessage(codeError, otherPackage);
	}
	
	/**
	 * Maps a session status code to localized failure text; buildStatusMessage(-322, null) gives
	 * the same text as the early -322 branch in getFailureMessage.
	 */
	public String buildStatusMessage(int statusCode, String targetPackage) {
		switch (statusCode) {
			case -322:
				return appContext.getString(StringRes.failureCode322);
			case PackageInstaller.STATUS_FAILURE_BLOCKED: {
				// The unknown-app text is kept when targetPackage is null or no label is found;
				// otherwise the blocking app's label fills the failureBlocked format.
				String appName = appContext.getString(StringRes.unknownBlockingApp);
				if (targetPackage != null) {
					String name = PackageNameResolver.getAppLabel(appContext, targetPackage);
					if (name != null) {
						appName = name;
					}
				}
				return appContext.getString(StringRes.failureBlocked, appName);
			}
			case PackageInstaller.STATUS_FAILURE_ABORTED:
				return appContext.getString(StringRes.failureAborted);
			case PackageInstaller.STATUS_FAILURE_INVALID:
				return appContext.getString(StringRes.failureInvalid);
			case PackageInstaller.STATUS_FAILURE_CONFLICT:
				return appContext.getString(StringRes.failureConflict);
			case PackageInstaller.STATUS_FAILURE_STORAGE:
				return appContext.getString(StringRes.failureStorage);
			case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
				return appContext.getString(StringRes.failureIncompatible);
			// Covers the plain failure status, the -999 missing-extra value and any code not
			// listed.
			default:
				return appContext.getString(StringRes.failureGeneric);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// With the no-arg constructor, the first broadcast sets the context and registers the
		// Installer singleton once. An instance built with a Context skips this, so its listeners
		// must come through addListener.
		if(appContext == null)
		{
			appContext = context.getApplicationContext();
			addListener(Installer.getInstance(context));
		}
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
		switch(status)
		{
			case PackageInstaller.STATUS_PENDING_USER_ACTION:
				// Records a custom crash-report key before the pending action is handled.
				com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("RootlessSaiPiBroadcastReceiver", "onReceive");
				// Listeners hear of the pending action before the confirmation activity starts; a
				// missing session id becomes -1.
				dispatchPending(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
				Intent confirmationIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				ConfirmationIntentWrapperActivity2.start(context, intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), confirmationIntent);
				break;
			case PackageInstaller.STATUS_SUCCESS:
				Log.d("RootlessSaiPiBR", "Installation succeed");
				dispatchSuccess(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
				break;
			default:
				Log.d("RootlessSaiPiBR", "Installation failed");
				// The exception is null because a broadcast carries none; listeners get both the
				// localized text and the raw system status message.
				dispatchFailure(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), getFailureMessage(intent), getStatusMessage(intent), null);
		}
	}
	
	/**
	 * Callbacks run on whatever thread onReceive is called on.
	 */
	public interface InstallEventListener
	{
		void onPendingAction(int sessionId, String pkgName);
		
		void onSuccess(int sessionId, String pkgName);
		
		/**
		 * From onReceive, e is always null.
		 */
		void onFailure(int sessionId, String msg, String statusMessage, Exception e);
	}
}

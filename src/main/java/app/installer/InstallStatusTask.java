/*
 * Runnable that captures an Installer, a package name and a listener, and on run passes all three
 * to Installer.dispatchResult, so that call can be deferred to whatever executes the Runnable.
 */
package app.installer;

import installer.Installer;
import listener.InstallListener;

public final class InstallStatusTask implements Runnable {

    public final Installer installHelper;
    public final String packageName;
    public final InstallListener listener;

    public InstallStatusTask(Installer installHelper, String packageName, InstallListener listener) {
        this.installHelper = installHelper;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Installer.dispatchResult(this.installHelper, this.packageName, this.listener);
    }
}

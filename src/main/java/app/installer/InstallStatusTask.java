package app.installer;

import installer.Installer;
import listener.InstallListener;

/**
 * Captures helper, package name and callback at construction, so dispatchResult runs only when
 * this Runnable is executed.
 */
public final class InstallStatusTask implements Runnable {

    public final Installer installHelper;
    public final String packageName;
    public final InstallListener pm;

    public InstallStatusTask(Installer installHelper, String str, InstallListener installResultCallback) {
        this.installHelper = installHelper;
        this.packageName = str;
        this.pm = installResultCallback;
    }

    @Override
    public final void run() {
        Installer.dispatchResult(this.installHelper, this.packageName, this.pm);
    }
}

package app.installer;

import install.InstallResultCallback;

/**
 * Captures helper, package name and callback at construction, so dispatchResult runs only when
 * this Runnable is executed.
 */
public final class InstallStatusTask implements Runnable {

    public final InstallHelper installHelper;
    public final String packageName;
    public final InstallResultCallback pm;

    public InstallStatusTask(InstallHelper installHelper, String str, InstallResultCallback installResultCallback) {
        this.installHelper = installHelper;
        this.packageName = str;
        this.pm = installResultCallback;
    }

    @Override
    public final void run() {
        InstallHelper.dispatchResult(this.installHelper, this.packageName, this.pm);
    }
}

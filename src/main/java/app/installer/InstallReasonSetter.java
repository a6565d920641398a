/*
 * Static helper that sets the install reason on PackageInstaller session parameters, which take
 * effect when a session is created from them.
 */
package app.installer;

import android.content.pm.PackageInstaller;

public abstract class InstallReasonSetter {

    public static void setInstallReason(PackageInstaller.SessionParams sessionParams, int installReason) {
        sessionParams.setInstallReason(installReason);
    }
}

/*
 * Holds a static status hook whose body takes no action on any argument.
 */
package app.installer;

public abstract class InstallEventDispatcher {

    public static void notifyStatus(RootlessInstallReceiver.InstallEventListener listener, int code, String packageName) {
        // Intentionally does nothing.
    }
}

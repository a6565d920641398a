package listener;

import session.InstallStatus;

/** Told on the main thread each time an install changes state. */
public interface InstallListener {
    void onStateChanged(InstallStatus status);
}

package session;

/** Where an install stands: the package it installed, or why it failed. */
public class InstallStatus {
    private final InstallState state;
    private final String packageName;
    private final String errorMessage;

    public InstallStatus(InstallState state, String packageName, String errorMessage) {
        this.state = state;
        this.packageName = packageName;
        this.errorMessage = errorMessage;
    }

    public InstallState getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

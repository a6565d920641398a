package session;

public enum InstallState {
    INSTALLING,
    INSTALLATION_SUCCEED,
    INSTALLATION_FAILED
}

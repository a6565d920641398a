package resolution;

/**
 * Why a source did not resolve. An ignorable error leaves a source that can still be installed
 * (only its app info could not be read).
 */
public class ResolutionError {
    private final String message;
    private final boolean ignorable;

    public ResolutionError(String message, boolean ignorable) {
        this.message = message;
        this.ignorable = ignorable;
    }

    public String getMessage() {
        return message;
    }

    public boolean isIgnorable() {
        return ignorable;
    }
}

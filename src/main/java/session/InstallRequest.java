package session;

import spec.InstallSpec;

public class InstallRequest {
    private final InstallSpec spec;

    public InstallRequest(InstallSpec spec) {
        this.spec = spec;
    }

    public InstallSpec getSpec() {
        return spec;
    }
}

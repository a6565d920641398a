/*
 * State-registry provider whose saveState returns the Bundle that n_2.e builds for the stored n_2
 * host.
 */
package app.fragment.bridge;

import android.os.Bundle;

import androidx.fragment.app.n_2;

public final class FragmentStateSupplier implements state.StateRegistry.StateProvider {

    public final n_2 host;

    public FragmentStateSupplier(n_2 host) {
        this.host = host;
    }

    @Override
    public final Bundle saveState() {
        return n_2.e(host);
    }
}

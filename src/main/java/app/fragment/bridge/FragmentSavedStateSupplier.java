/*
 * State-registry provider whose saveState returns whatever Bundle g_2.u0 builds for the stored g_2
 * instance at the moment state is saved.
 */
package app.fragment.bridge;

import android.os.Bundle;

public final class FragmentSavedStateSupplier implements state.StateRegistry.StateProvider {

    public final androidx.fragment.app.g_2 fragment;

    public FragmentSavedStateSupplier(androidx.fragment.app.g_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Bundle saveState() {
        return androidx.fragment.app.g_2.u0(fragment);
    }
}

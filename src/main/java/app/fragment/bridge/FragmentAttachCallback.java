package app.fragment.bridge;

import androidx.fragment.app.n_2;

public interface FragmentAttachCallback {

    /**
     * Receives the host together with the fragment in a single call.
     */
    void onAttachFragment(n_2 host, androidx.fragment.app.f_2 fragment);
}

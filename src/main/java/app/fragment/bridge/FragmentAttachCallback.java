/*
 * Callback interface that receives a fragment together with the FragmentManager it attaches to.
 */
package app.fragment.bridge;

import androidx.fragment.app.FragmentManager;

public interface FragmentAttachCallback {

    void onAttachFragment(FragmentManager host, androidx.fragment.app.Fragment fragment);
}

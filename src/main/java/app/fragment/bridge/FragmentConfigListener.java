/*
 * Value consumer that casts each value to Configuration and forwards it with the stored g_2
 * instance to the static g_2.s0.
 */
package app.fragment.bridge;

import android.content.res.Configuration;

public final class FragmentConfigListener implements util.ValueConsumer {

    public final androidx.fragment.app.g_2 fragment;

    public FragmentConfigListener(androidx.fragment.app.g_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        androidx.fragment.app.g_2.s0(fragment, (Configuration) value);
    }
}

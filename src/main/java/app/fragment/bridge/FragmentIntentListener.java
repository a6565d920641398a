/*
 * Value consumer that casts each received value to Intent and forwards it with the stored g_2
 * instance to the static g_2.r0.
 */
package app.fragment.bridge;

import android.content.Intent;

public final class FragmentIntentListener implements util.ValueConsumer {

    public final androidx.fragment.app.g_2 fragment;

    public FragmentIntentListener(androidx.fragment.app.g_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        androidx.fragment.app.g_2.r0(fragment, (Intent) value);
    }
}

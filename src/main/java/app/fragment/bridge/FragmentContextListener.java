/*
 * Context-available listener that forwards each delivered Context with the stored g_2 instance to
 * g_2.t0; it needs no cast because the type is already Context.
 */
package app.fragment.bridge;

import android.content.Context;

public final class FragmentContextListener implements callbacks.ContextAvailableListener {

    public final androidx.fragment.app.g_2 fragment;

    public FragmentContextListener(androidx.fragment.app.g_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Context context) {
        androidx.fragment.app.g_2.t0(fragment, context);
    }
}

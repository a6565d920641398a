/*
 * Adapts the value consumer interface to n_2: each received value is cast to Configuration and
 * handed with the stored host to n_2.d.
 */
package app.fragment.bridge;

import android.content.res.Configuration;

import androidx.fragment.app.n_2;

public final class FragmentConfigConsumer implements util.ValueConsumer {

    public final n_2 host;

    public FragmentConfigConsumer(n_2 host) {
        this.host = host;
    }

    @Override
    public final void accept(Object value) {
        // A value that is neither null nor a Configuration makes this cast throw
        // ClassCastException.
        n_2.d(host, (Configuration) value);
    }
}

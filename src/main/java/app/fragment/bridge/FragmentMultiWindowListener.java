/*
 * Value consumer that casts each value to p_2 and passes it with the stored n_2 host to n_2.c.
 */
package app.fragment.bridge;

import androidx.core.app.p_2;
import androidx.fragment.app.n_2;

public final class FragmentMultiWindowListener implements util.ValueConsumer {

    public final n_2 host;

    public FragmentMultiWindowListener(n_2 host) {
        this.host = host;
    }

    @Override
    public final void accept(Object value) {
        n_2.c(host, (p_2) value);
    }
}

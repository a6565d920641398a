/*
 * Value consumer that casts each value to Integer and passes it with the stored n_2 host to n_2.a.
 */
package app.fragment.bridge;

import androidx.fragment.app.n_2;

public final class FragmentIntegerConsumer implements util.ValueConsumer {

    public final n_2 host;

    public FragmentIntegerConsumer(n_2 host) {
        this.host = host;
    }

    @Override
    public final void accept(Object value) {
        n_2.a(host, (Integer) value);
    }
}

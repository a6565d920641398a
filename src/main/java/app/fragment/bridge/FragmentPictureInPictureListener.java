/*
 * Value consumer that casts each value to y_2 and passes it with the stored n_2 host to n_2.b.
 */
package app.fragment.bridge;

import androidx.core.app.y_2;
import androidx.fragment.app.n_2;

public final class FragmentPictureInPictureListener implements util.ValueConsumer {

    public final n_2 host;

    public FragmentPictureInPictureListener(n_2 host) {
        this.host = host;
    }

    @Override
    public final void accept(Object value) {
        n_2.b(host, (y_2) value);
    }
}

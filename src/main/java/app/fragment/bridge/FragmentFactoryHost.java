/*
 * Abstract host that subclasses complete with view lookup by id and a has-view check, while
 * fragment creation by class name defaults to Fragment.instantiate.
 */
package app.fragment.bridge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class FragmentFactoryHost {

    public abstract View findViewById(int id);

    public abstract boolean onHasView();

    /**
     * Overridable default that delegates to Fragment.instantiate, passing the context, class name
     * and argument Bundle unchanged.
     */
    public androidx.fragment.app.Fragment instantiateFragment(Context context, String fname, Bundle args) {
        return androidx.fragment.app.Fragment.instantiate(context, fname, args);
    }
}

package com.gartetix.installerx;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;

/** Which entries of a source are to be installed, by key. */
public class Selection<T> {
    private final SelectionSet<T> set;

    public Selection(SelectionSet<T> set) {
        this.set = set;
    }

    public void clear() {
        set.clear();
    }

    /** Selects or unselects each key; null selects nothing. */
    public void setSelected(Collection<T> keys, boolean selected) {
        if (keys == null) {
            return;
        }
        for (T key : keys) {
            set.set(key, selected);
        }
    }

    public Collection<T> getSelectedKeys() {
        return set.getKeys();
    }

    /** Binds the listener to this selection for as long as the owner lives. */
    public void observe(LifecycleOwner owner, SelectionListener<T> listener) {
        listener.bind(this);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Drop the bound reference once the owner is destroyed
                listener.bind(null);
            }
        });
    }
}

package com.gartetix.installerx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The keys a Selection holds selected, in the order they were selected. */
public class SelectionSet<T> {
    private final Set<T> keys = new LinkedHashSet<>();

    public void set(T key, boolean selected) {
        if (selected) {
            keys.add(key);
        } else {
            keys.remove(key);
        }
    }

    public Collection<T> getKeys() {
        return new ArrayList<>(keys);
    }

    public void clear() {
        keys.clear();
    }
}

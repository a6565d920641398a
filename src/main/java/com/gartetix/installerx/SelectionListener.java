package com.gartetix.installerx;

/** Something shown for a selection: bound to it, and unbound (null) when its owner is destroyed. */
public interface SelectionListener<T> {
    void bind(Selection<T> selection);
}

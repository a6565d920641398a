package com.gartetix.installerx;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.p_2;

/**
 * listener must be set before onDestroy runs, or that call throws NullPointerException.
 */
class Selection$1 implements e_2 {
    SelectionListener listener;

    /**
     * Callbacks other than onDestroy only pass this and the owner to d_2.
     */
    @Override
    public void a(p_2 owner) {
        d_2.d(this, owner);
    }

    @Override
    public void b(p_2 owner) {
        d_2.a(this, owner);
    }

    @Override
    public void d(p_2 owner) {
        d_2.c(this, owner);
    }

    @Override
    public void onDestroy(p_2 owner) {
        // Drop the bound reference once the owner is destroyed
        this.listener.bind(null);
    }

    @Override
    public void onStart(p_2 owner) {
        d_2.e(this, owner);
    }

    @Override
    public void onStop(p_2 owner) {
        d_2.f(this, owner);
    }
}

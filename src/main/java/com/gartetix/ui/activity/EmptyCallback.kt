/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.gartetix.ui.activity

internal class EmptyCallback : () -> Unit {
    override fun invoke() {
        Unit
    }
}

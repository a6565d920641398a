package com.gartetix.listeners

import android.view.View

/** The middle version's screens: their views, looked up by id through their own cache. */
interface ActivityContract {
    fun findViewCached(id: Int): View?
}

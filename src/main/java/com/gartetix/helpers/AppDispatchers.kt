package com.gartetix.helpers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where the view models run their work: io() for the phone's data and files, main() for the screen. */
class AppDispatchers(
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val main: CoroutineDispatcher = Dispatchers.Main
) {
    fun io() = io

    fun main() = main
}

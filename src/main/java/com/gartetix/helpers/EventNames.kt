package com.gartetix.helpers

/** Names of the analytics events. */
object EventNames {
    fun boardEvent(): String = "device_board"
}

/** Names of the analytics event parameters. */
object EventParams {
    fun boardKey(): String = "board"
}

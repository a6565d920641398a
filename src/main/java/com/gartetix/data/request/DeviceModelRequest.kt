package com.gartetix.data.request

/** What the app reports of the device it runs on (AddModelDataWorker sends count 1, not verified). */
data class DeviceModelRequest(
    val brand: String,
    val model: String,
    val board: String,
    val androidVersion: String,
    val count: Int,
    val isVerified: Boolean,
)

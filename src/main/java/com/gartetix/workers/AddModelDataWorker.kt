package com.gartetix.workers

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.gartetix.data.request.DeviceModelRequest
import com.gartetix.helpers.ContextHelper
import com.gartetix.helpers.EventNames
import com.gartetix.helpers.PrefKeys
import ee.v0_2
import ef.c_2
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import nc.g_2
import org.json.JSONObject
import repository.ModelRepository

class AddModelDataWorker(
    private val appContext: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(appContext, workerParameters), c_2 {

    private val modelRepository: ModelRepository by lazy { I().b().d(ModelRepository::class, null, null) }
    private val helper: ContextHelper by lazy { I().b().d(ContextHelper::class, null, null) }
    private val remoteService: g_2 by lazy { I().b().d(g_2::class, null, null) }

    override suspend fun doWork(): Result = withContext(v0_2.b()) {
        var isAdded = false

        runBlocking {
            // Blocks until the request finishes so isAdded is assigned before the result is chosen
            // below.
            isAdded = requestModelAdd(
                Build.BRAND.lowercase(),
                Build.MODEL,
                Build.BOARD,
                Build.VERSION.RELEASE
            )
            // The flag is set whether or not the request succeeded, so a failed add is not retried
            // through this flag.
            helper.setModelDataAdded(true)

            val params = JSONObject().apply { // prepare event params
                put(PrefKeys.boardKey(), Build.BOARD) // add board name parameter
            }

            remoteService.E(EventNames.boardEvent(), params) // fire board name event
        }

        // Result.failure() rather than retry, so WorkManager does not rerun this work after a
        // failed request.
        if (isAdded)
            Result.success()
        else
            Result.failure()
    }

    // Any failure of the request counts as "not added"
    private suspend fun requestModelAdd(brand: String, model: String, board: String, androidVersion: String): Boolean =
        try {
            // Brand is lowercased while model, board and release are sent as reported by Build.
            val request = DeviceModelRequest(brand, model, board, androidVersion, 1, false)
            modelRepository.addDeviceModel(request)
            true
        } catch (throwable: Throwable) {
            false
        }
}

/*
 * Reports this device's brand, model, board and Android release to the model repository, then
 * marks the data as added and logs the board name to analytics. Koin supplies the dependencies
 * lazily, on their first use inside doWork.
 */
package com.gartetix.workers

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.gartetix.data.request.DeviceModelRequest
import com.gartetix.helpers.ContextHelper
import com.gartetix.helpers.EventNames
import com.gartetix.helpers.EventParams
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import repository.ModelRepository

class AddModelDataWorker(
    private val appContext: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(appContext, workerParameters), KoinComponent {

    private val modelRepository: ModelRepository by lazy { getKoin().get(ModelRepository::class, null, null) }
    private val helper: ContextHelper by lazy { getKoin().get(ContextHelper::class, null, null) }
    private val analytics: FirebaseAnalytics by lazy { getKoin().get(FirebaseAnalytics::class, null, null) }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        var isAdded = false

        // runBlocking holds the IO thread until the request, flag and event are done, so isAdded
        // is set before it is checked below.
        runBlocking {
            isAdded = requestModelAdd(
                Build.BRAND.lowercase(),
                Build.MODEL,
                Build.BOARD,
                Build.VERSION.RELEASE
            )
            // The flag is set whether or not the request succeeded.
            helper.setModelDataAdded(true)

            val params = Bundle().apply { // prepare event params
                putString(EventParams.boardKey(), Build.BOARD) // add board name parameter
            }

            analytics.logEvent(EventNames.boardEvent(), params) // fire board name event
        }

        // A failed request returns failure rather than retry, so WorkManager does not run this
        // work again.
        if (isAdded)
            Result.success()
        else
            Result.failure()
    }

    // Any failure of the request counts as "not added"
    private suspend fun requestModelAdd(brand: String, model: String, board: String, androidVersion: String): Boolean =
        try {
            val request = DeviceModelRequest(brand, model, board, androidVersion, 1, false)
            modelRepository.addDeviceModel(request)
            true
        } catch (throwable: Throwable) {
            false
        }
}

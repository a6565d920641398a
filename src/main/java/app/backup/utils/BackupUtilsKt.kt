/*
 * Schedules one-shot background backups of SMS, call log, contact and calendar data through
 * WorkManager, and adds small Context helpers for toasts, installer lookup, cache photo files,
 * permission names and cursor iteration. Each schedule function builds today's slot from the
 * stored hour, minute and second for its data type. If that slot has passed, it moves the slot
 * forward once by an hourly, daily or monthly interval. It then enqueues a delayed unique work
 * request whose unique name is also its tag, so the matching cancel function can stop it. Error
 * toasts pass from showExceptionToast through showErrorToast to toast, which moves to the main
 * thread when needed.
 */
package app.backup.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.resources2.StringRes
import com.gartetix.helpers.AppAction
import com.gartetix.workers.CalendarBackupWorker
import com.gartetix.workers.CallLogBackupWorker
import com.gartetix.workers.ContactBackupWorker
import com.gartetix.workers.SMSBackupWorker
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Keys 1, 2 and 3 choose hourly, daily and monthly shifting; with any other key a passed slot is
 * left unchanged. The key is handed to the worker as input data under SelectedKeySMS.
 */
fun Context.scheduleSmsBackup(selectedKey: Int, isOneTime: Boolean)
{
    // Captured before scheduledTime so the delay is measured from one instant. scheduledTime keeps
    // the milliseconds of its own creation, because only hour, minute and second are overwritten.
    val currentTime = Calendar.getInstance()
    val scheduledTime = Calendar.getInstance().apply {

        set(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.smsHour())
        set(Calendar.MINUTE, AppAction.ScheduleSettings.smsMinute())
        set(Calendar.SECOND, AppAction.ScheduleSettings.smsSecond())
        // When today's slot has already passed, move it forward by the configured interval
        when (selectedKey)
        {
            1 ->
            {
                // before is strict, so a slot exactly equal to now is not moved and gives a zero
                // delay.
                if (before(currentTime))
                {
                    add(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.smsHours())
                }

            }
            2 ->
            {
                if (before(currentTime))
                {
                    // Example: slot 08:00, now 09:00 and smsDays 1 give tomorrow at 08:00, which
                    // is 23 hours or 82,800,000 ms away.
                    add(Calendar.DAY_OF_YEAR, AppAction.ScheduleSettings.smsDays())
                }

            }
            3 ->
            {
                if (before(currentTime))
                {
                    // Calendar clamps the day of month, so a slot on 31 January with smsMonths 1
                    // lands on the last day of February.
                    add(Calendar.MONTH, AppAction.ScheduleSettings.smsMonths())
                }
            }

        }
    }


    // The delay is the gap from now to the slot. For example, a 02:00:00 slot at 01:30:00 gives
    // 1,800,000 ms. If the slot had passed at 03:30 and key 1 added 24 hours, the slot becomes
    // tomorrow at 02:00, about 22.5 hours away.
    val initialDelay = scheduledTime.timeInMillis - currentTime.timeInMillis

    val inputData: Data = Data.Builder().apply {
        putInt("SelectedKeySMS", selectedKey)
    }.build()


    val work = OneTimeWorkRequestBuilder<SMSBackupWorker>().setInitialDelay(
        initialDelay, TimeUnit.MILLISECONDS
    ).setInputData(inputData).addTag("TagSMSBackupWorker").build()

    // REPLACE cancels any pending request under the same unique name, so rescheduling leaves at
    // most one queued SMS backup.
    WorkManager.getInstance(this).enqueueUniqueWork(
        "TagSMSBackupWorker", ExistingWorkPolicy.REPLACE, work
    )

}

/**
 * Matches because scheduleSmsBackup tags its request with the same string it uses as the unique
 * work name.
 */
fun Context.cancelSmsBackup()
{
    WorkManager.getInstance(this).cancelAllWorkByTag("TagSMSBackupWorker")
}

fun Context.cancelContactBackup()
{
    WorkManager.getInstance(this).cancelAllWorkByTag("TagContactBackupWorker")
}

fun Context.cancelCallLogBackup()
{
    WorkManager.getInstance(this).cancelAllWorkByTag("TagCallLogBackupWorker")
}

fun Context.cancelCalendarBackup()
{
    WorkManager.getInstance(this).cancelAllWorkByTag("TagCalendarBackupWorker")
}

/**
 * Same flow as scheduleSmsBackup, but it reads the call log time settings and passes the key under
 * SelectedKeyCallLog.
 */
fun Context.scheduleCallLogBackup(selectedKey: Int, isOneTime: Boolean)
{
    val currentTime = Calendar.getInstance()
    val scheduledTime = Calendar.getInstance().apply {

        set(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.callLogHour())
        set(Calendar.MINUTE, AppAction.ScheduleSettings.callLogMinute())
        set(Calendar.SECOND, AppAction.ScheduleSettings.callLogSecond())
        when (selectedKey)
        {
            1 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.callLogHours())
                }

            }
            2 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.DAY_OF_YEAR, AppAction.ScheduleSettings.callLogDays())
                }

            }
            3 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.MONTH, AppAction.ScheduleSettings.callLogMonths())
                }
            }

        }
    }


    val initialDelay = scheduledTime.timeInMillis - currentTime.timeInMillis

    val inputData: Data = Data.Builder().apply {
        putInt("SelectedKeyCallLog", selectedKey)
    }.build()

    val work = OneTimeWorkRequestBuilder<CallLogBackupWorker>().setInitialDelay(
        initialDelay, TimeUnit.MILLISECONDS
    ).setInputData(inputData).addTag("TagCallLogBackupWorker").build()

    // REPLACE under this name keeps a single pending call log backup, and cancelCallLogBackup
    // reaches it through the identical tag.
    WorkManager.getInstance(this).enqueueUniqueWork(
        "TagCallLogBackupWorker", ExistingWorkPolicy.REPLACE, work
    )
}

/**
 * Same flow as scheduleSmsBackup, using the contact time settings and the SelectedKeyContact input
 * key.
 */
fun Context.scheduleContactBackup(selectedKey: Int, isOneTime: Boolean)
{
    val currentTime = Calendar.getInstance()
    val scheduledTime = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.contactHour())
        set(Calendar.MINUTE, AppAction.ScheduleSettings.contactMinute())
        set(Calendar.SECOND, AppAction.ScheduleSettings.contactSecond())
        when (selectedKey)
        {
            1 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.contactHours())
                }

            }
            2 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.DAY_OF_YEAR, AppAction.ScheduleSettings.contactDays())
                }

            }
            3 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.MONTH, AppAction.ScheduleSettings.contactMonths())
                }
            }

        }
    }


    val initialDelay = scheduledTime.timeInMillis - currentTime.timeInMillis

    val inputData: Data = Data.Builder().apply {
        putInt("SelectedKeyContact", selectedKey)
    }.build()


    val work = OneTimeWorkRequestBuilder<ContactBackupWorker>().setInitialDelay(
        initialDelay, TimeUnit.MILLISECONDS
    ).setInputData(inputData).addTag("TagContactBackupWorker").build()

    WorkManager.getInstance(this).enqueueUniqueWork(
        "TagContactBackupWorker", ExistingWorkPolicy.REPLACE, work
    )
}

/**
 * Same flow as scheduleSmsBackup, using the calendar time settings and the SelectedKeyCalendar
 * input key.
 */
fun Context.scheduleCalendarBackup(selectedKey: Int, isOnce: Boolean)
{
    val currentTime = Calendar.getInstance()
    val scheduledTime = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.calendarHour())
        set(Calendar.MINUTE, AppAction.ScheduleSettings.calendarMinute())
        set(Calendar.SECOND, AppAction.ScheduleSettings.calendarSecond())

        when (selectedKey)
        {
            1 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.HOUR_OF_DAY, AppAction.ScheduleSettings.calendarHours())
                }

            }
            2 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.DAY_OF_YEAR, AppAction.ScheduleSettings.calendarDays())
                }

            }
            3 ->
            {
                if (before(currentTime))
                {
                    add(Calendar.MONTH, AppAction.ScheduleSettings.calendarMonths())
                }
            }

        }
    }

    val initialDelay = scheduledTime.timeInMillis - currentTime.timeInMillis

    val inputData: Data = Data.Builder().apply {
        putInt("SelectedKeyCalendar", selectedKey)
    }.build()


    val work = OneTimeWorkRequestBuilder<CalendarBackupWorker>().setInitialDelay(
        initialDelay, TimeUnit.MILLISECONDS
    ).setInputData(inputData).addTag("TagCalendarBackupWorker").build()

    WorkManager.getInstance(this).enqueueUniqueWork(
        "TagCalendarBackupWorker", ExistingWorkPolicy.REPLACE, work
    )
}

/**
 * A Toast needs a thread with a Looper, so calls from other threads are posted to the main looper
 * and the toast appears later. Using applicationContext lets the toast outlive the calling
 * activity. Any exception is swallowed, so a failure simply shows nothing.
 */
fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT)
{
    try
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            Toast.makeText(applicationContext, msg, length).show()
        }
        else
        {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, msg, length).show()
            }
        }
    }
    catch (ignored: Exception)
    {

    }

}

/**
 * Compares against a fixed package name, so a build with any other application id returns false.
 */
fun Context.isOwnAppPackage(): Boolean
{
    val packageName = applicationContext.packageName
    return packageName == "com.gartetix"
}

fun Context.getPixelDimension(id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * Looks up the installer of the fixed package com.gartetix, not of this context's own package. A
 * null installer, as returned when the lookup fails, falls to unknown().
 */
fun Context.getInstallerType(): Int
{
    val installer = getInstallerPackageName(this, "com.gartetix")
    return if ("com.android.vending" == installer)
    {
        AppAction.InstallerTypes.playStore()
    }
    else if ("com.amazon.venezia" == installer)
    {
        AppAction.InstallerTypes.amazon()
    }
    else if ("com.google.android.packageinstaller" == installer)
    {
        AppAction.InstallerTypes.packageInstaller()
    }
    else
    {
        AppAction.InstallerTypes.unknown()
    }

}

/**
 * On API 30 and above it reads getInstallSourceInfo; earlier versions use the older PackageManager
 * call. runCatching absorbs failures such as a package that is not installed, and null is then
 * returned.
 */
fun getInstallerPackageName(context: Context, packageName: String): String?
{
    var originatingPackage: String? = null;
    kotlin.runCatching {
        originatingPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            context.packageManager.getInstallSourceInfo(
                packageName
            ).installingPackageName
        else
            context.packageManager.getInstallerPackageName(packageName);
    };
    return originatingPackage
}


/**
 * Creates the my_cache directory under cacheDir if it is missing, plus an empty file named by the
 * current millisecond. Two calls within the same millisecond get the same File, because
 * createNewFile leaves an existing file in place.
 */
fun Context.createPhotoCacheFile(): File
{
    val cachePath = File(cacheDir, "my_cache")

    if (!cachePath.exists())
    {
        cachePath.mkdirs()
    }

    val photoFileName = "Photo_${System.currentTimeMillis()}.jpg"
    val photoFile = File(cachePath, photoFileName)
    photoFile.createNewFile()

    return photoFile
}

/**
 * FileProvider throws IllegalArgumentException if the file lies outside the paths configured for
 * this authority.
 */
fun Context.getFileUri(file: File): Uri
{
    return FileProvider.getUriForFile(this, "com.gartetix.provider", file)

}

/**
 * Ids 1 to 14 and 16 map to platform permission strings; 15 and any other id fall to the else
 * branch.
 */
fun Context.getPermissionName(permissionId: Int) = when (permissionId)
{
    1 -> Manifest.permission.READ_EXTERNAL_STORAGE
    2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
    3 -> Manifest.permission.CAMERA
    4 -> Manifest.permission.RECORD_AUDIO
    5 -> Manifest.permission.READ_CONTACTS
    6 -> Manifest.permission.WRITE_CONTACTS
    7 -> Manifest.permission.READ_CALENDAR
    8 -> Manifest.permission.WRITE_CALENDAR
    9 -> Manifest.permission.CALL_PHONE
    10 -> Manifest.permission.READ_CALL_LOG
    11 -> Manifest.permission.WRITE_CALL_LOG
    12 -> Manifest.permission.GET_ACCOUNTS
    13 -> Manifest.permission.READ_SMS
    14 -> Manifest.permission.READ_PHONE_STATE
    16 -> Manifest.permission.POST_NOTIFICATIONS
    else -> ""
}

/**
 * Queries the contacts provider for its thumbnail size limit. The return inside use is a non-local
 * return from this function, and use still closes the cursor first. A null cursor, an empty result
 * or any exception gives 0.
 */
fun Context.getMaxPhotoDimension(): Int
{
    val uri = ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI
    val projection = arrayOf(ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM)

    return try
    {
        contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst())
            {
                return cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM))
            }
        }
        0
    }
    catch (e: Exception)
    {
        0
    }
}

/**
 * Relies on getPermissionName, so the same id table applies here.
 */
fun Context.hasPermission(permissionId: Int) = ContextCompat.checkSelfPermission(
    this, getPermissionName(permissionId)
) == PackageManager.PERMISSION_GRANTED

fun Context.isPermissionAllowed(): Boolean
{
    return true
}

/**
 * Runtime permission requests began with API 23 (M).
 */
fun isRuntimePermissionSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

/**
 * Calls callback once per row, from first to last. A null cursor returns silently, and an empty
 * result makes no calls. use closes the cursor even if callback throws; that exception is then
 * caught below. The callback gets the shared cursor, so moving it changes which rows the loop
 * visits next.
 */
fun Context.forEachCursorRow(
    uri: Uri,
    projection: Array<String>,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null,
    showExceptions: Boolean = false,
    callback: (cursor: Cursor) -> Unit
)
{
    try
    {
        val cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
            ?: return
        cursor.use {
            if (cursor.moveToFirst())
            {
                // do-while handles the row placed by moveToFirst before moveToNext advances.
                do
                {
                    callback(cursor)
                }
                while (cursor.moveToNext())
            }
        }
    }
    catch (exception: Exception)
    {
        // Failures are otherwise dropped; only with showExceptions set does the user see them as
        // an error toast.
        if (showExceptions) showExceptionToast(exception)
    }
}

fun Context.getColor(colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * The toast text is the exception's toString, which is its class name plus its message.
 */
fun Context.showExceptionToast(exception: Exception, length: Int = Toast.LENGTH_LONG)
{
    showErrorToast(exception.toString(), length)
}

fun Context.showErrorToast(msg: String, length: Int)
{
    // error_format is used as a String.format pattern with one argument, so the message appears
    // only if the pattern has a matching placeholder. Formatting uses the default locale.
    val format = getString(StringRes.error_format)
    val toastText = String.format(format, msg)
    toast(toastText, length)
}

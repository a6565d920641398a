package utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.PhoneLookup
import models.MessageItem

/** Reads and deletes the phone's SMS (content://sms), with the contact name and photo of each address. */
class MessageHelper(context: Context) {
    private val resolver = context.contentResolver

    /** Every message, newest first. */
    fun getMessages(): List<MessageItem> {
        val messages = ArrayList<MessageItem>()
        resolver.query(SMS, arrayOf("_id", "address", "body", "date", "type"), null, null, "date DESC")?.use { c ->
            while (c.moveToNext()) {
                // spaces, dashes and brackets are dropped from the number, as the backup file has it
                val address = (c.getString(1) ?: "").replace(Regex("[\\s\\-()]"), "")
                val (name, photo) = lookup(address)
                messages.add(MessageItem(c.getString(0), address, name, c.getString(2) ?: "", c.getLong(3), c.getInt(4), photo))
            }
        }
        return messages
    }

    /** Deletes one message; true when the provider removed it. */
    fun delete(message: MessageItem): Boolean = resolver.delete(SMS, "_id = ?", arrayOf(message.id)) > 0

    /** The contact's name ("" when none) and photo of a number. */
    private fun lookup(number: String): Pair<String, String?> {
        if (number.isEmpty()) return Pair("", null)
        val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        resolver.query(uri, arrayOf(PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI), null, null, null)?.use { c ->
            if (c.moveToFirst()) return Pair(c.getString(0) ?: "", c.getString(1))
        }
        return Pair("", null)
    }

    private companion object {
        val SMS: Uri = Uri.parse("content://sms")
    }
}

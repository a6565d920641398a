package com.gartetix.helpers

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/** The contacts a backup can take: those of the phone and those of the SIM. */
class ContactsStats(private val context: Context) {

    /** A contact to back up: a phone row of a phone contact, or a SIM entry, by its _id. */
    data class Entry(val id: String, val sim: Boolean)

    fun getContactCount(): Int = BackupFiles.count(context, ContactsContract.Contacts.CONTENT_URI)

    fun getSimContactCount(): Int = BackupFiles.count(context, SIM)

    /**
     * The SIM entries and the phone contacts, as asked. A phone contact is taken by one of its phone
     * rows (the ids CommonFunctions.getVCF takes), so a contact with two numbers is written once;
     * one without a number is not taken, as getVCF takes none.
     */
    fun loadEntries(sim: Boolean, phone: Boolean): List<Entry> {
        val entries = ArrayList<Entry>()
        if (sim) context.contentResolver.query(SIM, arrayOf("_id"), null, null, null)?.use { c ->
            while (c.moveToNext()) entries.add(Entry(c.getString(0), true))
        }
        val phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        if (phone) context.contentResolver.query(phones, arrayOf("_id", "contact_id"), null, null, null)?.use { c ->
            val contacts = HashSet<String>()
            while (c.moveToNext()) if (contacts.add(c.getString(1))) entries.add(Entry(c.getString(0), false))
        }
        return entries
    }

    private companion object {
        val SIM: Uri = Uri.parse("content://icc/adn")
    }
}

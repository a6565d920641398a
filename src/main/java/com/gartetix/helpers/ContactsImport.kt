/*
 * Turns a .vcf file into Cards and writes each card to the contacts provider as a new raw contact
 * with its data rows. readCards unfolds wrapped lines, then splits each line into a property name,
 * a TYPE set and an unescaped value, collecting the fields between BEGIN:VCARD and END:VCARD.
 * importContacts applies one batch per card whose first operation inserts the raw contact; a
 * failing batch returns IMPORT_FAIL with the cards already applied left in place, and progress is
 * reported after each card.
 */
package com.gartetix.helpers

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import helpers.ProgressListener
import o2.AppLogger
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The contacts restores: the vCards of a .vcf (as the contacts provider and CommonFunctions write
 * them, 2.1 or 3.0) become raw contacts with their name, phone, email, organisation and note rows
 * in the chosen account.
 */
class ContactsImport(private val context: Context) {

    enum class ImportResult { IMPORT_OK, IMPORT_CANCELLED, IMPORT_FAIL }

    /** One line of a vCard: the property, its TYPE values and the unescaped value. */
    data class Field(val name: String, val types: Set<String>, val value: String)

    class Card(val fields: List<Field>) {
        fun value(name: String): String? = fields.firstOrNull { it.name == name }?.value

        /** FN, else the parts of N in reading order. */
        val name: String
            get() = value("FN")?.takeIf { it.isNotBlank() } ?: nameParts().let {
                // Used only without a non-blank FN, and empty parts are dropped: N "Doe;John;;Dr;"
                // read as Doe, John, "", Dr, "" gives "Dr John Doe".
                listOf(it[3], it[1], it[2], it[0], it[4]).filter { p -> p.isNotEmpty() }.joinToString(" ")
            }

        /** N as family, given, middle, prefix and suffix. */
        fun nameParts(): List<String> = (value("N") ?: "").split('\u0000') + List(5) { "" }
    }

    /**
     * targetSource is the account as "type:name", "" for the phone itself. A file without a card
     * imports nothing and fails.
     */
    suspend fun importContacts(path: String, targetSource: String, progress: ProgressListener): ImportResult {
        val cards = readCards(path)
        if (cards.isEmpty()) return ImportResult.IMPORT_FAIL
        // limit 2 keeps colons in the name, so "com.google:a:b" gives type "com.google" and name
        // "a:b"; "" has no colon, so both account columns are inserted as null.
        val account = targetSource.split(":", limit = 2).takeIf { it.size == 2 }
        cards.forEachIndexed { i, card ->
            val ops = arrayListOf(
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, account?.get(0))
                    .withValue(RawContacts.ACCOUNT_NAME, account?.get(1)).build()
            )
            // The back reference to index 0 fills RAW_CONTACT_ID with the id of this card's
            // raw-contact insert, which ops holds first since it is rebuilt for each card.
            fun data(mime: String, vararg values: Pair<String, Any?>) = ops.add(
                ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, mime).apply { values.forEach { withValue(it.first, it.second) } }.build()
            )
            // nameParts pads with five empty strings, so n[0] to n[4] exist even for a card
            // without N.
            val n = card.nameParts()
            data(
                StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME to card.name,
                StructuredName.FAMILY_NAME to n[0], StructuredName.GIVEN_NAME to n[1], StructuredName.MIDDLE_NAME to n[2],
                StructuredName.PREFIX to n[3], StructuredName.SUFFIX to n[4]
            )
            // Other properties are ignored; each TEL or EMAIL field adds its own row, and ORG
            // keeps only its first component.
            for (f in card.fields) when (f.name) {
                "TEL" -> data(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to f.value, Phone.TYPE to phoneType(f.types))
                "EMAIL" -> data(Email.CONTENT_ITEM_TYPE, Email.ADDRESS to f.value, Email.TYPE to emailType(f.types))
                "ORG" -> data(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY to f.value.substringBefore('\u0000'))
                "NOTE" -> data(Note.CONTENT_ITEM_TYPE, Note.NOTE to f.value)
            }
            try {
                context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            } catch (e: Exception) {
                AppLogger.logError("ContactsImport", e)
                return ImportResult.IMPORT_FAIL
            }
            progress.onProgress(cards.size, i + 1)
        }
        return ImportResult.IMPORT_OK
    }

    /**
     * The cards of a .vcf. Folded lines are joined and quoted-printable values decoded; a value's
     * components (N, ORG) are split at unescaped ';', kept apart by '\u0000'.
     */
    fun readCards(path: String): List<Card> {
        val cards = ArrayList<Card>()
        var fields: ArrayList<Field>? = null
        // Quoted-printable soft breaks ("=" before a line break) are removed first, then folded
        // lines are joined: "NOTE:ab\r\n cd" becomes "NOTE:abcd".
        val text = File(path).readText().replace(Regex("=\r?\n"), "").replace(Regex("\r?\n[ \t]"), "")
        for (line in text.split(Regex("\r?\n"))) {
            val colon = line.indexOf(':')
            if (colon < 0) continue
            val params = line.substring(0, colon).split(';')
            val name = params[0].substringAfter('.').uppercase()
            var value = line.substring(colon + 1)
            // BEGIN opens a fresh field list and END stores it; fields outside a card go to a null
            // list and are dropped, and a BEGIN without an END discards the open card.
            if (value.equals("VCARD", true) && (name == "BEGIN" || name == "END")) {
                if (name == "END") fields?.let { cards.add(Card(it)) }
                fields = if (name == "BEGIN") ArrayList() else null
                continue
            }
            val types = HashSet<String>()
            for (p in params.drop(1)) {
                // A parameter without '=' is a bare type, so ";CELL" counts as TYPE=CELL, and
                // "TYPE=home,voice" adds HOME and VOICE.
                val (key, v) = if ('=' in p) p.substringBefore('=').uppercase() to p.substringAfter('=') else "TYPE" to p
                if (key == "TYPE") v.uppercase().split(',').forEach { types.add(it) }
                if (key == "ENCODING" && v.equals("QUOTED-PRINTABLE", true)) value = decodeQuotedPrintable(value)
            }
            fields?.add(Field(name, types, value.split(Regex("(?<!\\\\);")).joinToString("\u0000") { unescape(it) }))
        }
        return cards
    }

    private fun unescape(s: String) =
        s.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\")

    private fun decodeQuotedPrintable(s: String): String {
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < s.length) {
            // Each "=XX" becomes the byte of hex XX and other characters their char code, then the
            // bytes are read as UTF-8: "a=3Db" gives "a=b".
            if (s[i] == '=' && i + 2 < s.length) {
                out.write(s.substring(i + 1, i + 3).toInt(16)); i += 3
            } else {
                out.write(s[i].code); i++
            }
        }
        return out.toString("UTF-8")
    }

    /**
     * The first match wins: FAX with WORK is a work fax, FAX alone a home fax, and CELL with WORK
     * is mobile.
     */
    private fun phoneType(types: Set<String>) = when {
        "FAX" in types && "WORK" in types -> Phone.TYPE_FAX_WORK
        "FAX" in types -> Phone.TYPE_FAX_HOME
        "CELL" in types -> Phone.TYPE_MOBILE
        "PAGER" in types -> Phone.TYPE_PAGER
        "WORK" in types -> Phone.TYPE_WORK
        "HOME" in types -> Phone.TYPE_HOME
        else -> Phone.TYPE_OTHER
    }

    /**
     * HOME wins when both HOME and WORK are given; no match is TYPE_OTHER.
     */
    private fun emailType(types: Set<String>) = when {
        "HOME" in types -> Email.TYPE_HOME
        "WORK" in types -> Email.TYPE_WORK
        "CELL" in types -> Email.TYPE_MOBILE
        else -> Email.TYPE_OTHER
    }
}

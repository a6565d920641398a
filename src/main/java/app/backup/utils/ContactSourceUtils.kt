// Contact-editor helpers of the older version: they need a Room contacts database (com.gartetix.databases),
// a Contact model and ContactsHelper, none of which the tree holds, and nothing calls them. Out of the build.
package app.backup.utils

import android.content.Context
import android.provider.ContactsContract
import app.resources.StringRes
import com.gartetix.databases.ContactDao
import com.gartetix.databases.ContactSourceDao
import com.gartetix.databases.ContactsDatabase
import com.gartetix.helpers.ContactsHelper
import com.gartetix.model.Contact
import com.gartetix.model.ContactSource
import com.gartetix.model.FileDirItem
import com.gartetix.model.Organization
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

fun Context.getContactSources(): List<ContactSource>
{
    val contactSources = ContactsHelper(this).accountSources()
    // The local source is always appended after the account sources.
    contactSources.add(getLocalContactSource())
    return contactSources.toMutableList()
}

fun Context.getContactDao(): ContactDao
{
    return ContactsDatabase.getDatabase(this.applicationContext).contactDao()
}

fun Context.createEmptyContact(): Contact
{
    // A blank contact gets id 0 and the local "smt_private" source. Its mimetype is the
    // structured-name item type.
    val org = Organization("", "")
    return Contact(
        0,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ArrayList(),
        ArrayList(),
        ArrayList(),
        ArrayList(),
        "smt_private",
        0,
        0,
        "",
        null,
        "",
        ArrayList(),
        org,
        ArrayList(),
        ArrayList(),
        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
        null
    )
}

fun Context.openOutputStream(fileDirItem: FileDirItem): OutputStream?
{
    val file = File(fileDirItem.path)
    // Missing parent folders are made first so the stream can be opened. Any failure to open it
    // returns null instead of throwing.
    if (!file.parentFile.exists())
    {
        file.parentFile.mkdirs()
    }

    return try
    {
        FileOutputStream(file)
    }
    catch (ex: Exception)
    {
        null
    }
}

fun Context.getContactSourceDao(): ContactSourceDao
{
    return ContactsDatabase.getDatabase(applicationContext).contactSourceDao()
}

/** The contact type used instead of storing contacts in a real account. For private storing only. */
fun Context.getLocalContactSource(): ContactSource
{
    val localString = getString(StringRes.local_contact_source)
    // Both identifiers are "smt_private", the same source string createEmptyContact gives new
    // contacts.
    return ContactSource("smt_private", "smt_private", localString)
}

fun Context.getContactSourceNames(): ArrayList<String>
{
    return ArrayList(getContactSources()).filter { !"".contains(it.fullIdentifier) }
        .map { it.name }.toMutableList() as ArrayList<String>
}

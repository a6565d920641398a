package com.gartetix.helpers

import java.io.File

/** What a contacts backup holds: the cards of the .vcf, read as the import reads them. */
class ContactsRepository(private val contactsImport: ContactsImport) {
    fun readBackup(folder: String, path: String): List<ContactsImport.Card>? =
        contactsImport.readCards(File(folder).resolve(path).path)
}

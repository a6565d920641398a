package com.gartetix.helpers

import java.io.File

/** What a contacts backup holds: the cards of the .vcf, read as the import reads them. */
class FolderRepository(private val contactsImport: ContextHelperImport) {
    fun getMediaItems(folder: String, path: String): List<ContextHelperImport.Card>? =
        contactsImport.readCards(File(folder).resolve(path).path)
}

package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Type is never null and defaults to 1; DocumentID and KeyWord may be left null.
 */
data class SearchByDocumentObject(
    var DocumentID: Int? = null,
    var KeyWord: String? = null,
    var Type: Int = 1
)

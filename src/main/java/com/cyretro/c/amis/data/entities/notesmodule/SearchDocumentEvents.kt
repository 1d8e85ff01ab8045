/*
 * Holds an optional document ID and title pair; both start as null.
 */
package com.cyretro.c.amis.data.entities.notesmodule

data class SearchDocumentEvents(
    var documentID: Int? = null,
    var documentTitle: String? = null
)

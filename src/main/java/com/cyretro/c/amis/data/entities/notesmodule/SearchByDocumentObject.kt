/*
 * Carries a keyword search within one document; type alone is non-null and defaults to 1.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

data class SearchByDocumentObject(
    @SerializedName("DocumentID") var documentID: Int? = null,
    var KeyWord: String? = null,
    @SerializedName("Type") var type: Int = 1
)

/*
 * Gson request body pairing a tag ID with a contact ID, keyed TagID and ContactID.
 */
package com.cyretro.c.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

class EmployeeRemoveTagParam(
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("ContactID") var contactID: Int? = null
)

/*
 * Gson request body holding one contact ID, sent under the key ContactID.
 */
package com.cyretro.c.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

class EmployeeGetTagParam(
    @SerializedName("ContactID") var contactID: Int? = null
)

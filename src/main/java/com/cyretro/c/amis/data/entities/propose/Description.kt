/*
 * Holds the Gson-mapped text values of one description record, with every property defaulting to
 * null.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

class Description {
    @SerializedName("AddValue") var addValue: String? = null
    @SerializedName("FullName") var fullName: String? = null
    @SerializedName("InputName") var inputName: String? = null
    /**
     * This property has no SerializedName, so under Gson's default naming its JSON key is
     * RejectReason.
     */
    var RejectReason: String? = null
    @SerializedName("RemoveValue") var removeValue: String? = null
}

/*
 * Gson-mapped tenant payload with a multi-tenant flag, false by default, and an optional User.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class TernantData {
    @SerializedName("IsMultiTenants")
    var isMultiTenants = false

    @SerializedName("User")
    var user: User? = null

}

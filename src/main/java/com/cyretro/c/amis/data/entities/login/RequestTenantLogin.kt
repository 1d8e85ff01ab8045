/*
 * Gson-mapped object holding token, MISAID and tenant ID; MISAID has no SerializedName, so its
 * JSON key is the property name itself.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class RequestTenantLogin (
    @SerializedName("Token") var token : String? = null,
    var MISAID : String? = null,
    @SerializedName("TenantID") var tenantID : String? = null
)

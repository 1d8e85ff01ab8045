/*
 * Data part of a login reply: the token, tenant list, user, and the verification options the
 * account has enabled.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class LoginData {

    /**
     * Each Boolean? stays null when its key is missing, so null means not sent rather than false.
     */
    @SerializedName("AccessToken") var accessToken: AccessToken? = null
    @SerializedName("IsMultiTenants") var isMultiTenants: Boolean? = null
    @SerializedName("ListTenant") var listTenant: List<ListTenantItem>? = null
    /**
     * MISAID and UsePhoneNumber carry no annotation and are matched by their exact field names.
     */
    var MISAID: String? = null
    @SerializedName("User") var user: User? = null
    @SerializedName("UseEmail") var useEmail: Boolean? = null
    var UsePhoneNumber: Boolean? = null
    @SerializedName("UseAppAuthenticator") var useAppAuthenticator: Boolean? = null
}

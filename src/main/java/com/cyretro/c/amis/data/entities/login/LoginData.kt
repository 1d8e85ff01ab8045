package com.cyretro.c.amis.data.entities.login

/**
 * Without SerializedName, these property names must match the JSON keys exactly.
 */
class LoginData {

    var AccessToken: AccessToken? = null
    var IsMultiTenants: Boolean? = null
    var ListTenant: List<ListTenantItem>? = null
    var MISAID: String? = null
    var User: User? = null
    var UseEmail: Boolean? = null
    var UsePhoneNumber: Boolean? = null
    var UseAppAuthenticator: Boolean? = null
}

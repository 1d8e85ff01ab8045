package com.cyretro.c.amis.data.entities.login

/**
 * All three fields default to null, so callers set only the values they have.
 */
class RequestTenantLogin (
    var Token : String? = null,
    var MISAID : String? = null,
    var TenantID : String? = null
)

package com.cyretro.c.amis.data.entities.login

/**
 * Gson maps the AccessToken and RefreshToken keys by field name.
 */
class MisaIdToken {
    var AccessToken: String? = null
    var RefreshToken: String? = null


}

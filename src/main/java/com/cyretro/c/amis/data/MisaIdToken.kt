package com.cyretro.c.amis.data

/**
 * Both tokens start null and stay mutable, so check before use.
 */
class MisaIdToken {
    var AccessToken: String? = null
    var RefreshToken: String? = null
}

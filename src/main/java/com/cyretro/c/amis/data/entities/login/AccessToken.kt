package com.cyretro.c.amis.data.entities.login

class AccessToken {

    var Token: String? = null
    /**
     * TokenExpired is kept as a raw String, and nothing here parses it as a date.
     */
    var TokenExpired: String? = null
}

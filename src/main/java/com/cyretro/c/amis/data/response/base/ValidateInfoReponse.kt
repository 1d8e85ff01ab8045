package com.cyretro.c.amis.data.response.base

class ValidateInfoReponse {
    var AdditionInfo: Any?= null
    var Code: String? = null
    var ErrorMessage: String? = null
    var ID: Int? = null
    /**
     * Unlike the nullable fields, this is never null and defaults to zero.
     */
    var ValidateType: Int = 0
}

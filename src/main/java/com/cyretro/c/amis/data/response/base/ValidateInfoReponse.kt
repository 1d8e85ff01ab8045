/*
 * Gson-mapped validation result; every field except ValidateType is nullable.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

class ValidateInfoReponse {
    @SerializedName("AdditionInfo") var additionInfo: Any?= null
    @SerializedName("Code") var code: String? = null
    @SerializedName("ErrorMessage") var errorMessage: String? = null
    @SerializedName("ID") var id: Int? = null
    /**
     * Without an annotation, Gson reads the key ValidateType, and the field stays 0 when that key
     * is absent.
     */
    var ValidateType: Int = 0
}

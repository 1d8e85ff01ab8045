/*
 * Login response extending BaseResponse: Gson fills data, and errorSubCode turns the inherited
 * subCode into a message.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.response.base.BaseResponse
import java.io.Serializable

/**
 * Entity mô tả thông tin của response yêu cầu login
 */
class LoginResponse : BaseResponse(), Serializable {
    @SerializedName("Data")
    var data: LoginData? = null

    /**
     * Reads strings through AMISApplication.mInstance, so the application must already be set up.
     * Known codes 102, 103, 104, 106 and 110 map to their own messages; for example, 110 returns
     * sub_code_error_110, and any other value gets ApplicationError.
     */
    fun errorSubCode(): String {
        return when (subCode) {
            106 -> AMISApplication.mInstance.getString(R.string.sub_code_error_106)
            110 -> AMISApplication.mInstance.getString(R.string.sub_code_error_110)
            102 -> AMISApplication.mInstance.getString(R.string.sub_code_error_102)
            103 -> AMISApplication.mInstance.getString(R.string.sub_code_error_103)
            104 -> AMISApplication.mInstance.getString(R.string.sub_code_error_104)
            else -> AMISApplication.mInstance.getString(R.string.ApplicationError)
        }
    }
}

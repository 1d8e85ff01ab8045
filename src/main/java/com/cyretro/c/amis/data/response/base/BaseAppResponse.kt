/*
 * Carries a response's "Data" payload of type D alongside BaseResponse's status fields.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

class BaseAppResponse<D> : BaseResponse() {
    @SerializedName("Data")

    var data: D? = null
}

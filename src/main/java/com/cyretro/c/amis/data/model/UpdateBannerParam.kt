/*
 * Carries a model name, field key, integer value key and nested field data as one Gson payload.
 */
package com.cyretro.c.amis.data.model

import com.google.gson.annotations.SerializedName

data class UpdateBannerParam (
    var ModelName: String? = null,
    var FieldKey: String? = null,
    var ValueKey: Int? = null,
    @SerializedName("FieldNameAndValue") var fieldNameAndValue: FieldNameAndValue? = null,
)

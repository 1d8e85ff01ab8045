package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null; FieldNameAndValue accepts any type unchecked.
 */
data class UpdateFieldParam(
    // Key dùng để ghi đè
    var FieldKey: String? = null,
    // Value sử dụng để ghi đè
    @SerializedName("FieldNameAndValue") var fieldNameAndValue: Any? = null,
    // Model của dữ liệu
    var ModelName: String? = null,
    // id của bản ghi
    var ValueKey: Int? = null
)

/*
 * Gson maps these nullable fields and nests a FieldNameAndValue; properties without an annotation
 * serialize under their own capitalized names.
 */
package com.cyretro.c.amis.data.entities.process.cancelprocess

import com.google.gson.annotations.SerializedName

data class CancelProcessParam(
    var FieldKey: String? = null,
    @SerializedName("FieldNameAndValue") var fieldNameAndValue: FieldNameAndValue? = null,
    var ModelName: String? = null,
    var ValueKey: Int? = null,
)

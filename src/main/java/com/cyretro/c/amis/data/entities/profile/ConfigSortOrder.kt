/*
 * Gson sort-order model; OrderBy has no annotation, so its JSON key is OrderBy.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class ConfigSortOrder(
    var OrderBy: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null
)

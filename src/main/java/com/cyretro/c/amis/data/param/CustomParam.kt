/*
 * Carries an optional year and request category name as the JSON fields Year and
 * RequestCategoryName.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class CustomParam (
    @SerializedName("Year") var year: Int? = null,
    var RequestCategoryName: String? = null,
)

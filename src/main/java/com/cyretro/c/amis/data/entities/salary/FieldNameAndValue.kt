/*
 * Wraps a single nullable status code, which Gson writes under the key Status.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class FieldNameAndValue(
    @SerializedName("Status") var status: Int? = null
)

/*
 * One application's category ID, code and name; Gson reads code from "ApplicationCode" and the
 * other two by their field names.
 */
package com.cyretro.c.amis.data.entities.applist

import com.google.gson.annotations.SerializedName

data class ApplicationEntity(
    val ApplicationCategoryID: Int? = null,
    @SerializedName("ApplicationCode") val applicationCode: String? = null,
    val ApplicationName:  String? = null
)

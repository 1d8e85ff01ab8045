/*
 * Nullable saved and edit flags that Gson reads from IsSaved and IsEdit; building it in Kotlin
 * without arguments sets both to false.
 */
package com.cyretro.c.amis.data.entities.applist

import com.google.gson.annotations.SerializedName

data class ActionWithPost(
    @SerializedName("IsSaved") var isSaved: Boolean? = false,
    @SerializedName("IsEdit") var isEdit: Boolean? = false
)

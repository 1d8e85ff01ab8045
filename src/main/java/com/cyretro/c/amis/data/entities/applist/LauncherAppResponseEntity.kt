/*
 * Wraps the "Applications" JSON array as a list of ApplicationEntity, empty when built in Kotlin
 * without arguments.
 */
package com.cyretro.c.amis.data.entities.applist

import com.google.gson.annotations.SerializedName

data class LauncherAppResponseEntity(
    @SerializedName("Applications") val applications : ArrayList<ApplicationEntity> = arrayListOf()
)

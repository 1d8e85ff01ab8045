package com.cyretro.c.amis.data.entities.applist

/**
 * Defaults to an empty list; val fixes the reference, but the list's contents can still change.
 */
data class LauncherAppResponseEntity(
    val Applications : ArrayList<ApplicationEntity> = arrayListOf()
)

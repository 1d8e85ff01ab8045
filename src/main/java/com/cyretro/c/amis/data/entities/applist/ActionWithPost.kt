package com.cyretro.c.amis.data.entities.applist

/**
 * Both default to false, but the nullable type still lets callers set null, which is distinct from
 * false.
 */
data class ActionWithPost(
    var IsSaved: Boolean? = false,
    var IsEdit: Boolean? = false
)

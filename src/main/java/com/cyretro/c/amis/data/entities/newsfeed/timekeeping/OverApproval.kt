package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Both fields may be null, and Count is never computed from Data.
 */
data class OverApproval(
 var Data: ListOverApproval? = null,
 var Count : Int?= null
)

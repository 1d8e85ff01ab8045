package com.cyretro.c.amis.data.entities.contact

/**
 * ContactID defaults to null, so a no-argument instance names no contact.
 */
data class UpdateRecentContactParamEntity (
    val ContactID:Int?=null
    )

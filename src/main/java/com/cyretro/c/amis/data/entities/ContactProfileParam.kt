package com.cyretro.c.amis.data.entities

/**
 * Type defaults to 0 but stays nullable, so code reading it must still handle an explicit null.
 */
data class ContactProfileParam(
    var UserID: String ?=null,
    var Type: Int ?=0,
    var ValueSearchPerf : ValueSearchPerf? = null
)

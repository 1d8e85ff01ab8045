package com.cyretro.c.amis.data.entities.profile

/**
 * Both fields are nullable and default to null, so either may be absent.
 */
data class SameNativeAddress (
    var FieldName1:String?=null,
    var FieldName2:String?=null
)

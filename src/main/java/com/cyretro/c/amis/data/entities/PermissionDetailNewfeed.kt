package com.cyretro.c.amis.data.entities

/**
 * Each permission is a nullable String, null unless set.
 */
data class PermissionDetailNewfeed (
     var System: String?  = null
    ,var Member: String?  = null
    ,var Post : String? = null
    ,var Comment : String? = null
    ,var Management : String? = null
    ,var ViewReport : String? = null
)

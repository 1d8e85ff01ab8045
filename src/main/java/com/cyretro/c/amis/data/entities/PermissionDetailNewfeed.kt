/*
 * Holds newsfeed permission values as nullable strings for system, member, post, comment,
 * management and report viewing.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Only Post and Comment carry JSON names; Gson matches the other keys by their capitalized field
 * names.
 */
data class PermissionDetailNewfeed (
     var System: String?  = null
    ,var Member: String?  = null
    ,@SerializedName("Post") var post : String? = null
    ,@SerializedName("Comment") var comment : String? = null
    ,var Management : String? = null
    ,var ViewReport : String? = null
)

package com.cyretro.c.amis.data.entities

/**
 * Single IDs are Int, but plural IDs are String; each pairs with a Names field.
 */
data class ChildApplication(
    var ApprovalToID:Int?=null,
    var ApprovalName:String?=null,
    var RelateIDs:String?=null,
    var RelateNames:String?=null,
    var SupportIDs:String?=null,
    var SupportNames:String?=null,
    var RelationShipIDs:String?=null,
    var RelationShipNames:String?=null,
    var SubstituteName:String?=null,
    var SubstituteID:Int?=null
)

/*
 * Holds an application's approval, substitute and related-party fields, all nullable and read by
 * Gson.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Approver and substitute use single Int IDs; relate, support and relationship IDs are Strings,
 * each paired with a names String.
 */
data class ChildApplication(
    @SerializedName("ApprovalToID") var approvalToID:Int?=null,
    @SerializedName("ApprovalName") var approvalName:String?=null,
    @SerializedName("RelateIDs") var relateIDs:String?=null,
    @SerializedName("RelateNames") var relateNames:String?=null,
    @SerializedName("SupportIDs") var supportIDs:String?=null,
    @SerializedName("SupportNames") var supportNames:String?=null,
    @SerializedName("RelationShipIDs") var relationShipIDs:String?=null,
    @SerializedName("RelationShipNames") var relationShipNames:String?=null,
    @SerializedName("SubstituteName") var substituteName:String?=null,
    @SerializedName("SubstituteID") var substituteID:Int?=null
)

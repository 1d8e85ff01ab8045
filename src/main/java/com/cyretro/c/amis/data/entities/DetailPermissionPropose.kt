/*
 * Gson maps this permission-proposal record of thirteen nullable strings; only User and Role get
 * explicit JSON keys.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Since every field defaults to null, absent JSON keys stay null.
 */
data class DetailPermissionPropose(
    @SerializedName("User") var user: String?=null,
    var MyRequest: String?=null,
    @SerializedName("Role") var role: String?=null,
    var RequestMeToDo: String?=null,
    var RequestType: String?=null,
    var UserGroup: String?=null,
    var RequestRelatedToMe: String?=null,
    var Report: String?=null,
    var OtherRequest: String?=null,
    var EmailTemplate: String?=null,
    var PrintTemplate: String?=null,
    var Connect: String?=null,
    var Dashboard: String?=null
)

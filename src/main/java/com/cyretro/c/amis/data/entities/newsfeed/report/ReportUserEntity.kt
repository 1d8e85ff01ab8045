/*
 * Carries a report against a user for Gson. ReportEmail, ReportFullName and ReportUserID have no
 * annotation, so their JSON keys are their property names.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

data class ReportUserEntity (

    @SerializedName("ActionType") var actionType : Int? = null,
    @SerializedName("Reason") var reason : String? = null,
    var ReportEmail : String? = null,
    var ReportFullName : String? = null,
    var ReportUserID : String? = null,
    @SerializedName("State") var state : Int? = null
)

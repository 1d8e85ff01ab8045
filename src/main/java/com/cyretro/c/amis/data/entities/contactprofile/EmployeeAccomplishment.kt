/*
 * Models one employee accomplishment read by Gson from JSON keyed exactly by the SerializedName
 * strings; any missing key leaves its field null, and dates stay unparsed strings.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

data class EmployeeAccomplishment (
    @SerializedName("AccomplishmentDate") var accomplishmentDate:String? =null,
    @SerializedName("DecisionDate") var decisionDate:String? =null,
    @SerializedName("AccomplishmentObjectName") var accomplishmentObjectName:String? =null,
    @SerializedName("Reason") var reason:String? =null,
    @SerializedName("AccomplishmentValue") var accomplishmentValue:Double? =null,
    @SerializedName("AccomplishmentName") var accomplishmentName:String? =null

)

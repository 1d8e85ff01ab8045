/*
 * Holds the settings for a revenue report request; Gson writes annotated fields under their
 * PascalCase names from @SerializedName.
 */
package com.cyretro.c.amis.data.entities.report

import com.google.gson.annotations.SerializedName

data class RevenueReportParam (
    @SerializedName("IncludeDraft") var includeDraft : Boolean,
    var RevenueAs : Int,
    var AnalysisOrderAs : Int,
    @SerializedName("OrganizationID") var organizationID : String,
    @SerializedName("OrganizationName") var organizationName : String?,
    @SerializedName("Period") var period : String?,
    @SerializedName("ViewReportAs") var viewReportAs : Int,
    @SerializedName("SessionReport") var sessionReport : Int,
    var year : Int,
    var Units : Int,
    @SerializedName("FromDate") var fromDate : String? = null,
    @SerializedName("ToDate") var toDate : String? = null
)

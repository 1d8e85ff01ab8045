package com.cyretro.c.amis.data.entities.report

import com.google.gson.annotations.SerializedName

//param goi api get du lieu nhan su
data class HumanReportParam(
    @SerializedName("ReportType") val reportType: Int,
    @SerializedName("ViewReportAs") val viewReportAs: Int,
    @SerializedName("SessionReport") val sessionReport: Int,
    @SerializedName("Year") val year: Int,
    @SerializedName("OrganizationID") val organizationID: String,
    @SerializedName("Period") val period: String
)

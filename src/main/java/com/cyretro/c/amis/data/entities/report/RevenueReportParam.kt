package com.cyretro.c.amis.data.entities.report

/**
 * Only FromDate and ToDate have defaults; every other field must be passed explicitly.
 */
data class RevenueReportParam (
    var IncludeDraft : Boolean,
    var RevenueAs : Int,
    var AnalysisOrderAs : Int,
    var OrganizationID : String,
    var OrganizationName : String?,
    var Period : String?,
    var ViewReportAs : Int,
    var SessionReport : Int,
    var year : Int,
    var Units : Int,
    var FromDate : String? = null,
    var ToDate : String? = null
)

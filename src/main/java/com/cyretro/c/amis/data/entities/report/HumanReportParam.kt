package com.cyretro.c.amis.data.entities.report

//param goi api get du lieu nhan su
data class HumanReportParam(
    val ReportType: Int,
    val ViewReportAs: Int,
    val SessionReport: Int,
    val Year: Int,
    val OrganizationID: String,
    val Period: String
)

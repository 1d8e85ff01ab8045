/*
 * Has the same envelope fields as DetailWelfareResponse, but its Data is a list of
 * AccompanyingRelativesWelfareEntity items; every field is nullable and defaults to null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

data class EmployeeWelfareEntity(
    val Code: Int? = null,
    val Data: ArrayList<AccompanyingRelativesWelfareEntity>? = null,
    val GetLastData: Boolean? = null,
    val ServerTime: String? = null,
    val SubCode: Int? = null,
    val Success: Boolean? = null,
    val SystemMessage: Any? = null,
    val UserMessage: Any? = null,
    val ValidateInfo: ArrayList<Any>? = null
)

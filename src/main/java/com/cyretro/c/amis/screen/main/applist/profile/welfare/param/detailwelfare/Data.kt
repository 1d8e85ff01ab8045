/*
 * Groups a welfare detail payload: one master record plus a list of per-relative entries, each
 * bound to its JSON key through Gson's SerializedName.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity

data class Data(
    @SerializedName("DataGroupconfig") var dataGroupconfig: ArrayList<AccompanyingRelativesWelfareEntity?>?=null,
    @SerializedName("MasterData") var masterData: DetailWelfareEntity?=null
)

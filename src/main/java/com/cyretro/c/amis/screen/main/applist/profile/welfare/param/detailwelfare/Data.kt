package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity

/**
 * The list holds AccompanyingRelativesWelfareEntity, not the DataGroupconfig class beside it; the
 * list and its items may be null.
 */
data class Data(
    var DataGroupconfig: ArrayList<AccompanyingRelativesWelfareEntity?>?=null,
    var MasterData: DetailWelfareEntity?=null
)

package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Each instance gets its own default Columns list, so changing one leaves others untouched.
 */
data class QuickSearch(
    var SearchValue: String = "",
    var Columns: ArrayList<String> = arrayListOf<String>(
        "JobPositionName",
        "JobPositionCode"
    )
)

package com.cyretro.c.amis.data.entities.contact

import com.google.gson.JsonObject

/**
 * The defaults request the page numbered 1, with 50 rows per page.
 */
data class GetEmployeeParamEntity(
        val PageIndex: Int = 1,
        val PageSize: Int = 50,
        val Filter: String? = null,
        val QuickSearch: QuickSearchEntity? = null,
        val Sort: String? = null,
        val CustomParam: JsonObject? = null
)

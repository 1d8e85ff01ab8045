/*
 * Gson model of column settings; each field stays null when JSON omits it.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class SettingColumn(
    var IsEditAll: Any? = null,
    var IsShowAll: Any? = null,
    @SerializedName("ListStep") var listStep: ArrayList<ListStep>? = null
)

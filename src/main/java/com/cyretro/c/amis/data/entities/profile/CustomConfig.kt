/*
 * Gson model grouping display and behaviour flags with a nested FormulaConfig. IsVerticalTab,
 * IsNotAddable and SelfService carry no annotation, so their JSON keys equal the property names.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class CustomConfig(
    @SerializedName("ExtraMobileFields") var extraMobileFields: java.util.ArrayList<String>? = null,
    @SerializedName("IsFilterServer") var isFilterServer: Boolean? = null, var IsVerticalTab: Boolean? = null, @SerializedName("FormulaConfig") var formulaConfig : FormulaConfig? = null,
    @SerializedName("SelfService_Status") var selfService_Status: Int? = null,
    var IsNotAddable: Boolean? = null,
    var SelfService: Boolean? = null
    )

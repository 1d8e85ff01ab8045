/*
 * Gson-mapped user display options, all nullable and null by default; IsUsed is typed as a String
 * rather than a Boolean, and MobileWidget is the only mutable property.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class UserOptions(

    @SerializedName("Background")
    val background: String? = null,

    @SerializedName("Widget")
    val widget: String? = null,

    @SerializedName("IsUsed")
    val isUsed : String? = null,

    @SerializedName("IsShowQuotations")
    val isShowQuotations : Boolean? = null,

    @SerializedName("MobileWidget")
    var MobileWidget : String? = null

)

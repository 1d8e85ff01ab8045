/*
 * Holds one Gson-mapped record that pairs an employee count with a date-time string.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity

import com.google.gson.annotations.SerializedName

data class HumanResourceQuantityObject(
    @SerializedName("NumberEmployee") var numberEmployee : Int? = null,
    @SerializedName("DateTimeValue") var dateTimeValue : String? = null
)

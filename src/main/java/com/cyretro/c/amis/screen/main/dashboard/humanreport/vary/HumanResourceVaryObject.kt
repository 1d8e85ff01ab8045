/*
 * Holds one record whose three integers Gson fills from the JSON keys DateTimeValue, ReceiveNumber
 * and TerminationNumber; any missing key stays null.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.vary

import com.google.gson.annotations.SerializedName

data class HumanResourceVaryObject(
    @SerializedName("DateTimeValue") var dateTimeValue: Int? = null,
    @SerializedName("ReceiveNumber") var receiveNumber: Int? = null,
    @SerializedName("TerminationNumber") var terminationNumber: Int? = null
)

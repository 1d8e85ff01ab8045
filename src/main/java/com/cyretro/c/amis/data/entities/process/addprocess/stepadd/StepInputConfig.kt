/*
 * Gson-mapped grouping of InputConfig lists into current, previous and other-step-editable sets;
 * any list left out of the JSON stays null.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

data class StepInputConfig(
    @SerializedName("Current") var current: ArrayList<InputConfig>? = null,
    @SerializedName("OtherStepInputEditable") var otherStepInputEditable: ArrayList<InputConfig>? = null,
    @SerializedName("Previous") var previous: ArrayList<InputConfig>? = null
)

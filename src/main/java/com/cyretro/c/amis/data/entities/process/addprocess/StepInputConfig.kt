/*
 * Gson model grouping three lists under the keys Current, Previous and OtherStepInputEditable;
 * each stays null when its key is absent.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class StepInputConfig(
    @SerializedName("Current") var current: ArrayList<Current>? = null,
    @SerializedName("OtherStepInputEditable") var otherStepInputEditable: ArrayList<OtherStepInputEditable>? = null,
    @SerializedName("Previous") var previous: ArrayList<Previou>? = null
)

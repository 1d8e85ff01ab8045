/*
 * Pairs one MasterData object with a list of Uniform entries, read from the MasterData and
 * DataUniform JSON keys.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DetailUniformProcess(
    @SerializedName("MasterData") var masterData: MasterData? = null,
    @SerializedName("DataUniform") var dataUniform: ArrayList<Uniform>? = null
)

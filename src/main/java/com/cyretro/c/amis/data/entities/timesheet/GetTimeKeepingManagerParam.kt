/*
 * Wraps an optional CustomParamTimeKeepingManager under the JSON key "CustomParam" for Gson to
 * serialize.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class GetTimeKeepingManagerParam(

	@SerializedName("CustomParam") var customParam: CustomParamTimeKeepingManager? = null

)

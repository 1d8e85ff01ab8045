package com.cyretro.c.amis.data.entities.timesheet

/**
 * All fields default to null, so a no-argument instance has CustomParam null.
 */
data class GetTimeKeepingManagerParam(

	var CustomParam: CustomParamTimeKeepingManager? = null

)

package com.cyretro.c.amis.data.entities.timesheet

/**
 * SummaryData is typed Any?, so readers must cast it themselves.
 */
data class GetTimeKeepingManagerResponse(

	var SummaryData: Any? = null,

	var PageData: ArrayList<EmployeeTimeKeepingResponse>? = null,

	var Total: Int? = null,

	var CustomData: CustomDataTimeKeepingResponse? = null
)

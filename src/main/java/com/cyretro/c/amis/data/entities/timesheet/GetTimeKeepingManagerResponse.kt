/*
 * Gson maps the timekeeping manager result into this class: a page of EmployeeTimeKeepingResponse
 * rows, a Total count, untyped SummaryData and CustomData. Every field may be null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class GetTimeKeepingManagerResponse(

	@SerializedName("SummaryData") var summaryData: Any? = null,

	@SerializedName("PageData") var pageData: ArrayList<EmployeeTimeKeepingResponse>? = null,

	@SerializedName("Total") var total: Int? = null,

	@SerializedName("CustomData") var customData: CustomDataTimeKeepingResponse? = null
)

/*
 * Carries one timesheet summary record that Gson builds from JSON, reading each annotated property
 * from its SerializedName key and matching the two unannotated ones by their own property names.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

data class TimeSheetSummaryEntity(
	@SerializedName("EndDate") var endDate: String? = null,
	@SerializedName("IsConfirm") var isConfirm: Any? = null,
	@SerializedName("IsTimeSheetsSummary") var isTimeSheetsSummary: Int? = null,
	@SerializedName("StartDate") var startDate: String? = null,
	var TimeSheetSummaryDataID: Int? = null,
	var TimeSheetSummaryName: String? = null,
	@SerializedName("TimeSheetSummaryType") var timeSheetSummaryType: Int? = null,
	@SerializedName("TimeSheetsSummaryID") var timeSheetsSummaryID: Int? = null,
	@SerializedName("TimeSheetID") var timeSheetID: Int? = null,
	@SerializedName("WaitFeedBackDate") var waitFeedBackDate: String? = null,
	@SerializedName("Standard") var standard: Any? = null,
	@SerializedName("WorkCalculator") val workCalculator: Int? = null
) : BaseEntity() {
	/**
	 * Declared outside the constructor, so the data class's equals, hashCode, copy and toString
	 * ignore this flag and the next one, and both start false.
	 */
	var isSelect: Boolean = false
	var isTimeSheetCurrent: Boolean = false
}

package com.cyretro.c.amis.data.entities.timesheet

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

data class TimeSheetSummaryEntity(
	var EndDate: String? = null,
	var IsConfirm: Any? = null,
	var IsTimeSheetsSummary: Int? = null,
	var StartDate: String? = null,
	var TimeSheetSummaryDataID: Int? = null,
	var TimeSheetSummaryName: String? = null,
	var TimeSheetSummaryType: Int? = null,
	var TimeSheetsSummaryID: Int? = null,
	var TimeSheetID: Int? = null,
	var WaitFeedBackDate: String? = null,
	var Standard: Any? = null,
	val WorkCalculator: Int? = null
) : BaseEntity() {
	/**
	 * Declared outside the constructor, so equals, hashCode, toString and copy ignore this and
	 * isTimeSheetCurrent; copy resets both to false.
	 */
	var isSelect: Boolean = false
	var isTimeSheetCurrent: Boolean = false
}

/*
 * Maps a salary period's month, period number, year and salary ID from capitalised JSON keys, and
 * any of them may stay null.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class SalaryPeriodEntity(
    @SerializedName("Month") var month: Int ? = null,
    @SerializedName("Period") var period: Int ? = null,
    @SerializedName("Year") var year: Int ? = null,
    @SerializedName("SalaryID") var salaryID: Int ? = null)

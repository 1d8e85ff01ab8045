/*
 * Models one education entry for an employee, filled by Gson from JSON keys named in
 * SerializedName; missing keys leave fields null.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Years and award date stay strings, so nothing checks their format or that fromYear precedes
 * toYear.
 */
data class EmployeeEducation (
    @SerializedName("EducationPlaceName") var educationPlaceName:String? =null,
    @SerializedName("LevelName") var levelName:String? =null,
    @SerializedName("EducationFacultyName") var educationFacultyName:String? =null,
    @SerializedName("EducationMajorName") var educationMajorName:String? =null,
    @SerializedName("EducationDegreeName") var educationDegreeName:String? =null,

    @SerializedName("AwardedDate") var awardedDate:String? =null,
    @SerializedName("FromYear") var fromYear:String? =null,
    @SerializedName("ToYear") var toYear:String? =null

)

package com.cyretro.c.amis.data.entities.contactprofile

/**
 * FromYear and ToYear are strings, not numbers; every field defaults to null.
 */
data class EmployeeEducation (
    var EducationPlaceName:String? =null,
    var LevelName:String? =null,
    var EducationFacultyName:String? =null,
    var EducationMajorName:String? =null,
    var EducationDegreeName:String? =null,

    var AwardedDate:String? =null,
    var FromYear:String? =null,
    var ToYear:String? =null

)

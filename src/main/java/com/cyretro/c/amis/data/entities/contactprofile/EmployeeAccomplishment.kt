package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Every field defaults to null, so it can be built with no arguments; dates stay unparsed strings.
 */
data class EmployeeAccomplishment (
    var AccomplishmentDate:String? =null,
    var DecisionDate:String? =null,
    var AccomplishmentObjectName:String? =null,
    var Reason:String? =null,
    var AccomplishmentValue:Double? =null,
    var AccomplishmentName:String? =null

)

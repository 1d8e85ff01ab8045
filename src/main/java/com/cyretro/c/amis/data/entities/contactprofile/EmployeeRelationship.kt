package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Every field is nullable with a default, so callers must null-check; Birthday stays an unparsed
 * string.
 */
data class EmployeeRelationship(
    var RelationshipName: String? = null,
    var FullName: String? = null,
    var Birthday: String? = null,
    var Mobile: String? = null,
    var Career: String? = null,
    var WorkingPlace: String? = null
)

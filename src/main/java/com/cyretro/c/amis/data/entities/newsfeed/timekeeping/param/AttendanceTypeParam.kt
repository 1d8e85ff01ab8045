package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Defaults fetch up to 100 types in a preset Sort order.
 */
data class AttendanceTypeParam(
    var PageSize : Int = 100,
    var Sort : String = "W3sic2VsZWN0b3IiOiJJc1N5c3RlbSIsImRlc2MiOnRydWV9LHsic2VsZWN0b3IiOiJEaWN0aW9uYXJ5S2V5IiwiZGVzYyI6ZmFsc2V9XQ==",
    var CustomFilter : String? = null
)

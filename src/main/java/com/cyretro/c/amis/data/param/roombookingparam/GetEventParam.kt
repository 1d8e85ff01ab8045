package com.cyretro.c.amis.data.param.roombookingparam

/**
 * Only the date fields default to null; area, location and room IDs default to -1.
 */
data class GetEventParam(
    var IsAllEvent: Int? = 1,
    var TypeOfRequest: Int? = 1,
    var FilterType: Int? = 0,
    var EndDate: String? = null,
    var StartDate: String? = null,
    var AreaID: Int? = -1,
    var LocationID: Int? = -1,
    var RoomID: Int? = -1,
)

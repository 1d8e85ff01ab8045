package com.cyretro.c.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

/**
 * Only the date fields default to null; area, location and room IDs default to -1.
 */
data class GetEventParam(
    var IsAllEvent: Int? = 1,
    var TypeOfRequest: Int? = 1,
    var FilterType: Int? = 0,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("AreaID") var areaID: Int? = -1,
    @SerializedName("LocationID") var locationID: Int? = -1,
    @SerializedName("RoomID") var roomID: Int? = -1,
    // The day view's query (a room's events of one day)
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    // My schedule of today, in start order
    @SerializedName("OrderBy") var orderBy: Int? = null,
    @SerializedName("FromStartTime") var fromStartTime: String? = null,
    @SerializedName("ToEndTime") var toEndTime: String? = null,
    // A resource's events between two dates
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ResourceID") var resourceId: Int? = null,
)

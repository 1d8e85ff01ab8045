package com.cyretro.c.amis.data.entities.roombooking.add

/**
 * Any-typed properties accept any non-null value; as a data class, every property takes part in
 * equals, hashCode and copy.
 */
data class Duplicate(
    val CreatedBy: Any,
    val CreatedDate: String,
    val EditVersion: Any,
    val EndDate: String,
    val EndTime: String,
    val EventID: Int,
    val FirstName: Any,
    val ID: Int,
    val LastName: Any,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val Name: String,
    val NumberParticipants: Int,
    val OldData: Any,
    val ParticipantIDs: String,
    val ParticipantListUser: String,
    val PassWarningCode: Any,
    val RoomID: Int,
    val RoomName: String,
    val StartDate: String,
    val StartTime: String,
    val State: Int,
    val Status: Int,
    val TenantID: String,
    val TimeRemind: Int,
    val UsingVideo: Boolean
)

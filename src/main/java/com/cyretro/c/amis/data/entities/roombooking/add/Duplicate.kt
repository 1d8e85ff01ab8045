/*
 * Holds one room-booking record as Gson reads it from JSON whose keys are PascalCase, mapping each
 * key onto a camelCase property; dates and times stay raw strings and are not parsed here.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

data class Duplicate(
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("EndDate") val endDate: String,
    @SerializedName("EndTime") val endTime: String,
    @SerializedName("EventID") val eventID: Int,
    @SerializedName("FirstName") val firstName: Any,
    @SerializedName("ID") val id: Int,
    @SerializedName("LastName") val lastName: Any,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("Name") val name: String,
    @SerializedName("NumberParticipants") val numberParticipants: Int,
    val OldData: Any,
    @SerializedName("ParticipantIDs") val participantIDs: String,
    @SerializedName("ParticipantListUser") val participantListUser: String,
    val PassWarningCode: Any,
    @SerializedName("RoomID") val roomID: Int,
    @SerializedName("RoomName") val roomName: String,
    @SerializedName("StartDate") val startDate: String,
    @SerializedName("StartTime") val startTime: String,
    @SerializedName("State") val state: Int,
    @SerializedName("Status") val status: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("TimeRemind") val timeRemind: Int,
    @SerializedName("UsingVideo") val usingVideo: Boolean
)

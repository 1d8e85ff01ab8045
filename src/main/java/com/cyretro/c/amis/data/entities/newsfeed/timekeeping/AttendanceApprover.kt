/*
 * Gson-mapped pair of an attendance type and its approver's ID and name; all fields start null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class AttendanceApprover {
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null
    @SerializedName("ApprovalToID") var approvalToID: Int? = null
    @SerializedName("ApprovalName") var approvalName: String? = null
}

package com.cyretro.c.amis.data.entities.roombooking.member

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class MemberRoomBookingEntity(
        var Address: String? = null,
        var Avatar: String? = null,
        var AvatarColor: String? = null,
        var Birthday: String? = null,
        var ContactEmail: String? = null,
        var CreatedBy: String? = null,
        var CreatedDate: String? = null,
        var Email: String? = null,
        var EmployeeCode: String? = null,
        var EmployeeStatus: Int? = null,
        var FirstName: String? = null,
        var FullName: String? = null,
        var Gender: Int? = null,
        var HireDate: Any? = null,
        var IsDeleted: Int? = null,
        var IsStaff: Any? = null,
        var IsUser: Int? = null,
        var JobPositionID: String? = null,
        var JobPositionName: String? = null,
        var JobTitleID: Any? = null,
        var JobTitleName: Any? = null,
        var LastName: String? = null,
        var ListGroupName: Any? = null,
        var MISAID: String? = null,
        var MISAIDEmail: String? = null,
        var Mobile: Any? = null,
        var ModifiedBy: String? = null,
        var ModifiedDate: String? = null,
        var OfficeEmail: String? = null,
        var OrganizationUnitID: String? = null,
        var OrganizationUnitName: String? = null,
        var ReceiveDate: Any? = null,
        var ReportToID: Any? = null,
        var ReportToName: Any? = null,
        var Status: Int? = null,
        var TenantID: String? = null,
        var TerminationDate: Any? = null,
        var UserID: String? = null,
        var UserName: String? = null
) {
        // Declared in the body, so equals, hashCode, copy and toString ignore this flag. Two
        // members that differ only in selection compare equal, and a copy starts unselected. The
        // transient backing field is skipped by serializers that honour that modifier.
        @Transient
        var isSelect: Boolean = false;
}

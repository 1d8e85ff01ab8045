package com.cyretro.c.amis.data.entities

/**
 * Every property is nullable, so callers must handle null for any field. Equality, hashCode and
 * copy cover all fields, and since each is a var, changing one alters hashCode while the instance
 * sits in a hash-based collection.
 */
data class PerformanceReview(
    var ApproveLevel: Int?,
    var ApproveLevelText: String?,
    var Approver: String?,
    var ApproverNameWithCode: String?,
    var ApproverSecond: Any?,
    var ApproverSecondNameWithCode: Any?,
    var Comment: String?,
    var CreatedBy: String?,
    var CreatedDate: String?,
    var CustomData: Any?,
    var CustomField: Any?,
    var CustomFieldParse: Any?,
    var DepartmentName: String?,
    var Description: String?,
    var EditVersion: String?,
    var EmployeeCode: String?,
    var EmployeeRoleLevel: Int?,
    var GroupConfigs: Any?,
    var IsDeleted: Boolean?,
    var ModifiedBy: String?,
    var ModifiedDate: String?,
    var Month: Int?,
    var OldData: Any?,
    var OldDataDetails: Any?,
    var OrganizationUnitID: String?,
    var OtherReviewer: String?,
    var OtherReviewerNameWithCode: String?,
    var PassWarningCode: Any?,
    var PerformanceReviewID: Int?,
    var PeriodID: String?,
    var PeriodText: String?,
    var PlanDescription: String?,
    var PositionName: String?,
    var Reviewer: String?,
    var ReviewerNameWithCode: String?,
    var RoleCode: Int?,
    var RoleName: String?,
    var Score: Int?,
    var State: Int?,
    var TenantID: String?,
    var Year: Int?
)

/*
 * Holds one performance review record as Gson reads it from JSON, with approval, reviewer, period,
 * score and audit fields. Every property is nullable, so a key missing from the JSON leaves that
 * property null rather than failing.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class PerformanceReview(
    @SerializedName("ApproveLevel") var approveLevel: Int?,
    @SerializedName("ApproveLevelText") var approveLevelText: String?,
    @SerializedName("Approver") var approver: String?,
    var ApproverNameWithCode: String?,
    var ApproverSecond: Any?,
    var ApproverSecondNameWithCode: Any?,
    @SerializedName("Comment") var comment: String?,
    @SerializedName("CreatedBy") var createdBy: String?,
    @SerializedName("CreatedDate") var createdDate: String?,
    @SerializedName("CustomData") var customData: Any?,
    var CustomField: Any?,
    var CustomFieldParse: Any?,
    @SerializedName("DepartmentName") var departmentName: String?,
    @SerializedName("Description") var description: String?,
    @SerializedName("EditVersion") var editVersion: String?,
    @SerializedName("EmployeeCode") var employeeCode: String?,
    @SerializedName("EmployeeRoleLevel") var employeeRoleLevel: Int?,
    var GroupConfigs: Any?,
    @SerializedName("IsDeleted") var isDeleted: Boolean?,
    @SerializedName("ModifiedBy") var modifiedBy: String?,
    @SerializedName("ModifiedDate") var modifiedDate: String?,
    @SerializedName("Month") var month: Int?,
    var OldData: Any?,
    var OldDataDetails: Any?,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String?,
    @SerializedName("OtherReviewer") var otherReviewer: String?,
    var OtherReviewerNameWithCode: String?,
    var PassWarningCode: Any?,
    var PerformanceReviewID: Int?,
    var PeriodID: String?,
    @SerializedName("PeriodText") var periodText: String?,
    @SerializedName("PlanDescription") var planDescription: String?,
    @SerializedName("PositionName") var positionName: String?,
    @SerializedName("Reviewer") var reviewer: String?,
    var ReviewerNameWithCode: String?,
    var RoleCode: Int?,
    @SerializedName("RoleName") var roleName: String?,
    @SerializedName("Score") var score: Int?,
    @SerializedName("State") var state: Int?,
    @SerializedName("TenantID") var tenantID: String?,
    @SerializedName("Year") var year: Int?
)

/*
 * Models one salary feedback entry that Gson maps to and from JSON. It carries employee,
 * organization unit, job position, salary period and message fields, and holds replies as a nested
 * list of the same type, so one entry can carry a thread.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these defaults; isEmployee starts true, not null. EmployeeIDSalary and IsRead
 * have no annotation, so they map to JSON keys spelled exactly as named.
 */
data class SalaryFeedback(
    @SerializedName("SalaryFeedbackID") var salaryFeedbackID: Int? =null,
    @SerializedName("SalaryDetailID") var salaryDetailID: Int? =null,
    @SerializedName("SalaryID") var salaryID: Int? =null,
    @SerializedName("EmployeeID") var employeeID: Int? =null,
    var EmployeeIDSalary: Int? =null,
    @SerializedName("EmployeeName") var employeeName: String? =null,
    @SerializedName("EmployeeCode") var employeeCode: String? =null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? =null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? =null,
    @SerializedName("JobPositionID") var jobPositionID: Int? =null,
    @SerializedName("JobPositionName") var jobPositionName: String? =null,
    @SerializedName("ContentFeedback") var contentFeedback: String? =null,
    @SerializedName("FeedBackParentID") var feedBackParentID: Int? =null,
    @SerializedName("SalaryDate") var salaryDate: String? =null,
    @SerializedName("SalaryName") var salaryName: String? =null,
    @SerializedName("ComfirmPeriod") var comfirmPeriod: String? =null,
    @SerializedName("IsParent") var isParent: Any? =null,
    @SerializedName("IsEmployee") var isEmployee: Boolean? =true,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Avatar") var avatar : String? = null,
    var IsRead : Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("ModifiedTime") var modifiedTime: String? = null
    ): BaseEntity() {

    // Declared in the body rather than the constructor, so the data-class equals, hashCode, copy
    // and toString ignore child replies.
    @SerializedName("ChildSalaryFeedBacks") var childSalaryFeedBacks : ArrayList<SalaryFeedback>? = null
}

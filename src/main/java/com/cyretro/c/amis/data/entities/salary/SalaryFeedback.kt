package com.cyretro.c.amis.data.entities.salary

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Every field has a default, so a no-argument instance is possible; IsEmployee starts true, while
 * IsParent and IsRead accept any type.
 */
data class SalaryFeedback(
    var SalaryFeedbackID: Int? =null,
    var SalaryDetailID: Int? =null,
    var SalaryID: Int? =null,
    var EmployeeID: Int? =null,
    var EmployeeIDSalary: Int? =null,
    var EmployeeName: String? =null,
    var EmployeeCode: String? =null,
    var OrganizationUnitID: Int? =null,
    var OrganizationUnitName: String? =null,
    var JobPositionID: Int? =null,
    var JobPositionName: String? =null,
    var ContentFeedback: String? =null,
    var FeedBackParentID: Int? =null,
    var SalaryDate: String? =null,
    var SalaryName: String? =null,
    var ComfirmPeriod: String? =null,
    var IsParent: Any? =null,
    var IsEmployee: Boolean? =true,
    var State: Int? = null,
    var Avatar : String? = null,
    var IsRead : Any? = null,
    var ModifiedDate: String? = null,
    var CreatedDate: String? = null,
    var FullName: String? = null
    ): BaseEntity() {

    /**
     * Declared outside the constructor, so copy(), equals(), hashCode() and toString() ignore it;
     * it starts null rather than empty.
     */
    var ChildSalaryFeedBacks : ArrayList<SalaryFeedback>? = null
}

package com.cyretro.c.amis.data.entities

import com.cyretro.c.amis.data.entities.shift.WorkingShift

class ShiftPlan {
    var CreatedBy : Any? = null
    var CreatedDate : String? = null
    var EmployeeID : Any? = null
    var EmployeeName : Any? = null
    var EmployeeCode : Any? = null
    var ShiftPlanEmployeeID : Int? = null
    var TenantID : String? = null
    var ShiftPlanDay : String? = null
    var OrganizationUnitID : Int? = null
    var ModifiedDate : String? = null
    var ModifiedBy : Any? = null
    var State : Int? = null
    var OldData : Any? = null
    var PassWarningCode : Any? = null
    var EditVersion : Any? = null
    /**
     * The setter is private, so code outside this class cannot replace the list. It can only
     * change the list's contents, and the list may still be null.
     */
    var WorkingShift : ArrayList<WorkingShift>? = null
        private set
    var WorkingShiftIDs : String? = null
    var WorkingShiftNames : String? = null
}

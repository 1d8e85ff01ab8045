package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Every field defaults to null except isSelected, which sits in the constructor, so equals and
 * hashCode differ between selected and unselected copies of one position.
 */
data class JobPositionReportObject (
    var JobPositionID:Int? = null,
    var JobPositionName:String? = null,
    var ParentID:Any? = null,
    var JobPositionCode:String? = null,
    var OrganizationUnitID:String? = null,
    var OrganizationUnitName:String? = null,
    var SortOrder:Any? = null,
    var Inactive:Boolean? = null,
    var JobIDConvert:String? = null,
    var JobPositionProfileID:Int? = null,
    var TenantID:String? = null,
    var CreatedDate:String? = null,
    var CreatedBy:String? = null,
    var ModifiedDate:String? = null,
    var ModifiedBy:String? = null,
    var EditVersion:Any? = null,
    var State:Int? = null,
    var OldData:Any? = null,
    var PassWarningCode:Any? = null,
    var isSelected:Boolean = false,
){
}

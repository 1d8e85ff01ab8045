/*
 * Holds one job position record for Gson; every property is nullable with a null default, so
 * absent JSON keys stay null.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

data class JobPositionReportObject (
    @SerializedName("JobPositionID") var jobPositionID:Int? = null,
    @SerializedName("JobPositionName") var jobPositionName:String? = null,
    @SerializedName("ParentID") var parentID:Any? = null,
    @SerializedName("JobPositionCode") var jobPositionCode:String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:String? = null,
    @SerializedName("SortOrder") var sortOrder:Any? = null,
    var Inactive:Boolean? = null,
    var JobIDConvert:String? = null,
    var JobPositionProfileID:Int? = null,
    @SerializedName("TenantID") var tenantID:String? = null,
    @SerializedName("CreatedDate") var createdDate:String? = null,
    @SerializedName("CreatedBy") var createdBy:String? = null,
    @SerializedName("ModifiedDate") var modifiedDate:String? = null,
    @SerializedName("ModifiedBy") var modifiedBy:String? = null,
    @SerializedName("EditVersion") var editVersion:Any? = null,
    @SerializedName("State") var state:Int? = null,
    var OldData:Any? = null,
    var PassWarningCode:Any? = null,
    var isSelected:Boolean = false,
){
}

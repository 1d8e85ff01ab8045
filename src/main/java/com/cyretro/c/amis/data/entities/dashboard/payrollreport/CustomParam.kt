package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Filter params; with no arguments, OrganizationUnitIDs stays null and Inactive false.
 */
data class CustomParam(
    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương>Component<TreeviewOrganizationUnits> </Description>
     */
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,
    /**
     * <Description> Group<Tìm kiếm theo Thời gian tùy chọn>Component<Checkbox "Lọc người nghỉ việc"> mặc định là false </Description>
     */
    var Inactive: Boolean = false
)

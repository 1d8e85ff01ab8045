package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Filter params; with no arguments, OrganizationUnitIDs stays null and Inactive false.
 */
data class CustomParam(
    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương>Component<TreeviewOrganizationUnits> </Description>
     */
    var OrganizationUnitIDs: Int? = null,
    /**
     * <Description> Group<Tìm kiếm theo Thời gian tùy chọn>Component<Checkbox "Lọc người nghỉ việc"> mặc định là false </Description>
     */
    var Inactive: Boolean = false
)

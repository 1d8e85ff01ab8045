package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * <Description> Tham số truyền vào <AnalysisSalary> của báo cáo thu nhập tính thuế tổng hợp theo loại nhân viên
<Description> Template<AnalysisSalary> thống kê chi tiết thu nhập tính thuế tổng hợp
 */
data class AnalysisSalaryParam(
    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương> Component<TreeviewJobPosition> Checkbox "Hiện các vị trí công việc chưa sử dụng" mặc định là unchecked. </Description>
     */
    var InactiveJobPosition: Boolean = false,

    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương> Component<TreeViewOrganizationUnits> Checkbox "Hiện các đơn vị chưa sử dụng" mặc định là unchecked </Description>
     */
    var InactiveOrganizationUnit: Boolean = false,

    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương>Component<TreeViewJobPosition> </Description>
     */
    var JobPositionIDs: String? = null,

    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương> Component<TreeViewOrganizationUnits>  </Description>
     */
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,

    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương> Component<DatetimePickerMonth>  </Description>
     */
    @SerializedName("SalaryData") var salaryData: String? = null,

    /**
     * <Description> Group<Tìm kiếm theo Tháng tính lương> Component<Radio button> </Description>
     */
    @SerializedName("Type") var type: Int? = null,
)

package com.cyretro.c.amis.data.entities.process

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.Executor
import com.cyretro.c.amis.screen.process.data.model.ExpiredTime
import java.io.Serializable

/**
 * Every property has a default, so the class can be built with no arguments and filled in field by
 * field. Because isExpand is declared in the body, it is left out of equals, hashCode, toString
 * and copy, and copy() resets it to false. For Java serialization to succeed, the StepExecution,
 * ExpiredTime and Executor items in the lists must also be Serializable.
 */
data class ProcessEntity(
    var ApproverEmail: Any? = null,
    var ApproverID: String? = null,
    var ApproverName: String? = null,
    var AuthorEmail: String? = null,
    var AuthorID: String? = null,
    var AuthorName: String? = null, //Tên người xử lý
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CurrentStep: Int? = null,
    var DateExpired: String? = null, //Ngày hết hạn
    var EditVersion: String? = null,
    var JobPositionName: String? = null,
    var ListFileJson: String? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitName: String? = null,
    var PublishDate: String? = null, // Ngày đăng đăng ký
    var RejectReason: String? = null, // Lý do từ chối
    var ProcessExecutionID: Int? = null,
    var ProcessCategoryID: Int? = null,
    var CreatorID: String? = null, // Id người đăng ký
    var ProcessCategoryName: String? = null, // Tên loại quy trình
    var ListStepExecutionName: ArrayList<StepExecution>? = null,
    var ProcessGroupID: String? = null,
    var ProcessExecutionCode: String? = null, // Mã công văn
    var ProcessExecutionTitle: String? = null, // Tên quy trình
    var ProcessStepExecutionName: String? = null, //Tên bước hiện tại
    var ProcessName: String? = null, //Tên quy trình
    var CreatorName: String? = null, //Tên người đăng ký
    var CreatorOrgID: String? = null,
    var ProcessGroupName: String? = null,
    var TenantID: String? = null,
    var ExecutorType: Int? = null,
    var Status: Int? = null, //Trạng thái
    var IsView: Int? = null,
    var ExpiredTime: ArrayList<ExpiredTime>? = null,
    var ExpiredTimeOverview: String? = null,
    var Executor: ArrayList<Executor>? = null,
    // thông tin người xử lý khi lọc theo người xử lý
    var FullName: String? = null,
    var UserID: String? = null,
    var Icon: String? = null,
) : Serializable {
    /**
     * xác định trạng thái của thông tin xử lý đã được mở rộng
     * đã show thông tin của người xử lý hay chưa
     */
    var isExpand = false
}

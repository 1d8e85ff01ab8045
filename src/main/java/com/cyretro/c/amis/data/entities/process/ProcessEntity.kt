package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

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
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    var AuthorEmail: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null, //Tên người xử lý
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    var DateExpired: String? = null, //Ngày hết hạn
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var ListFileJson: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null, // Ngày đăng đăng ký
    var RejectReason: String? = null, // Lý do từ chối
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    var ProcessCategoryID: Int? = null,
    @SerializedName("CreatorID") var creatorID: String? = null, // Id người đăng ký
    var ProcessCategoryName: String? = null, // Tên loại quy trình
    @SerializedName("ListStepExecutionName") var listStepExecutionName: ArrayList<StepExecution>? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null, // Mã công văn
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null, // Tên quy trình
    @SerializedName("ProcessStepExecutionName") var processStepExecutionName: String? = null, //Tên bước hiện tại
    @SerializedName("ProcessName") var processName: String? = null, //Tên quy trình
    @SerializedName("CreatorName") var creatorName: String? = null, //Tên người đăng ký
    @SerializedName("CreatorOrgID") var creatorOrgID: String? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ExecutorType") var executorType: Int? = null,
    @SerializedName("Status") var status: Int? = null, //Trạng thái
    @SerializedName("IsView") var isView: Int? = null,
    @SerializedName("ExpiredTime") var expiredTime: ArrayList<ExpiredTime>? = null,
    @SerializedName("ExpiredTimeOverview") var expiredTimeOverview: String? = null,
    @SerializedName("Executor") var executor: ArrayList<Executor>? = null,
    // thông tin người xử lý khi lọc theo người xử lý
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Icon") var icon: String? = null,
) : Serializable {
    /**
     * xác định trạng thái của thông tin xử lý đã được mở rộng
     * đã show thông tin của người xử lý hay chưa
     */
    var isExpand = false
}

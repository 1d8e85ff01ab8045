package com.cyretro.c.amis.data.entities.process

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.ExpiredTime
import com.cyretro.c.amis.screen.process.data.model.Executor
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor. Java
 * serialization walks the three lists, so StepExecution, ExpiredTime and Executor must be
 * Serializable, or writing a non-empty list throws NotSerializableException.
 */
data class SearchProcessEntityByExecutor(
                       var ApproverEmail: Any? = null,
                       var ApproverID: String? = null,
                       var ApproverName: String? = null,
                       var AuthorEmail: String? = null,
                       var AuthorID: String? = null,
                       var AuthorName: String? = null,
                       var CreatedBy: String? = null,
                       var CreatedDate: String? = null,
                       var CurrentStep: Int? = null,
                       var DateExpired: String? = null,
                       var EditVersion: String? = null,
                       var JobPositionName: String? = null,
                       var ListFileJson: String? = null,
                       var ModifiedBy: String? = null,
                       var ModifiedDate: String? = null,
                       var OrganizationUnitName: String? = null,
                       var PublishDate: String? = null,
                       var RejectReason: String? = null,
                       var ProcessExecutionID: Int? = null,
                       var ProcessCategoryID: Int? = null,
                       var CreatorID: String? = null,
                       var ProcessCategoryName: String? = null,
                       var ListStepExecutionName: ArrayList<StepExecution>? = null,
                       var ProcessGroupID: String? = null,
                       var ProcessExecutionCode: String? = null,
                       var ProcessExecutionTitle: String? = null,
                       var ProcessName: String? = null,
                       var CreatorName: String? = null,
                       var CreatorOrgID: String? = null,
                       var ProcessGroupName: String? = null,
                       var TenantID: String? = null,
                       var ExecutorType: Int? = null,
                       var Status: Int? = null,
                       var IsView: Int? = null,
                       var ExpiredTime: ArrayList<ExpiredTime>? = null,
                       var ExpiredTimeOverview: String? = null,
                       var Executor: ArrayList<Executor>? = null,
                       var FullName: String? = null,
                       var UserID: String? = null,
                       var Icon: String? = null):Serializable{
    // Declared outside the constructor, so equals, hashCode, toString and copy ignore it. Two
    // entries that differ only here compare equal, and copy() resets it to false. Java
    // serialization still writes it.
    var isExpand = false
}

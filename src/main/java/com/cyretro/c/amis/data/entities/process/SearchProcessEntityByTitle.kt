package com.cyretro.c.amis.data.entities.process

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.Executor
import com.cyretro.c.amis.screen.process.data.model.ExpiredTime
import java.io.Serializable
import java.util.ArrayList

/**
 * Every property defaults to null, so the class can be built with no arguments. Java serialization
 * fails unless the StepExecution, ExpiredTime and Executor elements, and any value held in
 * ApproverEmail, are serializable too.
 */
data class SearchProcessEntityByTitle(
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
    var Icon: String? = null,
) : Serializable {
    // Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and
    // copy() returns false here. It is still written by Java serialization.
    var isExpand = false
}

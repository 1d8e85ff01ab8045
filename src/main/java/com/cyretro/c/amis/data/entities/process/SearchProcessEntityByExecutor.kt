/*
 * Holds one process-execution record parsed from JSON by Gson. @SerializedName maps the PascalCase
 * keys onto camelCase properties, while the unannotated properties match only because their names
 * equal the keys exactly. Every constructor parameter defaults to null, so a key missing from the
 * payload leaves its property null. The whole object, nested lists included, can go through Java
 * serialization.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.ExpiredTime
import com.cyretro.c.amis.screen.process.data.model.Executor
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, and Gson
 * uses it. That is what lets body initializers such as isExpand run during parsing. ApproverEmail
 * is typed Any?, so Gson fills it with whatever JSON shape arrives: a String for text, a Double
 * for a number, a map for an object. Java serialization succeeds at runtime only if the
 * StepExecution, ExpiredTime and Executor elements in the lists are themselves Serializable.
 */
data class SearchProcessEntityByExecutor(
                       var ApproverEmail: Any? = null,
                       @SerializedName("ApproverID") var approverID: String? = null,
                       @SerializedName("ApproverName") var approverName: String? = null,
                       var AuthorEmail: String? = null,
                       @SerializedName("AuthorID") var authorID: String? = null,
                       @SerializedName("AuthorName") var authorName: String? = null,
                       @SerializedName("CreatedBy") var createdBy: String? = null,
                       @SerializedName("CreatedDate") var createdDate: String? = null,
                       @SerializedName("CurrentStep") var currentStep: Int? = null,
                       var DateExpired: String? = null,
                       @SerializedName("EditVersion") var editVersion: String? = null,
                       @SerializedName("JobPositionName") var jobPositionName: String? = null,
                       var ListFileJson: String? = null,
                       @SerializedName("ModifiedBy") var modifiedBy: String? = null,
                       @SerializedName("ModifiedDate") var modifiedDate: String? = null,
                       @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
                       @SerializedName("PublishDate") var publishDate: String? = null,
                       var RejectReason: String? = null,
                       @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
                       var ProcessCategoryID: Int? = null,
                       @SerializedName("CreatorID") var creatorID: String? = null,
                       var ProcessCategoryName: String? = null,
                       @SerializedName("ListStepExecutionName") var listStepExecutionName: ArrayList<StepExecution>? = null,
                       @SerializedName("ProcessGroupID") var processGroupID: String? = null,
                       @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null,
                       @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
                       @SerializedName("ProcessName") var processName: String? = null,
                       @SerializedName("CreatorName") var creatorName: String? = null,
                       @SerializedName("CreatorOrgID") var creatorOrgID: String? = null,
                       @SerializedName("ProcessGroupName") var processGroupName: String? = null,
                       @SerializedName("TenantID") var tenantID: String? = null,
                       @SerializedName("ExecutorType") var executorType: Int? = null,
                       @SerializedName("Status") var status: Int? = null,
                       @SerializedName("IsView") var isView: Int? = null,
                       @SerializedName("ExpiredTime") var expiredTime: ArrayList<ExpiredTime>? = null,
                       @SerializedName("ExpiredTimeOverview") var expiredTimeOverview: String? = null,
                       @SerializedName("Executor") var executor: ArrayList<Executor>? = null,
                       @SerializedName("FullName") var fullName: String? = null,
                       @SerializedName("UserID") var userID: String? = null,
                       @SerializedName("Icon") var icon: String? = null):Serializable{
    // Declared in the body, so equals, hashCode, toString and copy ignore it. Two records that
    // differ only here compare equal, and copy() resets it to false. Gson still writes it under
    // the key isExpand when serializing.
    var isExpand = false
}

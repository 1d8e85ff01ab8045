/*
 * Holds one request record that Gson reads from JSON with PascalCase keys. Every property is
 * nullable and defaults to null, so a key missing from the payload leaves its property null.
 * Implementing java.io.Serializable lets instances go through Java serialization.
 */
package com.cyretro.c.amis.data.entities.propose.listrequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RequestEntity(
    var ApproverEmail: Any? = null,
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    var AuthorEmail: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    var DateExpired: Any? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var ListFileJson: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null,
    var RejectReason: String? = null,
    var RequestCategoryID: Int? = null,
    var RequestCategoryName: String? = null,
    @SerializedName("RequestCode") var requestCode: String? = null,
    var RequestExecutionID: Int? = null,
    var RequestExecutionName: String? = null,
    var RequestStatus: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ExecutorType") var executorType: Int? = null,
    @SerializedName("ExecutorDetail") var executorDetail:String? = null
) : Serializable

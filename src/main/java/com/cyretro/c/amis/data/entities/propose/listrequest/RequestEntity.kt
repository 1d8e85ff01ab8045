package com.cyretro.c.amis.data.entities.propose.listrequest

import java.io.Serializable

/**
 * Every property defaults to null, so a no-argument constructor exists and absent values stay
 * null. Java serialization fails at runtime if the Any? fields hold non-Serializable values.
 * Mutating any var changes equals and hashCode.
 */
data class RequestEntity(
    var ApproverEmail: Any? = null,
    var ApproverID: String? = null,
    var ApproverName: String? = null,
    var AuthorEmail: String? = null,
    var AuthorID: String? = null,
    var AuthorName: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CurrentStep: Int? = null,
    var DateExpired: Any? = null,
    var EditVersion: String? = null,
    var JobPositionName: String? = null,
    var ListFileJson: String? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitName: String? = null,
    var PublishDate: String? = null,
    var RejectReason: String? = null,
    var RequestCategoryID: Int? = null,
    var RequestCategoryName: String? = null,
    var RequestCode: String? = null,
    var RequestExecutionID: Int? = null,
    var RequestExecutionName: String? = null,
    var RequestStatus: Int? = null,
    var TenantID: String? = null,
    var ExecutorType: Int? = null,
    var ExecutorDetail:String? = null
) : Serializable

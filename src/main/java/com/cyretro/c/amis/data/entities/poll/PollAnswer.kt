/*
 * Holds one poll answer: the post and option IDs, the answering user's name, unit and job, and
 * creation and modification audit fields. Gson binds each property to the capitalized JSON key
 * named in its @SerializedName.
 */
package com.cyretro.c.amis.data.entities.poll

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so an empty PollAnswer() can be built and filled in later.
 * Serializable lets instances go through Java serialization. Dates stay as raw strings and are not
 * parsed here.
 */
data class PollAnswer(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
) : Serializable

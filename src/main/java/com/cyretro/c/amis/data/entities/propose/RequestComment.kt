/*
 * Holds one comment on a request, together with its replies, for Gson to read and write as JSON.
 * Fields without SerializedName use their Kotlin names as JSON keys. Replies nest as more
 * RequestComment objects in listChild. Every constructor parameter has a default, so missing keys
 * keep values such as IsRequestComment 1 and an empty listChild.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

/**
 * Class comment của quy trình
 */

data class RequestComment(
    var LogTime: String? = null,
    var CommentTime: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Action") var action: Int? = null,
    var RequestCommentID: Int? = null,
    @SerializedName("CommentContent") var commentContent: String? = null,
    @SerializedName("ParentCommentID") var parentCommentID: Int? = null,
    var RequestExecutionID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Attachments") var attachments: ArrayList<RequestCommentAttachment>? = null,
    @SerializedName("ListTagUsers") var listTagUsers: Any? = null,
    var IsRequestComment: Int? = 1,
    @SerializedName("OldValue") var oldValue: Any? = null,
    @SerializedName("NewValue") var newValue: Any? = null,
    @SerializedName("Email") var email: String? = null,
    var ReactionComment: String? = null,
    var TotalChild: Int? = 0,
    var isEdit: Int? = null,
    @SerializedName("ListChild") var listChild: ArrayList<RequestComment>? = arrayListOf(),
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Description") var description: Description? = null) {

    /**
     * Declared in the body, so data-class equals, hashCode and toString ignore it, and copy()
     * resets it to false.
     */
    var showingLogDetail = false

    /**
     * Page numbers start at 1, not 0, and copy() resets this field to 1.
     */
    var childPaging = 1// Trang hiện tại của comment con

}

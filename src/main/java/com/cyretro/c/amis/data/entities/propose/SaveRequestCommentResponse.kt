package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.data.entities.process.ProcessComment

/**
 * Model lưu kết quả comment công việc
 */
data class SaveRequestCommentResponse(
    var LogTime: String? = null,

    var CommentTime: String? = null,

    @SerializedName("UserID") var userID: String? =null,

    @SerializedName("FullName") var fullName: String? =null,

    @SerializedName("Action") var action: Int? =null,

    var RequestCommentID: Int? =null,

    @SerializedName("CommentContent") var commentContent: String? =null,

    @SerializedName("ParentCommentID") var parentCommentID: Int? =null,

    var RequestExecutionID: Int? =null,

    @SerializedName("TenantID") var tenantID: String? =null,

    @SerializedName("Attachments")
    @Transient
    var attachments: String? =null,

    @SerializedName("ListTagUsers") var listTagUsers: Any? =null,

    var IsRequestComment: Int? =0,

    @SerializedName("OldValue") var oldValue: Any? =null,

    @SerializedName("NewValue") var newValue: Any? =null,

    @SerializedName("Email") var email: String? =null,

    var ReactionComment: String? =null,

    var TotalChild: Int? =null,

    var isEdit: Int? =null,

    @SerializedName("ListChild") var listChild: ArrayList<ProcessComment>? =null,

    @SerializedName("State") var state: Int? =null
)

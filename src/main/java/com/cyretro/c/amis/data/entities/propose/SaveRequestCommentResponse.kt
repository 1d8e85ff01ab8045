package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.data.entities.process.ProcessComment

/**
 * Model lưu kết quả comment công việc
 */
data class SaveRequestCommentResponse(
    var LogTime: String? = null,

    var CommentTime: String? = null,

    var UserID: String? =null,

    var FullName: String? =null,

    var Action: Int? =null,

    var RequestCommentID: Int? =null,

    var CommentContent: String? =null,

    var ParentCommentID: Int? =null,

    var RequestExecutionID: Int? =null,

    var TenantID: String? =null,

    @SerializedName("Attachments")
    @Transient
    var Attachments: String? =null,

    var ListTagUsers: Any? =null,

    var IsRequestComment: Int? =0,

    var OldValue: Any? =null,

    var NewValue: Any? =null,

    var Email: String? =null,

    var ReactionComment: String? =null,

    var TotalChild: Int? =null,

    var isEdit: Int? =null,

    var ListChild: ArrayList<ProcessComment>? =null,

    var State: Int? =null
)

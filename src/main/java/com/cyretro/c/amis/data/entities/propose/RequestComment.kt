package com.cyretro.c.amis.data.entities.propose

/**
 * Class comment của quy trình
 */

data class RequestComment(
    var LogTime: String? = null,
    var CommentTime: String? = null,
    var ModifiedDate: String? = null,
    var CreatedDate: String? = null,
    var UserID: String? = null,
    var FullName: String? = null,
    var Action: Int? = null,
    var RequestCommentID: Int? = null,
    var CommentContent: String? = null,
    var ParentCommentID: Int? = null,
    var RequestExecutionID: Int? = null,
    var TenantID: String? = null,
    var Attachments: ArrayList<RequestCommentAttachment>? = null,
    var ListTagUsers: Any? = null,
    var IsRequestComment: Int? = 1,
    var OldValue: Any? = null,
    var NewValue: Any? = null,
    var Email: String? = null,
    var ReactionComment: String? = null,
    var TotalChild: Int? = 0,
    var isEdit: Int? = null,
    var ListChild: ArrayList<RequestComment>? = arrayListOf(),
    var State: Int? = null,
    var Description: Description? = null) {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; two comments
     * differing only here compare equal.
     */
    var showingLogDetail = false

    /**
     * Also outside the constructor, so copy resets this to 1 rather than keeping the current page.
     */
    var childPaging = 1// Trang hiện tại của comment con

}

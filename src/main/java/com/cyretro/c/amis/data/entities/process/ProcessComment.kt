package com.cyretro.c.amis.data.entities.process

import java.util.ArrayList

/**
 * Every parameter has a default, so the class gets a no-argument constructor. CommentChilds and
 * RawData start as empty lists but can still be set to null.
 */
data class ProcessComment(
    var LogTime:String? = null,
    var CommentTime:String? = null,
    var ModifiedDate:String? = null,
    var CreatedDate:String? = null,
    var PostedDate:String? = null,
    var CreatedBy:String? = null,
    var ModifiedBy:String? = null,
    var UserID:String? = null,
    var Id:String? = null,
    var FullName:String? = null,
    var CommentType:Int? = 1,
    var CommentID:String? = null,
    var Body:String? = null,
    var ParentCommentID:String? = null,
    var ProcessExecutionID:Int? = null,
    var TenantID:String? = null,
    var CommentAttachments:ArrayList<ProcessCommentAttachment>? = null,
    var ListTagUsers:Any? = null,
    var OldValue: Any? = null,
    var NewValue: Any? = null,
    var Email:String? = null,
    var ExtraData:String? = null,
    var ExtraDataObject:Any? = null,
    var ReactionComment: String? = null,
    var TotalCommentChild: Int? = 0,
    var NumberOfEdits:Int? = null,
    var CommentChilds: ArrayList<ProcessComment>? = arrayListOf(),
    var State: Int? = null,
    var RawData: ArrayList<RawDataHistoryProcessComment>? = arrayListOf()
) {
    // UI state, kept out of equals/hashCode/toString/copy
    var showingLogDetail : Boolean = false
    /**
     * Starts at 1. Since it is declared in the body, copy() sets it back to 1 on the new instance.
     */
    var childPaging: Int = 1
}

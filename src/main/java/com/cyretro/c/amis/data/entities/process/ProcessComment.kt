/*
 * Holds one process comment decoded by Gson, with replies nested as further ProcessComment objects
 * in commentChilds. Annotated properties map to their capitalised JSON keys, while unannotated
 * ones use the key that Gson's naming settings derive from the property name. Two plain body
 * properties keep per-item view state beside the decoded data.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Absent JSON keys therefore keep these defaults, such as commentType 1 and empty child lists, but
 * an explicit JSON null still overwrites them.
 */
data class ProcessComment(
    var LogTime:String? = null,
    var CommentTime:String? = null,
    @SerializedName("ModifiedDate") var modifiedDate:String? = null,
    @SerializedName("CreatedDate") var createdDate:String? = null,
    @SerializedName("PostedDate") var postedDate:String? = null,
    @SerializedName("CreatedBy") var createdBy:String? = null,
    @SerializedName("ModifiedBy") var modifiedBy:String? = null,
    @SerializedName("UserID") var userID:String? = null,
    @SerializedName("Id") var id:String? = null,
    @SerializedName("FullName") var fullName:String? = null,
    @SerializedName("CommentType") var commentType:Int? = 1,
    @SerializedName("CommentID") var commentID:String? = null,
    @SerializedName("Body") var body:String? = null,
    @SerializedName("ParentCommentID") var parentCommentID:String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID:Int? = null,
    @SerializedName("TenantID") var tenantID:String? = null,
    @SerializedName("CommentAttachments") var commentAttachments:ArrayList<ProcessCommentAttachment>? = null,
    @SerializedName("ListTagUsers") var listTagUsers:Any? = null,
    @SerializedName("OldValue") var oldValue: Any? = null,
    @SerializedName("NewValue") var newValue: Any? = null,
    @SerializedName("Email") var email:String? = null,
    var ExtraData:String? = null,
    @SerializedName("ExtraDataObject") var extraDataObject:Any? = null,
    var ReactionComment: String? = null,
    @SerializedName("TotalCommentChild") var totalCommentChild: Int? = 0,
    @SerializedName("NumberOfEdits") var numberOfEdits:Int? = null,
    @SerializedName("CommentChilds") var commentChilds: ArrayList<ProcessComment>? = arrayListOf(),
    @SerializedName("State") var state: Int? = null,
    @SerializedName("RawData") var rawData: ArrayList<RawDataHistoryProcessComment>? = arrayListOf(),
    @SerializedName("Level") var level: Int? = null
) {
    // UI state, kept out of equals/hashCode/toString/copy
    var showingLogDetail : Boolean = false
    // Starts at 1, not 0, and equality between two comments ignores it.
    var childPaging: Int = 1
}

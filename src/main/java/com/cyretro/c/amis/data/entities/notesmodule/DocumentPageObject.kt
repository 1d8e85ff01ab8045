/*
 * Holds one document page for Gson mapping. Each annotated property binds to the JSON key named in
 * @SerializedName, and BodyPlainText, lacking an annotation, binds to its own property name.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A key absent
 * from the JSON keeps its default: null, or an empty list for attachments.
 */
data class DocumentPageObject(
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("ReadCount") var readCount: Int? = null,
    var BodyPlainText: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment> = arrayListOf(),

    )

package com.cyretro.c.amis.data.entities.notesmodule

import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

/**
 * Every field defaults to null except FileAttachments, which starts empty, so it can be iterated
 * without a null check.
 */
data class DocumentPageObject(
    var Status: Int? = null,
    var ParentID: Int? = null,
    var DocumentID: Int? = null,
    var DocumentPageID: Int? = null,
    var TenantID: String? = null,
    var Title: String? = null,
    var Body: String? = null,
    var ReadCount: Int? = null,
    var BodyPlainText: String? = null,
    var Id: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var CreatedBy: Any? = null,
    var ModifiedBy: String? = null,
    var FileAttachments: ArrayList<FileAttachment> = arrayListOf(),

    )

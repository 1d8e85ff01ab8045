package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * Class: CommentDocumentParam
 * Description: Param bình luận vào sổ tay
 */
data class CommentDocumentParam(@SerializedName("Body") var body:String?=null,
                                var  documentPageID:Int?=null)

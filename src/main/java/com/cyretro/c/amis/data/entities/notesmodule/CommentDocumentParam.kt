package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Class: CommentDocumentParam
 * Description: Param bình luận vào sổ tay
 */
data class CommentDocumentParam(var Body:String?=null,
                                var  documentPageID:Int?=null)

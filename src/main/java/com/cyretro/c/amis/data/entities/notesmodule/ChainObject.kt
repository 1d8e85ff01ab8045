package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Class: ChainObject
 */
data class ChainObject (var DocumentPageID:Int?=null,
                        var Title:String?=null,
                        var ParentID:Int?=null,
                        var DocumentID:Int?=null,
                        var Status:Int?=null,
                        var LikeCount:Int?=null,
                        var  IsLike:Boolean?=null,
                        var  IsParent:Boolean?=null,
                        var  ChildCount:Int?=null,
                        var  ID:Int?=null,
                        var  TenantID:String?=null,
                        var  CreatedDate:String?=null,
                        var  ModifiedDate:String?=null)

package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * Class: ChainObject
 */
data class ChainObject (@SerializedName("DocumentPageID") var documentPageID:Int?=null,
                        @SerializedName("Title") var title:String?=null,
                        @SerializedName("ParentID") var parentID:Int?=null,
                        @SerializedName("DocumentID") var documentID:Int?=null,
                        @SerializedName("Status") var status:Int?=null,
                        var LikeCount:Int?=null,
                        var  IsLike:Boolean?=null,
                        var  IsParent:Boolean?=null,
                        var  ChildCount:Int?=null,
                        var  ID:Int?=null,
                        var  TenantID:String?=null,
                        var  CreatedDate:String?=null,
                        var  ModifiedDate:String?=null)

package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

    class PollDetail:Serializable {
         @SerializedName("EndTime") var endTime:String? =null//Thời gian kết thúc bình chọn
         @SerializedName("EndTimeType") var endTimeType:Int? = null//Loại thời gian kết thúc bình chọn
         @SerializedName("ListOption") var listOption: ArrayList<ListOptionPoll>?=null
         @SerializedName("PostID") var postID:Int?=null //ID của bình chọn
         @SerializedName("StartTime") var startTime:String?=null
         @SerializedName("TotalVote") var totalVote:Int?=null//Tổng số vote

         /**
          * Unlike the fields above, these options start non-null, so a fresh poll already allows
          * changing votes and seeing voters.
          */
         @SerializedName("SelectionMode") var selectionMode:Int?=1
         @SerializedName("HasImage") var hasImage:Boolean?=false
         @SerializedName("CanAddOption") var canAddOption:Boolean?=false
         @SerializedName("CanChangeVote") var canChangeVote:Boolean?=true
         @SerializedName("CanViewUserVoted") var canViewUserVoted:Boolean?=true
         @SerializedName("AutoSort") var autoSort:Boolean?=true
    }

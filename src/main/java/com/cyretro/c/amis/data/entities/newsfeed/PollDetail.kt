package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable

    class PollDetail:Serializable {
         var EndTime:String? =null//Thời gian kết thúc bình chọn
         var EndTimeType:Int? = null//Loại thời gian kết thúc bình chọn
         var ListOption: ArrayList<ListOptionPoll>?=null
         var PostID:Int?=null //ID của bình chọn
         var StartTime:String?=null
         var TotalVote:Int?=null//Tổng số vote

         /**
          * Unlike the fields above, these options start non-null, so a fresh poll already allows
          * changing votes and seeing voters.
          */
         var SelectionMode:Int?=1
         var HasImage:Boolean?=false
         var CanAddOption:Boolean?=false
         var CanChangeVote:Boolean?=true
         var CanViewUserVoted:Boolean?=true
         var AutoSort:Boolean?=true
    }

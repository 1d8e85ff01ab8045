package com.cyretro.c.amis.data.entities.poll.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.poll.PollAnswer

/**
 * param gửi lên để tạo bình chọn dạng single
 */
data class AddSinglePollParam(
    @SerializedName("PollDetail") var pollDetail: PollDetail,
    var ListPollAnswer: ArrayList<PollAnswer>
)

package com.cyretro.c.amis.data.entities.poll.param

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.poll.PollAnswer

/**
 * param gửi lên để tạo bình chọn dạng single
 */
data class AddSinglePollParam(
    var PollDetail: PollDetail,
    var ListPollAnswer: ArrayList<PollAnswer>
)

package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

/**
 * Đây là class cho trường extraData của thông báo đặt phòng họp
 */
data class RoomBookingNotifyExtraData(
    /**
     * Ngày giờ bắt đầu sự kiện
     */
    @SerializedName("StartDate") val startDate: String? = null
)

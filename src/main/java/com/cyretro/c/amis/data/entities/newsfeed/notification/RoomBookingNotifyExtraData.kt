package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * Đây là class cho trường extraData của thông báo đặt phòng họp
 */
data class RoomBookingNotifyExtraData(
    /**
     * Ngày giờ bắt đầu sự kiện
     */
    val StartDate: String? = null
)

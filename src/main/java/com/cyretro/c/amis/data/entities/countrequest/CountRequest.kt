package com.cyretro.c.amis.data.entities.countrequest

/**
 * Số liệu đơn cá nhân (Tổng số đơn)
 */
data class CountRequest(
    /**
     * Tab duyệt đơn
     */
    var KeyRequest: Int? = null,

    /**
     * Tổng số đơn
     */
    var AllRequest: Int? = null,

    /**
     * Chưa gửi
     */
    var NotSubmitRequest: Int? = null,

    /**
     * Chờ duyệt
     */
    var WaitApprovedRequest: Int? = null,

    /**
     * Đã duyệt
     */
    var ApprovedRequest: Int? = null,

    /**
     * Từ chối
     */
    var CancelRequest: Int? = null,

    /**
     * Tổng số đơn trong năm
     */
    var AllRequestAllYear: Int? = null,
)

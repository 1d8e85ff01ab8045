package com.cyretro.c.amis.data.entities.countrequest

import com.google.gson.annotations.SerializedName

/**
 * Số liệu đơn cá nhân (Tổng số đơn)
 */
data class CountRequest(
    /**
     * Tab duyệt đơn
     */
    @SerializedName("KeyRequest") var keyRequest: Int? = null,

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
    @SerializedName("WaitApprovedRequest") var waitApprovedRequest: Int? = null,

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

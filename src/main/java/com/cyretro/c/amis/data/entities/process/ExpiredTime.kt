package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * class lưu dữ liệu thời gian hết hạn
 */
class ExpiredTime {
    /**
     * Stays null unless set; the time is kept as text, not parsed.
     */
    @SerializedName("ExpiredTime") var expiredTime: String?    = null
}

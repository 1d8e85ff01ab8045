package com.cyretro.c.amis.data.entities.process

/**
 * class lưu dữ liệu thời gian hết hạn
 */
class ExpiredTime {
    /**
     * Stays null unless set; the time is kept as text, not parsed.
     */
    var ExpiredTime: String?    = null
}

package com.cyretro.c.amis.screen.main.personal.timekeeping

/**
 * Sự kiện cập nhật lại số lượng đơn
 */
class UpdateCountRequestEvent {

}

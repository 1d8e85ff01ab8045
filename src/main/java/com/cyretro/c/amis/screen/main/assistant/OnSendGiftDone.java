package com.cyretro.c.amis.screen.main.assistant;

/**
 * Sự kiện gửi quà sinh nhật thành công
 */
public class OnSendGiftDone {

    /** tạo message */
    public OnSendGiftDone() {
    }
}

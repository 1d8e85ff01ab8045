package com.cyretro.c.amis.screen.main.applist.newfeed.events

/**
 *Loại thay đổi của item bài đăng
 *
 */

enum class EItemPostChange {
    /**
     * Tells EventRefreshItemPost how the post at its position changed.
     */
    CREATE, //Tạo mới
    EDIT, //chỉnh sửa
    DELETE; // xóa
}

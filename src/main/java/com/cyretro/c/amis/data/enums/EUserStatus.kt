package com.cyretro.c.amis.data.enums

/**
 * Declaration order does not follow state; for example, ADMIN has ordinal 2 but state 5. Compare
 * by state, not by ordinal.
 */
enum class EUserStatus(val state:Int) {
    USER_APPROVAL(1), //User cần được cấp phê duyệt.
    USER_ACTIVE(2), // Phê duyệt / duyệt toàn bộ ng dùng đang dùng phần mềm
    ADMIN(5), // Phê duyệt / duyệt ng truy cập admin
    EXCEPTION(4),
    USER_AND_ADMIN(3);
}

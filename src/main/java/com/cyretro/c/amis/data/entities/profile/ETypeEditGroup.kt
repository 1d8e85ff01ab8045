package com.cyretro.c.amis.data.entities.profile

/**
 * Codes start at 1, so no entry maps to 0.
 */
enum class ETypeEditGroup(val value: Int) {
    /**
     * đúng quyền và đã cấu hình quyền
     */
    ALLOW(1),

    /**
     * sai quyền và đã cấu hình quyền
     */
    NOT_ALLOW(2),

    /**
     * không cấu hình quyền
     */
    NOT_SETTING(3),
}

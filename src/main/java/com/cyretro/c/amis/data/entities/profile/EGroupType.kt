package com.cyretro.c.amis.data.entities.profile

/**
 * Each group type carries an explicit int code: INPUT is 1, GRID is 2.
 */
enum class EGroupType(val value: Int) {
    /**
     * Nhóm trường thông tin
     */
    INPUT(1),

    /**
     * Nhóm trường thông trong lưới
     */
    GRID(2);
}

package com.cyretro.c.amis.data.entities

/**
 * Codes start at 3, not 0; compare by code, not ordinal.
 */
enum class EReviewStatus(val code: Int) {
    /**
     * Đạt yêu cầu
     */
    MEET_EXPECTATIONS(3),

    /**
     * Chưa đạt yêu cầu
     */
    NOT_MEET_EXPECTATIONS(4),

    /**
     * Vượt yêu cầu
     */
    EXCEED_EXPECTATIONS(5)
}

package com.cyretro.c.amis.data.enums

/**
 * Loại cảm xúc đáp ứng vs một post
 */
object LikeType {
    val TYPE_LIKE = 1
    val TYPE_LOVE = 2
    val TYPE_HAHA = 3
    /**
     * No code 4 exists; the values jump from 3 to 5.
     */
    val TYPE_WOW = 5
    val TYPE_SAD = 6
    val TYPE_ANGRY = 7
}

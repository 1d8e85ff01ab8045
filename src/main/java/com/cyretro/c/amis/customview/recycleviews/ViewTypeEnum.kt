package com.cyretro.c.amis.customview.recycleviews

/**
 * Kiểu view của adapter
 */
enum class ViewTypeEnum(val code: Int) {
    /**
     * Loading view
     */
    LOADING(0),

    /**
     * Item view
     */
    CONTENT(1),

    /**
     * Thêm item view
     */
    ADD_ITEM(2),
}

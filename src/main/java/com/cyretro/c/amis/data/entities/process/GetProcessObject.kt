package com.cyretro.c.amis.data.entities.process

/**
 * Param lấy quy trình
 */
data class GetProcessObject (
    var ProcessGroupID: String? = null,
    var KeySearch: String? = null
)

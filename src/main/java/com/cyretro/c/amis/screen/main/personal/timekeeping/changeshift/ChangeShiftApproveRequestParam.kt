package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift

/**
 * @ClassName ChangeShiftApproveRequestParam
 * @Description Param dùng để duyệt danh sách đơn đổi ca
 */
data class ChangeShiftApproveRequestParam(
        var RequestIDs: String? = null,
        var Status: Int? = null,
        var Message: String? = null
)

package com.cyretro.c.amis.events

/**
 * Class : [SelectAllApprovalEvent]
 * Chọn tất cả và bỏ chọn tất cả
 */
data class SelectAllApprovalEvent(var isSelect: Boolean)

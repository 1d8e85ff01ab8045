package com.cyretro.c.amis.events

/**
 * Class : [ELoadDashBroad]
 * [event] trang chủ
 */
class ELoadDashBroad

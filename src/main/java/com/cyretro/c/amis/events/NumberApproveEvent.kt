package com.cyretro.c.amis.events

/**
 * Class : [NumberApproveEvent]
 * số bản ghi đơn thì cập nhật
 */
class NumberApproveEvent(var isTypeOfMe: Boolean, var count: Int?)

package com.cyretro.c.amis.events

/**
 * Class : [AddEmployeeWithTagEvent]
 * add nhân viên từ thẻ tên
 */
class AddEmployeeWithTagEvent

package com.cyretro.c.amis.events

/**
 * Class : [EventRemoveEmployeeTag]
 * [event] xóa nhân viên khỏi tag
 */
class EventRemoveEmployeeTag

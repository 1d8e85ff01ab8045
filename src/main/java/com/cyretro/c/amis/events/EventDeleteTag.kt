package com.cyretro.c.amis.events

/**
 * Class : [EventDeleteTag]
 * [EVENT] xóa tag
 */
class EventDeleteTag

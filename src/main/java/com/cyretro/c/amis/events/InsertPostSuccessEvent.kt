package com.cyretro.c.amis.events

/**
 * Class : [InsertPostSuccessEvent]
 * [event] đăng bài thành công
 */
class InsertPostSuccessEvent

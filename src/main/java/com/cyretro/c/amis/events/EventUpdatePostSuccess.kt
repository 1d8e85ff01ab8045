package com.cyretro.c.amis.events

/**
 * Class : [EventUpdatePostSuccess]
 * [event] sửa bài viết
 */
class EventUpdatePostSuccess

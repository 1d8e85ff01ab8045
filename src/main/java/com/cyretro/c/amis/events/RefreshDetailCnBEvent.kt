package com.cyretro.c.amis.events

/**
 * Class : [RefreshDetailCnBEvent]
 * [event] sửa lại màn detail c n b
 */
class RefreshDetailCnBEvent

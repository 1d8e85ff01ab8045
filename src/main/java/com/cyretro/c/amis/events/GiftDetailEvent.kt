package com.cyretro.c.amis.events

/**
 * Class : [GiftDetailEvent]
 * [bus] refresh lại screen danh sách tặng quà
 */
class GiftDetailEvent

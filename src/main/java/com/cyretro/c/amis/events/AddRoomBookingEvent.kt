package com.cyretro.c.amis.events

/**
 * Class : [AddRoomBookingEvent]
 * [bus] refresh lại screen danh sách booking phòng
 */
class AddRoomBookingEvent

package com.cyretro.c.amis.events

/**
 * Class : [AddOrEditProfileEvent]
 * [event] thêm và sửa hồ sơ
 */
class AddOrEditProfileEvent

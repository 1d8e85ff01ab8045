package com.cyretro.c.amis.events

/**
 * Class : [OnSuccessRelogin]
 * [event] login thành công
 */
class OnSuccessRelogin

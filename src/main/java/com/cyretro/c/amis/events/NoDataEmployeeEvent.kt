package com.cyretro.c.amis.events

/**
 * Class : [NoDataEmployeeEvent]
 * [bus] khi search ko có bản ghi
 */
class NoDataEmployeeEvent

/*
 * Pairs an employee ID with an HR notify ID, both optional strings.
 */
package com.cyretro.c.amis.data.entities.newsfeed

class HRNotifyCache(
    var employeeID: String? = null,
    var hrNotifyID: String? = null
)

/*
 * Names the three actions the booking detail popup reports to its caller.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.popup

enum class EOptionDetail {
    COPY,
    EDIT,
    DELETE,
}

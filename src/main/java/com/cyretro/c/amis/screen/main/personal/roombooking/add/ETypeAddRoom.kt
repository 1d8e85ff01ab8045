/*
 * Lists three add-room modes: ADD, COPY and EDIT.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

enum class ETypeAddRoom {
    ADD,
    COPY,
    EDIT
}

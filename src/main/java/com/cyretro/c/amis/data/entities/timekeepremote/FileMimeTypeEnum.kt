/*
 * Lists file kinds, with UNKNOWN for anything outside the other five.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

enum class FileMimeTypeEnum {
    DOC, EXCEL, PDF, POWERPOINT, IMAGE, UNKNOWN
}

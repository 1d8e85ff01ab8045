/*
 * Declares three choices, CAMERA, ATTACHMENT and GALLERY, with no fields or methods.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet

enum class EChooseFile {
    CAMERA, ATTACHMENT, GALLERY
}

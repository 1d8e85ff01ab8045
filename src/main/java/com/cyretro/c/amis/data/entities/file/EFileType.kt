/*
 * Integer codes for image, file and camera-image kinds.
 */
package com.cyretro.c.amis.data.entities.file

enum class EFileType(val code: Int) {
    IMAGE(1),
    FILE(2),
    CAMERA_IMAGE(3);
}

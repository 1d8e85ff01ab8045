/*
 * Pairs each check-in method with a fixed integer code exposed as value.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

enum class ReplaceTimekeepingIdEnum(val value: Int) {
    Wifi(10),
    Gps(15),
    QrCode(20),
    FaceId(25),
}

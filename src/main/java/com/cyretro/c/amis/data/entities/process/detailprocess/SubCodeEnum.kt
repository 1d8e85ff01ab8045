/*
 * Pairs each named result subcode with its integer code value.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

enum class SubCodeEnum(val value: Int) {
    AppIsNotInstall(701),
    NotPermision(403),
    ErrorSystem(700),
    Success(200);



}

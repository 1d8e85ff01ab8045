/*
 * Pairs each verification method with its display title and the numeric code matched against shift
 * settings.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import com.cyretro.c.amis.R

enum class TimeKeepingTypeEnum(val title: Int,val code : Int = 0) {
    NO_VERIFY(R.string.no_verify,1),
    VERIFY_QRCODE(title = R.string.verify_qr_code, code = 2),
    VERIFY_FACE_ID(title = R.string.verify_face_id, code = 3),
}

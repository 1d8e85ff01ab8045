/*
 * Maps shift-change status codes to enum values and to localized text. enumOf turns a nullable
 * code into a constant and falls back to NOT_SEND. title holds a string resource id for each
 * constant.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class EChangeShiftStatus(val code: Int, val title: Int) {
    WAITING_APPROVE(1, R.string.waiting_approve),
    APPROVED(2, R.string.approved),
    REJECTED(3, R.string.rejected_),
    NOT_SEND(4, R.string.not_send);

    companion object {
        /**
         * Unknown or null codes give NOT_SEND, e.g. enumOf(7) returns NOT_SEND.
         */
        fun enumOf(code: Int?): EChangeShiftStatus {
            return values().firstOrNull { it.code == code } ?: NOT_SEND
        }
    }

    /**
     * The result depends only on the code argument, not the receiver. Codes are matched against
     * ELeaveApplicationState's codes 0, 1 and 2, and any other code, null included, gives the
     * rejected text.
     */
    fun getString(context: Context, code: Int?): String {

        return when (code) {
            ELeaveApplicationState.NOT_SEND.code -> {
                context.getString(R.string.not_send)

            }
            ELeaveApplicationState.WAITING_APPROVE.code -> {
                context.getString(R.string.waiting_approve)

            }
            ELeaveApplicationState.APPROVED.code -> {
                context.getString(R.string.approved)

            }
            else -> {
                context.getString(R.string.rejected_)

            }
        }
    }

}

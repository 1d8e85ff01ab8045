/*
 * Maps leave-application status codes -1 to 4 to constants with string resource ids. The codes
 * cover all, draft, waiting, approved, rejected and not sent, and can be converted back into
 * constants or localized text.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class ELeaveApplicationStatus(val code: Int, val title: Int) {
    ALL(-1, R.string.all),
    DRAFT(0, R.string.draft),
    WAITING_APPROVE(1, R.string.waiting_approve),
    APPROVED(2, R.string.approved),
    REJECTED(3, R.string.rejected),
    NOT_SEND(4, R.string.not_send);

    companion object {
        /**
         * Null or unknown codes give NOT_SEND, e.g. enumOf(5) returns NOT_SEND while enumOf(0)
         * returns DRAFT.
         */
        fun enumOf(code: Int?): ELeaveApplicationStatus {
            return values().firstOrNull { it.code == code } ?: NOT_SEND
        }
    }

    /**
     * Codes are matched against this enum's own values. Unmatched codes, null included, give the
     * rejected text.
     */
    fun getString(context: Context, code: Int?): String {

        // The receiver is not used, and REJECTED's code 3 has no branch of its own.
        return when (code) {
            DRAFT.code -> {
                context.getString(R.string.draft)

            }
            NOT_SEND.code -> {
                context.getString(R.string.not_send)

            }
            ALL.code -> {
                context.getString(R.string.all)

            }
            WAITING_APPROVE.code -> {
                context.getString(R.string.waiting_approve)

            }
            APPROVED.code -> {
                context.getString(R.string.approved)

            }
            else -> {
                context.getString(R.string.rejected)

            }
        }
    }

}

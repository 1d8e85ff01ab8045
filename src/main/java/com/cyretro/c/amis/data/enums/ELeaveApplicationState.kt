/*
 * Maps leave-application state codes, including -1 for all, to constants with string resource ids.
 * It converts codes into constants or localized text, and a draft flag can override the code.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class ELeaveApplicationState(val code: Int, val title: Int) {
    ALL(-1, R.string.all),
    NOT_SEND(0, R.string.not_send),
    WAITING_APPROVE(1, R.string.waiting_approve),
    APPROVED(2, R.string.approved),
    REJECTED(3, R.string.rejected);

    companion object {
        /**
         * isDraft equal to 1 forces NOT_SEND whatever the code, e.g. enumOf(2, 1) is NOT_SEND
         * while enumOf(2) is APPROVED. Unknown or null codes also give NOT_SEND.
         */
        fun enumOf(code: Int?, isDraft: Int? = null): ELeaveApplicationState {
            return when (isDraft) {
                1 -> {
                    NOT_SEND
                }
                else -> values().firstOrNull { it.code == code } ?: NOT_SEND
            }
        }

        /**
         * Unmatched codes, null included, give the rejected text, so REJECTED's code 3 reaches the
         * else branch.
         */
        fun getString(context: Context, code: Int?): String {

            return when (code) {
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

}

/*
 * Maps remote timekeeping status codes 0 to 3 to entries holding a title string resource, and
 * resolves nullable codes to an entry or to localized text.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class ETimeKeepingRemoteStatus(val code: Int, val title: Int) {
    ALL(0, R.string.all),
    WAITING_APPROVE(1, R.string.waiting_approve),
    APPROVED(2, R.string.approved),
    REJECTED(3, R.string.rejected);

    companion object {
        /**
         * Null or unknown codes, such as 5, fall back to WAITING_APPROVE.
         */
        fun enumOf(code: Int?): ETimeKeepingRemoteStatus {
            for (status in values()) {
                if (code != null && status.code == code) return status
            }
            return WAITING_APPROVE
        }
    }

    /**
     * Uses only the code argument, not the entry it is called on; null or unmatched codes yield
     * the rejected text.
     */
    fun getString(context: Context, code: Int?): String {
        return if (code != null && code == ALL.code)
            context.getString(R.string.all)
        else if (code != null && code == WAITING_APPROVE.code)
            context.getString(R.string.waiting_approve)
        else if (code != null && code == APPROVED.code)
            context.getString(R.string.approved)
        else
            context.getString(R.string.rejected)
    }
}

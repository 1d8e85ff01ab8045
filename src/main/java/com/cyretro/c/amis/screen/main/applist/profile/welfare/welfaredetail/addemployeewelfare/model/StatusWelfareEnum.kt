/*
 * Lists welfare statuses, each pairing a label string resource with a numeric code from 1 to 4.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

import android.content.Context
import com.cyretro.c.amis.R

enum class StatusWelfareEnum(val title: Int, val code: Int = 0) {
    WaitForConfirm(R.string.wait_for_confirm, 1),
    Joined(R.string.joined_v2, 2),
    Declined(R.string.declined, 3),
    Expired(R.string.expired_v2, 4);

    companion object {
        /**
         * Matches the code against each entry's code and returns that label; null or unmatched
         * codes fall back to the wait-for-confirm label, e.g. 3 gives the declined text and 7
         * gives wait-for-confirm.
         */
        fun setUpViewByEnum(code: Int?, context: Context): String {
            return when (code) {
                WaitForConfirm.code -> context.getString(R.string.wait_for_confirm)
                Joined.code -> context.getString(R.string.joined_v2)
                Declined.code -> context.getString(R.string.declined)
                Expired.code -> context.getString(R.string.expired_v2)
                else -> context.getString(R.string.wait_for_confirm)
            }
        }
    }
}

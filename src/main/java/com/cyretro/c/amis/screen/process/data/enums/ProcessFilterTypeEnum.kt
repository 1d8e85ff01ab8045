/*
 * Holds filter type codes for process lists, covering scope filters (1 to 4 and 6) and privacy
 * filters (7 to 9). Code 5 is not used, so enumOf(5) falls back to NEED_TODO.
 */
package com.cyretro.c.amis.screen.process.data.enums

import android.content.Context

import com.cyretro.c.amis.R

enum class ProcessFilterTypeEnum(val title: Int, val code: Int = 0) {
    ALL(R.string.all, 1),
    NEED_TODO(R.string.need_process, 2),
    CREATED_PROCESS(R.string.created_process, 3),
    JOINED_PROCESS(R.string.process_executed, 4),
    DRAFT_PROCESS(R.string.draft, 6),

    //loc theo privacy
    PRIVATE(0, 7),
    /**
     * The privacy entries carry 0 as their title, so they have no string resource of their own.
     * getContent has no branch for them and maps 7, 8 and 9 to the All text.
     */
    SHARE_WITH(0, 8),
    PUBLIC(0, 9);

    companion object {
        fun enumOf(code: Int?): ProcessFilterTypeEnum = values().find {
            it.code == code
        } ?: NEED_TODO

        val DEFAULT = NEED_TODO
        /**
         * Example: code 4 returns the process_executed text, while code 8 or null reaches else and
         * returns the All text.
         */
        fun getContent(code: Int?, context: Context): String {
            return when (code) {
                ALL.code -> {
                    context.getString(R.string.all)
                }
                NEED_TODO.code -> {
                    context.getString(R.string.need_process)
                }
                CREATED_PROCESS.code -> {
                    context.getString(R.string.created_process)
                }
                JOINED_PROCESS.code -> {
                    context.getString(R.string.process_executed)
                }
                DRAFT_PROCESS.code -> {
                    context.getString(R.string.draft)
                }
                else -> {
                    context.getString(R.string.all)
                }
            }
        }
    }
}

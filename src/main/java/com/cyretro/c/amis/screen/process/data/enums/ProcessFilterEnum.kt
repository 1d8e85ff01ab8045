/*
 * Lists the filter choices for the process list with codes 0 to 4 and turns a code into a constant
 * or a label. Labels are read through the application-wide AMISApplication.mInstance rather than a
 * passed Context.
 */
package com.cyretro.c.amis.screen.process.data.enums

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R

enum class ProcessFilterEnum(val title: Int, val code: Int = 0) {
    ALL(R.string.all, 0),
    NEED_TODO(R.string.need_process, 1),
    CREATED_PROCESS(R.string.created_process, 2),
    JOINED_PROCESS(R.string.joined, 3),
    DRAFT_PROCESS(R.string.draft, 4);

    companion object {
        /**
         * An unknown or null code falls back to NEED_TODO, the same as DEFAULT.
         */
        fun enumOf(code: Int?): ProcessFilterEnum = values().find {
            it.code == code
        } ?: NEED_TODO
        val DEFAULT = NEED_TODO
        /**
         * Its fallback differs from enumOf: code null or 9 gives the All label here, while
         * enumOf(9) yields NEED_TODO.
         */
        fun getString(code: Int?): String {
            return when (code) {
                ALL.code -> {
                    AMISApplication.mInstance.getString(R.string.all)
                }
                NEED_TODO.code -> {
                    AMISApplication.mInstance.getString(R.string.need_process)
                }
                CREATED_PROCESS.code -> {
                    AMISApplication.mInstance.getString(R.string.created_process)
                }
                JOINED_PROCESS.code -> {
                    AMISApplication.mInstance.getString(R.string.joined)
                }
                DRAFT_PROCESS.code -> {
                    AMISApplication.mInstance.getString(R.string.draft)
                }
                else -> {
                    AMISApplication.mInstance.getString(R.string.all)
                }
            }
        }

    }
}

/*
 * Maps the numeric execution state of a process to an enum constant and to display text. enumOf
 * falls back to Processing for a null or unknown code. getContent chooses its strings separately
 * from each constant's title, so the two texts can differ for the same state.
 */
package com.cyretro.c.amis.screen.process.data.enums

import android.content.Context

import com.cyretro.c.amis.R

enum class ProcessExecutionEnum(val title: Int, val code: Int = 0) {
    Draft(R.string.draft, 0),
    Processing(R.string.Processing, 1),
    Complete(R.string.done2, 2),
    Reject(R.string.reject, 3),
    Cancel(R.string.draft, 4);

    companion object {
        /**
         * Searches the five constants in order. For example, code 3 gives Reject, while 7 or null
         * gives Processing.
         */
        fun enumOf(code: Int?): ProcessExecutionEnum = values().find {
            it.code == code
        } ?: Processing

        val DEFAULT = Processing
        /**
         * Example: code 2 returns the request_done text, not Complete's done2 title, and any
         * unmatched code returns the Processing text.
         */
        fun getContent(code: Int?, context: Context): String {
            return when (code) {
                Draft.code -> {
                    context.getString(R.string.draft)
                }
                Processing.code -> {
                    context.getString(R.string.Processing)
                }
                Complete.code -> {
                    context.getString(R.string.request_done)
                }
                Reject.code -> {
                    context.getString(R.string.request_reject)
                }
                Cancel.code -> {
                    context.getString(R.string.request_cancel)
                }
                else -> {
                    context.getString(R.string.Processing)
                }
            }
        }
    }
}

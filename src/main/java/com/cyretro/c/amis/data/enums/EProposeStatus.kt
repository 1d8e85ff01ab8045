/*
 * Maps propose-status codes to constants and to sent or draft text.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class EProposeStatus(val code: Int) {
    EDIT_AND_DELETE(1),
    DELETE(2),
    EDIT(3);

    companion object {
        fun enumOf(code: Int?): EProposeStatus {
            // Null or unknown codes give DELETE.
            return values().firstOrNull { it.code == code } ?: DELETE
        }
    }

    /**
     * Uses only the code argument. EDIT's code 3 gives the draft text, and every other code, null
     * included, gives the sent text.
     */
    fun getString(context: Context, code: Int?): String {
        return when (code) {
            DELETE.code -> {
                context.getString(R.string.sent)

            }
            EDIT.code -> {
                context.getString(R.string.draft)

            }
            else -> {
                context.getString(R.string.sent)
            }
        }
    }


}

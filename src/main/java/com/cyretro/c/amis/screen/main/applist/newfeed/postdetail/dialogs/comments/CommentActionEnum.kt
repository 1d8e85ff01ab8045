/*
 * Defines the actions a comment menu can report, each with a string code and an integer code that
 * enumOf maps back to the action.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.comments

enum class CommentActionEnum(val code: String, val codeInt: Int) {
    REPLY("REPLY", 1),
    EDIT("EDIT", 2),
    COPY("COPY", 3),
    DELETE("DELETE", 4);

    companion object {
        /**
         * Returns null when codeInt is null or matches no entry; for example, 3 gives COPY and 5
         * gives null.
         */
        fun enumOf(codeInt: Int?): CommentActionEnum? {
            for (e in values()) {
                if (codeInt != null && e.codeInt == codeInt) return e
            }
            return null
        }
    }
}

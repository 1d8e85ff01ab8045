/*
 * Integer codes for the post actions, stored in each sheet entry's ID.
 */
package com.cyretro.c.amis.customview.bottomsheets.postoption

@Suppress("EnumEntryName")
enum class EPostOption(val value: Int) {
    CLOSE_VOTE(1),
    VOTE_HISTORY(2),
    SHARE(3),
    EDIT(4),
    DELETE(5),
    SAVE_POST(6),
    UN_SAVE_POST(7),
    REPORT(8)
}

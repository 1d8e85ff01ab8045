/*
 * One sheet row: icon resource, label, EPostOption code and a selection flag.
 */
package com.cyretro.c.amis.customview.bottomsheets.postoption

data class PostOption(
    var Icon: Int? = null,
    var Text: String? = null,
    var ID: Int? = null,
    var IsSelect: Boolean? = null
)

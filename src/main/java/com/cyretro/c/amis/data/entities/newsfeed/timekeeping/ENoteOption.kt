/*
 * Note actions, each pairing a numeric code with a title string resource.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.cyretro.c.amis.R

enum class ENoteOption(val code: Int, val title: Int) {
    EDIT(0, R.string.edit),
    DELETE(1, R.string.delete),
}

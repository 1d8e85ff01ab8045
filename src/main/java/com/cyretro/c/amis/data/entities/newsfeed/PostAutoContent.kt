/*
 * Holds an icon drawable ID, defaulting to no_image, with text content.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.cyretro.c.amis.R

    class PostAutoContent(
        var iconID: Int = R.drawable.no_image,
        var content: String = ""
    )

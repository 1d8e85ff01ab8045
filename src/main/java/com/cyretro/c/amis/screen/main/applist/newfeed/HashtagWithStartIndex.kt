/*
 * Pairs a hashtag's name with the index where it starts, defaulting to an empty name and zero.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

data class HashtagWithStartIndex(
        var hashtagName : String = "",
        var startIndex : Int = 0
)

/*
 * Contract for news feed entries, each of which reports an integer item type; the implementations
 * here return 1, 2 or 3.
 */
package com.cyretro.c.amis.data.entities.newsfeed

interface IBaseNewsFeedItem {
    fun getItemType(): Int
}

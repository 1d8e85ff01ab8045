/*
 * Marks a news feed entry of type 1 that carries no data.
 */
package com.cyretro.c.amis.data.entities.newsfeed

class CreatePostNewsFeedItemEntity : IBaseNewsFeedItem {
    override fun getItemType(): Int = 1
}

package com.cyretro.c.amis.screen.chat.listener;

/**
 * An item of a feed list, which tells its FeedItemType.
 */
public interface IBaseNewFeedItem {
    int getFeedItemType();
}

/*
 * Defines int view-type codes for feed and comment list items and maps a code to a label string.
 */
package com.cyretro.c.amis.screen.chat.common;

/**
 * @Description Khai báo Constant Feed Item Type
 */
public class FeedItemType {

    /**
     * Several names share a value: TYPE_HEADER_TIMELINE and TYPE_FEED_CONTENT_COMMENT are 10,
     * TYPE_LEADER_BOARD and TYPE_MENU_COMMENT_LIST are 11, TYPE_LEADER_BOARD_DETAIL and
     * TYPE_FEED_PROFESSTIONAL_ITEM are 12, TYPE_LEADER_BOARD_TIME_LINE and
     * TYPE_FEED_HEADER_DETAIL_ITEM are 13, and TYPE_FEED_COMMENT_EMOTION and
     * TYPE_GROUP_INFO_TIME_LINE are 14. Code comparing these values cannot tell the two names in a
     * pair apart.
     */
    public static final int
            TYPE_FEED_SEPARATOR = 0,
            TYPE_FEED_HEADER = 1,
            TYPE_FEED_CONTENT = 2,
            TYPE_FEED_SUGGEST_ITEM = 10000,
            TYPE_FEED_SEARCH = 3,
    TYPE_FEED_LOAD_MORE = 6,
    TYPE_FEED_BOTTOM = 15,
    TYPE_FEED_STATUS_POST = 4,
    TYPE_FEED_ATTACHMENT = 5,

    TYPE_FEED_COMMENT_MENU = 7,
            TYPE_FEED_COMMENT_CONTENT = 8,
            TYPE_MENU_COMMENT_LIKE = 9,
            TYPE_HEADER_TIMELINE = 10,
            TYPE_FEED_CONTENT_COMMENT = 10,
            TYPE_LEADER_BOARD = 11,
            TYPE_LEADER_BOARD_DETAIL = 12,
            TYPE_LEADER_BOARD_TIME_LINE = 13,
            TYPE_MENU_COMMENT_LIST = 11,
            TYPE_FEED_PROFESSTIONAL_ITEM = 12,
            TYPE_FEED_COMMENT_EMOTION = 14,
            TYPE_GROUP_INFO_TIME_LINE = 14,
            TYPE_FEED_HEADER_DETAIL_ITEM = 13;

    /**
     * The case labels cover each value from 0 to 14 exactly once. TYPE_FEED_BOTTOM (15),
     * TYPE_FEED_SUGGEST_ITEM (10000) and any other code match no case and return null.
     */
    public static String getFeedItemTypeName(int type) {
        String title = null;
        // The returned strings are fixed text and need not equal the name of the matched constant.
        // For example, TYPE_FEED_STATUS_POST (4) returns "TYPE_FEED_LOAD_MORE".
        switch (type) {
            case TYPE_FEED_SEPARATOR:
                title = "TYPE_FEED_SEPARATOR";
                break;
            case TYPE_FEED_HEADER:
                title = "TYPE_FEED_REMIND_UPDATE_INFO";
                break;
            case TYPE_FEED_CONTENT:
                title = "TYPE_FEED_ITEM";
                break;
           case TYPE_FEED_SEARCH:
                title = "TYPE_FEED_SUGGEST_ITEM";
                break;
            case TYPE_FEED_STATUS_POST:
                title = "TYPE_FEED_LOAD_MORE";
                break;
            case TYPE_FEED_ATTACHMENT:
                title = "TYPE_FEED_BOOST_POST";
                break;
            case TYPE_FEED_LOAD_MORE:
                title = "TYPE_FEED_HEADER";
                break;
            case TYPE_FEED_COMMENT_MENU:
                title = "TYPE_FEED_CONTENT";
                break;
            case TYPE_FEED_COMMENT_CONTENT:
                title = "TYPE_FEED_ATTACHMENT";
                break;
            case TYPE_MENU_COMMENT_LIKE:
                title = "TYPE_FEED_MENU";
                break;
            case TYPE_HEADER_TIMELINE:
                title = "TYPE_HEADER_TIMELINE";
                break;
            case TYPE_LEADER_BOARD:
                title = "TYPE_LEADER_BOARD";
                break;
            case TYPE_LEADER_BOARD_DETAIL:
                title = "TYPE_LEADER_BOARD_DETAIL";
                break;
            case TYPE_LEADER_BOARD_TIME_LINE:
                title = "TYPE_LEADER_BOARD_TIME_LINE";
                break;
            case TYPE_GROUP_INFO_TIME_LINE:
                title = "TYPE_GROUP_INFO_TIME_LINE";
                break;
        }
        return title;
    }

}

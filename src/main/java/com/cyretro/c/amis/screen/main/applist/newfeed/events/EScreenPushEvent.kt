/*
 * Identifies the screen that raised an event by a numeric code.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.events

enum class EScreenPushEvent(val code: Int) {
    NEWS_FEED_FRAGMENT(0),
    AUTHOR_PROFILE_ACTIVITY(1)
}

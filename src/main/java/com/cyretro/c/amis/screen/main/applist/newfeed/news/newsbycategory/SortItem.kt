/*
 * Holds sort settings: PublishDate as the selector, SortDesc the string "true".
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

class SortItem {
    var SortSelector = "PublishDate"

    var SortDesc = "true"
}

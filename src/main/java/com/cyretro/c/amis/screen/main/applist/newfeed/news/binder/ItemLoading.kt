/*
 * A marker with no data; each instance in the list becomes a loading row.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.binder

class ItemLoading

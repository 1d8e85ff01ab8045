/*
 * Holds a nullable post as a separate type for headline rows.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.binder

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

class ItemHeadline(var postEntity: PostEntity?)

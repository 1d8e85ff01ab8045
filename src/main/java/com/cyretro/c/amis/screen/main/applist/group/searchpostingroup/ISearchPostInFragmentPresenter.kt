/*
 * Presenter contract for searching posts in a group by keyword and date, with results delivered
 * asynchronously to consumer, possibly null.
 */
package com.cyretro.c.amis.screen.main.applist.group.searchpostingroup

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

interface ISearchPostInFragmentPresenter : IBasePresenter {
    fun getListNewsFeed(
        keysearch: String,
        groupID: Int?,
        date: String,
        consumer: (ArrayList<PostEntity>?) -> Unit
    )
}

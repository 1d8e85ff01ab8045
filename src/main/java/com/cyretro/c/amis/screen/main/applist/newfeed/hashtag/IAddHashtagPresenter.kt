/*
 * Declares the presenter contract for searching hashtags page by page and creating one. Both
 * operations report through a consumer that may receive null.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag

interface IAddHashtagPresenter :IBasePresenter{
    fun getHashtagPaging(keySearch: String, pageIndex: Int,  consumer: (ArrayList<NewfeedHashtag>?) -> Unit)
    fun insertHashtag(hashtagName: String, consumer: (NewfeedHashtag?) -> Unit)
}

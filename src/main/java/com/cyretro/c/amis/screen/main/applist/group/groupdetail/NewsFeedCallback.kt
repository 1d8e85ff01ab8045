/*
 * Prepares each received post's images before handing the list to the consumer, and hides the post
 * shimmer whether the request succeeds or fails.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.listener.ICallbackResponse

class NewsFeedCallback(
    private val consumer: (items: java.util.ArrayList<PostEntity>?) -> Unit,
    private val presenter: GroupDetailPresenter
) : ICallbackResponse<ArrayList<PostEntity>> {

    override fun onSuccess(response: ArrayList<PostEntity>?) {

        // A null list skips this loop but still reaches the consumer.
        response?.forEach {
            it.setFeatureImage()
            it.setImages()
        }
        consumer.invoke(response)
        presenter.view.hideShimmerListPost()
    }

    override fun onFail(error: String?) {
        presenter.view.hideShimmerListPost()
    }

}

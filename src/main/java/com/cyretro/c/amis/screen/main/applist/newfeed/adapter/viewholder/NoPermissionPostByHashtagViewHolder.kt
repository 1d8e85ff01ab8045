/*
 * Binds a news feed row that tells how many hashtag posts the viewer may not see, filling its
 * single text view from a format string resource.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.PostByHashtagNoPermission
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem

class NoPermissionPostByHashtagViewHolder(itemView: View) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            val tv = itemView.findViewById<TextView>(R.id.tv)
            val text = itemView.context.getString(R.string.no_per_post_count)
            // The cast throws for any other item type; the catch then hands the error to
            // MISACommon.handleException and the text view keeps its earlier text.
            tv.text= text.format((entity as PostByHashtagNoPermission).noPermissionPostCount)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

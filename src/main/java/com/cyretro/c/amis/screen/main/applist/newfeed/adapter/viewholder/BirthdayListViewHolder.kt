/*
 * Binds a news feed entry that must be a birthday item: its birthday list is pushed into the
 * nested RecyclerView's adapter, and the view then scrolls to the first row if that adapter holds
 * any. Any failure, including the cast error when another item type arrives, goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewFeedBirthdayAdapter

class BirthdayListViewHolder(itemView : View): BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            // If the adapter is not a NewFeedBirthdayAdapter, the items are left unchanged, but
            // the scroll check below still runs.
            with(itemView){
                // Only birthday items are bound by this holder
                entity as BirthdayNewFeedItemEntity
                (findViewById<RecyclerView>(R.id.rvBirthdayList).adapter as? NewFeedBirthdayAdapter)?.setItems(entity.birthdayList)
                // The count is read after setItems, so the scroll only happens when the new list
                // has rows; a missing adapter counts as zero.
                if ((findViewById<RecyclerView>(R.id.rvBirthdayList).adapter?.itemCount ?: 0) > 0){
                    findViewById<RecyclerView>(R.id.rvBirthdayList).scrollToPosition(0)
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
}

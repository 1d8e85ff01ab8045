/*
 * Shows AppListEntity items as tiles from item_app_list_grid, each with a name, an icon picked
 * from the entity's app key and a count badge, and reports a tapped item to the consumer callback.
 * onCreateViewHolder inflates a tile and ViewHolder.findViewByID fills its view fields. binData
 * writes the entity into those views and stores it as the root view's tag. onBindViewHolder then
 * attaches one shared click listener that reads that tag back, so the listener never needs the row
 * position. The rows come from mData, which BaseListAdapter holds.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.AppListEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible

class AppListAdapter(val isMore: Boolean? = false, context: Context, val isGridMode: Boolean = true, val consumer: (AppListEntity) -> Unit) :
    BaseListAdapter<AppListEntity, AppListAdapter.ViewHolder>(
        context
    ) {

    /**
     * One listener instance serves every row and learns which item was tapped only through the tag
     * binData put on lnRoot, so the cast holds once binData has run for that row. The view is
     * passed to MISACommon.disableView before the callback. Any exception, including a failed
     * cast, goes to MISACommon.handleException instead of escaping the click.
     */
    private var clickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            consumer.invoke(it.tag as AppListEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * Counts straight from mData, so the row count follows whatever list the base adapter holds at
     * that moment.
     */
    override fun getItemCount(): Int {
        return mData.size

    }

    /**
     * Binding runs first, so lnRoot already carries the current entity as its tag when the shared
     * listener is attached. The listener is set again on every bind, recycled holders included.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData[position], position)
            holder.lnRoot.setOnClickListener(clickListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every view type gets the same grid tile layout. It is inflated with attachToRoot false so
     * the RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_app_list_grid,
            viewGroup, false
        )
        return ViewHolder(view)
    }


    /**
     * Holds the four views of one tile. They are lateinit, so findViewByID must have assigned them
     * before binData touches any of them.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<AppListEntity>(itemView) {
        lateinit var tvAppName: TextView
        lateinit var lnRoot: RelativeLayout
        lateinit var tvCount: AppCompatTextView
        lateinit var ivIconApp: AppCompatImageView
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                ivIconApp = itemView.findViewById(R.id.ivIconApp)
                tvAppName = itemView.findViewById(R.id.tvAppName)
                tvCount = itemView.findViewById(R.id.tvCount)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun binData(entity: AppListEntity, position: Int) {
            try {
                tvAppName.text = entity.name
                // The badge shows only for a non-null, non-zero count, and its start margin is set
                // to one of two negative dimensions. A count of 150 takes _minus25sdp, while a
                // count of 99 or 5 takes _minus20sdp. A null or 0 count hides the badge.
                if (entity.count != null && entity.count != 0) {
                    tvCount.visible()
                    // The cast relies on tvCount sitting inside a RelativeLayout in the tile
                    // layout. The params are changed and then assigned back so the new margin
                    // takes effect.
                    val params= tvCount.layoutParams as RelativeLayout.LayoutParams
                    if ((entity.count ?: 0)>99){
                        params.marginStart= context.resources.getDimensionPixelOffset(R.dimen._minus25sdp)
                    }
                    else{
                        params.marginStart= context.resources.getDimensionPixelOffset(R.dimen._minus20sdp)
                    }
                    tvCount.layoutParams=params
                } else {
                    tvCount.gone()
                }

                // The text is set even when the badge is hidden, with a null count written as 0.
                tvCount.text = (entity.count ?: 0).toString().trim()
                // Branches compare entity.app by string equality against one literal and a set of
                // string resources, and the first match picks the icon. A value that matches none
                // leaves ivIconApp untouched, so a recycled holder keeps the icon of the item it
                // showed before.
                when (entity.app) {
                    "Accounting" -> {
                        ivIconApp.setImageResource(R.drawable.ic_amisketoan)
                    }
                    context.getString(R.string.key_contact) -> {

                        ivIconApp.setImageResource(R.drawable.ic_contact_48px)
                    }
                    context.getString(R.string.key_task) -> {
                        ivIconApp.setImageResource(R.drawable.ic_task_48px)

                    }
                    context.getString(R.string.key_room_booking) -> {
                        ivIconApp.setImageResource(R.drawable.ic_roombooking_48px)

                    }
                    context.getString(R.string.key_recruitment) -> {
                        ivIconApp.setImageResource(R.drawable.ic_app_recruit)

                    }
                    context.getString(R.string.key_ams) -> {
                        ivIconApp.setImageResource(R.drawable.ic_app_ams)

                    }
                    context.getString(R.string.key_news_feed) -> {

                        ivIconApp.setImageResource(R.drawable.ic_inside_48px)

                    }
                    context.getString(R.string.key_profile) -> {
                        ivIconApp.setImageResource(R.drawable.ic_profile)

                    }
                    context.getString(R.string.key_innovation) -> {

                        ivIconApp.setImageResource(R.drawable.ic_innovation_48px)

                    }
                    context.getString(R.string.key_timeKeeping) -> {
                        ivIconApp.setImageResource(R.drawable.ic_time_keeping)

                    }
                    context.getString(R.string.key_request) -> {
                        ivIconApp.setImageResource(R.drawable.ic_logo)
                    }
                    context.getString(R.string.key_note) -> {
                        ivIconApp.setImageResource(R.drawable.ic_note_app)
                    }
                    context.getString(R.string.key_process) -> {
                        ivIconApp.setImageResource(R.drawable.ic_logo_process_new)
                    }
                    context.getString(R.string.TNELearning) -> {
                        ivIconApp.setImageResource(R.drawable.ic_e_learning)
                    }
                }
                // Set last, after the views are filled, because the shared click listener reads
                // this tag to find the entity.
                lnRoot.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}

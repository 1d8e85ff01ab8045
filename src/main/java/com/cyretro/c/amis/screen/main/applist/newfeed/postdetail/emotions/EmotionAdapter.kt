/*
 * Shows sticker images in a grid. Each cell is a square sized to an equal share of the screen
 * width, and tapping a cell passes its EmotionEntity to the consumer given in the constructor. The
 * base adapter holds the items and inflates item_emotion. It calls onBindContentViewHolder, which
 * sizes the image and attaches the click handler.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder

import kotlinx.android.synthetic.main.item_emotion.view.*

class EmotionAdapter constructor(
    context: Context,
    items: ArrayList<EmotionEntity>?,
    spanCount: Int,
    val consumer: (EmotionEntity) -> Unit
) :
    ExtRecyclerViewAdapter<EmotionEntity, EmotionAdapter.ViewHolder>(context, items) {

    // Computed once from the full screen width, not the RecyclerView width. For example, 1080 px
    // divided by a spanCount of 5 gives 216 px per cell.
    private var sizeImage = 0
    init {
        sizeImage = context.resources.displayMetrics.widthPixels / spanCount
    }

    override fun onBindContentViewHolder(holder: ViewHolder, data: EmotionEntity?, position: Int) {
        // A null item is neither bound nor given a click listener.
        data?.let { _data ->
            holder.bindData(_data, sizeImage)

            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                consumer(_data)
            }
        }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_emotion
    }

    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {

        /**
         * Sets width and height to the same value before loading, so each sticker fills a square
         * cell of sizeImage pixels.
         */
        fun bindData(data: EmotionEntity, sizeImage: Int) {
            val layoutParams: ViewGroup.LayoutParams = itemView.ivEmotionDisplay.layoutParams
            layoutParams.height = sizeImage
            layoutParams.width = sizeImage
            itemView.ivEmotionDisplay.layoutParams = layoutParams
            MISACommon.loadStickerDisplay(itemView.context, data, itemView.ivEmotionDisplay, false, sizeImage)
        }
    }
}

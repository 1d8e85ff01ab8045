/*
 * Shows a list of emotion group icons and passes taps to the consumer callback. The base adapter
 * takes its row layout from getLayoutContentId, creates holders in onCreateContentViewHolder and
 * binds rows through onBindContentViewHolder. Selection is kept as the isSelected flag on each
 * EmotionEntity. resetSelectedEmotion rewrites those flags and redraws the list, so bindData can
 * swap the icon backgrounds.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import kotlinx.android.synthetic.main.item_emotion_list.view.*

class EmotionListAdapter(context: Context, items: ArrayList<EmotionEntity>?, val consumer: (emotionEntity: EmotionEntity, position: Int) -> Unit) :
    ExtRecyclerViewAdapter<EmotionEntity, EmotionListAdapter.ViewHolder>(
        context,
        items
    ) {

    // Keeps a single selection: clears every flag, then marks only pos; if getItem(pos) yields
    // null, no item stays selected.
    fun resetSelectedEmotion(pos: Int) {
        this.items?.forEach {
            it?.isSelected = false
        }
        this.getItem(pos)?.isSelected = true
        // A full refresh is needed because the row that was selected before can be anywhere in the
        // list.
        this.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {
        fun bindData(data: EmotionEntity) {
            val vDisplay: AppCompatImageView = itemView.ivEmotionDisplay
            // The recent group has no sticker data to load, so it uses a fixed drawable.
            if (data.isRecentGroup) {
                Glide.with(itemView.context)
                    .load(R.drawable.ic_emoji_recent)
                    .transform(CenterCrop()).into(vDisplay)
            } else {
                MISACommon.loadStickerDisplay(itemView.context, data, vDisplay)
            }
            if (data.isSelected) {
                itemView.ivEmotionDisplay.background =
                    itemView.context.getDrawable(R.drawable.bg_gray)
            } else {
                itemView.ivEmotionDisplay.background =
                    itemView.context.getDrawable(R.drawable.bg_null_gray_selector)
            }
            // The blur overlay marks groups not yet downloaded; the recent group never shows it.
            if (!data.isDownloaded && !data.isRecentGroup) {
                itemView.vBlurEmotionIcon.visibility = View.VISIBLE
            } else {
                itemView.vBlurEmotionIcon.visibility = View.GONE
            }
        }
    }

    override fun onBindContentViewHolder(holder: ViewHolder, data: EmotionEntity?, position: Int) {
        data?.let { emotion ->
            holder.bindData(emotion)
            // The listener captures the emotion and the position as they were at bind time.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                consumer(emotion, position)
            }
        }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_emotion_list
    }
}

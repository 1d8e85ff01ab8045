/*
 * Renders the headline row of the news list from an ItemHeadline wrapper, using the item_headline
 * layout and the larger loading placeholder. bind unwraps the nullable post and fills the image,
 * title and time or view-count label the same way the regular post row does. Unlike that row, it
 * sets no listener on the time label, so only a tap on the whole row reaches consumer.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import java.util.Date

/**
 * consumer receives the wrapped post, or a new PostEntity when the wrapper holds null, so it is
 * never handed null.
 */
class ItemHeadlineBinder(
    val context: Context,
    var consumer: (PostEntity) -> Unit
) : ItemViewBinder<ItemHeadline, ItemHeadlineBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_headline, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemHeadline) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView = itemView.findViewById(R.id.img)
        fun bind(item: ItemHeadline) {
            val postEntity = item.postEntity
            // A null post compares unequal to the FromMisa code and falls through to the else
            // branch, where getLinkImage receives a null featureImage.
            if (postEntity?.featureImageType == EFeatureImageEnum.FromMisa.code) {
                // This uses the same pipeline as the post row: center crop, then rounding by
                // radius_medium, with the transformed bitmap cached on disk and a cross-fade once
                // it loads.
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                    )
                    .load(postEntity.getFeatureImageLinkFromMISA(context))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else {
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                    )
                    .load(MISACommon.getLinkImage(context, postEntity?.featureImage, 750))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(itemView.findViewById<ImageView>(R.id.img))
            }
            // The title is decoded as HTML three times in a row
            itemView.findViewById<TextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(
                        postEntity?.title ?: "",
                        0
                    ).toString(), 0
                ).toString(), 0
            )
            // Without a post or a createdDate, the label comes from the current time in
            // DateTimeUtil's default format.
            val timeShow = DateTimeUtil.getTimeAgoLabelForNews(
                context,
                postEntity?.createdDate
                    ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
            )
            // The count prefix appears only for a positive totalViewer; a missing post counts as
            // zero and shows just the time label.
            if ((postEntity?.totalViewer ?: 0) > 0) {
                itemView.findViewById<TextView>(R.id.tvTime).text = context.getString(
                    R.string.view_time_format2,
                    postEntity?.totalViewer?.toString() ?: "0", timeShow
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvTime).text = timeShow
            }
            // The listener is set on every bind so that a recycled holder forwards the post it
            // currently shows; a null post is replaced by PostEntity() before the call.
            itemView.setOnClickListener {
                consumer.invoke(postEntity ?: PostEntity())
            }
        }
    }
}

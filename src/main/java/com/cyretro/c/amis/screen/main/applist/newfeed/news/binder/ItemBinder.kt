/*
 * Renders one news post per row of a multitype list and reports taps back through two callbacks.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder hands each PostEntity to
 * ViewHolder.bind. bind loads the feature image, sets the title and the time or view-count label,
 * and installs the click listeners. A tap on the row passes the post to consumer, and a tap on the
 * time label passes the post ID and view count to totalViewCount.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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
 * totalViewCount receives a possibly null postID and a positive viewer count, while consumer
 * receives the whole bound post.
 */
class ItemBinder(
    val context: Context,
    var totalViewCount: (Int?, Int) -> Unit,
    var consumer: (PostEntity) -> Unit
) : ItemViewBinder<PostEntity, ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PostEntity) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
        fun bind(postEntity: PostEntity) {
            // The image source depends on featureImageType. A post marked with the FromMisa code
            // supplies its own link. Any other type, null included, gets a link built by
            // MISACommon.getLinkImage from featureImage and 750.
            if (postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                // Center crop runs before rounding, so the radius_medium corners are cut on the
                // final frame; DiskCacheStrategy.RESOURCE stores that transformed bitmap on disk
                // rather than the downloaded original.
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
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img))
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
                    .load(MISACommon.getLinkImage(context, postEntity.featureImage, 750))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img))
            }

            // The title is decoded as HTML three times in a row
            itemView.findViewById<TextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.title ?: "", 0).toString(),
                    0
                ).toString(), 0
            )
            // When createdDate is null, the label is computed from the current time, converted
            // from Date().toString() into DateTimeUtil's default format.
            val timeShow = DateTimeUtil.getTimeAgoLabelForNews(
                context,
                postEntity.createdDate
                    ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
            )
            // A null or zero totalViewer shows only the time label; with 12 viewers,
            // view_time_format2 is filled with "12" and the time label.
            if ((postEntity.totalViewer ?: 0) > 0) {
                itemView.findViewById<TextView>(R.id.tvTime).text = context.getString(
                    R.string.view_time_format2,
                    postEntity.totalViewer?.toString() ?: "0", timeShow
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvTime).text = timeShow
            }
            // Listeners are reassigned on every bind so that a recycled holder acts on the post it
            // now shows, because setOnClickListener replaces the previous listener.
            itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener {
                MISACommon.disableView(it)
                // disableView runs on every tap, but the callback fires only for a positive count,
                // so a post without viewers triggers nothing further.
                if ((postEntity.totalViewer ?: 0) > 0) {
                    totalViewCount.invoke(postEntity.postID, postEntity.totalViewer ?: 0)
                }
            }


            // A tap anywhere else on the row forwards the bound post to consumer.
            itemView.setOnClickListener {
                consumer.invoke(postEntity)
            }
        }
    }
}

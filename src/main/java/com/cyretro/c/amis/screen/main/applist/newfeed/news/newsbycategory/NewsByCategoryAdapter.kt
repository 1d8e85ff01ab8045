/*
 * Shows a list of posts in a RecyclerView, one inflated row per list entry, and passes a tapped
 * post to the consumer callback. Each bind loads a center-cropped, rounded feature image with
 * Glide, picking the image source by the post's feature image type. It then fills the title and a
 * line with the view count and time label.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import java.util.Date

/**
 * The adapter reads list directly rather than a copy, so a caller that changes the list must
 * notify the adapter before rows update.
 */
class NewsByCategoryAdapter(
    val list: ArrayList<PostEntity>,
    var consumer: (PostEntity) -> Unit
) : RecyclerView.Adapter<NewsByCategoryAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes list directly; it stays in range only while list changes are
        // reported to the adapter.
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the root's layout params are applied.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item,
                parent,
                false
            )
        )
    }

    /**
     * Inner so that bind can reach the adapter's consumer.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(postEntity: PostEntity) {
            // A type equal to the FromMisa code takes its URL from getFeatureImageLinkFromMISA;
            // any other value, null included, uses the else branch.
            if (postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                // DiskCacheStrategy.RESOURCE stores only the transformed bitmap, so later binds
                // skip the crop and rounding. The placeholder shows until the load finishes.
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                    )
                    .load(postEntity.getFeatureImageLinkFromMISA(itemView.context))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img));
            } else {
                // Same request as the branch above, with only the source changed to getLinkImage
                // built from featureImage and 750.
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                    ).load(MISACommon.getLinkImage(itemView.context!!, postEntity.featureImage,750))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img))
            }

            // Three decoding passes each remove one layer of escaping, for example "&amp;amp;lt;"
            // becomes "&amp;lt;", then "&lt;", then "<". A null title shows as empty.
            itemView.findViewById<TextView>(R.id.tvTitle).text =
                HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml((postEntity.title ?: "")
                            .toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                );
            // view_time_format gets three arguments: the view count (0 when null), three spaces,
            // and the time-ago label after three spaces. If createdDate is null, the label is
            // built from the current time.
            itemView.findViewById<TextView>(R.id.tvTime).text =
                itemView.context.getString(
                    R.string.view_time_format, "${postEntity.totalViewer ?: 0}", "   ",
                    "   ${
                        DateTimeUtil.getTimeAgoLabelForNews(
                            itemView.context,
                            postEntity.createdDate
                                ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                        )
                    }"
                )

            // Each bind sets a new listener, so a recycled row reports its current post and not
            // the previous one.
            itemView.setOnClickListener {
                consumer(postEntity)
            }


        }

    }
}

/*
 * Fills each row of the item_archive_post layout with one saved post taken from mData, the list
 * kept by BaseListAdapter. onCreateViewHolder inflates the row and onBindViewHolder fills it:
 * author name, content chosen by post type, an optional feature image, an avatar and a two-part
 * time label. Taps leave through two callbacks: the option icon hands the whole ArchivePost to
 * optionClickConsumer, and the row hands its PostEntity to consumer. Any exception while binding
 * goes to MISACommon.handleException, and the row keeps whatever was already set.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_archive_post.view.*

import java.util.Date

class SearchSavePostAdapter(
    context: Context,
    val optionClickConsumer: (ArchivePost) -> Unit,
    val consumer: (PostEntity) -> Unit
) :
    BaseListAdapter<ArchivePost, SearchSavePostAdapter.ViewHolder>(context) {

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    /**
     * There is one row per entry in mData.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ArchivePost>(itemView) {

        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: ArchivePost, position: Int) {

        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // postData may be null. In that case the name and content are set to null and a row
            // tap does nothing.
            val item = mData[position].postData
            holder.itemView.tvName.text = item?.authorName
            // Status and innovation posts show their content as parsed HTML. News and every other
            // type show the title. A null item falls into the else branch.
            when (item?.postType) {
                PostType.TYPE_INNOVATION, PostType.TYPE_STATUS -> {
                    // Newlines become "<br>" first, because HTML parsing collapses raw newlines.
                    // The inner parse decodes the stored text to plain characters, so any markup
                    // that was escaped in it is rendered as markup by the outer parse.
                    holder.itemView.tvContent.text = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(
                            item.content?.replace("\n", "<br>") ?: "",
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString().replace("\n", "<br>"),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }
                PostType.TYPE_NEWS -> {
                    holder.itemView.tvContent.text = item.title
                }
                else -> holder.itemView.tvContent.text = item?.title
            }

            // With no image, the image view is hidden and the row gets a plain white background.
            // Otherwise the image is shown inside the rounded-line background.
            if (item?.featureImage.isNullOrEmptyOrBlankValue()) {
                holder.itemView.img.visibility = View.GONE
                holder.itemView.ct.setBackgroundResource(R.color.white)
            } else {
                holder.itemView.img.visibility = View.VISIBLE
                holder.itemView.ct.setBackgroundResource(R.drawable.bg_color_line_radius_medium)

                // CenterInside runs before RoundedCorners, so the corners are rounded on the
                // already scaled bitmap. The radius comes from the radius_medium dimension, in
                // pixels.
                Glide.with(holder.itemView.context)
                    .asBitmap()
                    .load(item?.featureImage)
                    .transform(
                        CenterInside(),
                        RoundedCorners(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(holder.itemView.img)
            }
            holder.itemView.av.setAvatarFromId(item?.authorID)
            // The text reads "<publish label> • <saved label>". A missing publish date or saved
            // date falls back to the current time converted to the default format, so that half is
            // computed from now.
            holder.itemView.tvTime.text = String.format(
                "%s • %s", DateTimeUtil.getTimeAgoLabelForNews(
                    holder.itemView.context,
                    item?.publishDate
                        ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                ), DateTimeUtil.getTimeAgoLabelForArchivePost(
                    holder.itemView.context,
                    mData[position].createdDate
                        ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                )
            )

            // The lambda captures the bound position and reads mData only when the icon is tapped.
            holder.itemView.ivOption.setOnClickListener {
                optionClickConsumer(mData[position])
            }
            // The row click reaches consumer only when postData is non-null.
            holder.itemView.setOnClickListener {
                item?.let { it1 ->
                    consumer(it1)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The row is inflated with the parent so its layout params apply, and attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_archive_post, viewGroup, false)
        return ViewHolder(view)
    }
}

/*
 * Binds saved posts to rows, showing an author or group header, content text chosen by post type,
 * an optional feature image, an avatar and a time line. Most fields come from each ArchivePost's
 * postData; the saved date comes from the ArchivePost itself. Taps on the option icon and on the
 * row go to two separate callbacks. Any exception during binding goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_archive_post.view.*
import java.util.Date

class AdapterRecentPost(
	val list: ArrayList<ArchivePost>?,
	val optionClickConsumer: (model: ArchivePost?) -> Unit,
	val postClickConsumer: (post: PostEntity) -> Unit
) : RecyclerView.Adapter<AdapterRecentPost.ViewHolder>() {
	override fun getItemCount(): Int {
		return list?.size ?: 0
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		try {
			val model = list?.get(position)?.postData
			holder.itemView.run {
				// Group posts fill author_name_spannable with the author name and then the group
				// name, and the result is parsed as HTML; other posts show the plain author name.
				tvName.text =
					if (model?.groupID != null) Html.fromHtml(
						String.format(
							context.getString(R.string.author_name_spannable),
							model.authorName,
							model.groupName
						)
					) else model?.authorName

				when {
					model?.postType == PostType.TYPE_NEWS -> {
						tvContent.text = model?.title
					}
					// Content is parsed as HTML twice. Newlines become <br> so they survive the
					// first pass, which decodes markup and entities to plain text. That text's
					// newlines are turned into <br> again, and the second pass renders it, so
					// escaped tags such as &lt;b&gt; appear as formatting.
					model?.postType == PostType.TYPE_STATUS || model?.postType == PostType.TYPE_INNOVATION -> {
						tvContent.text = HtmlCompat.fromHtml(
							HtmlCompat.fromHtml(
								model?.content?.replace("\n", "<br>").orEmpty(),
								HtmlCompat.FROM_HTML_MODE_LEGACY
							).toString().replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY
						)
					}
					else -> tvContent.text = model?.title
				}

				// With no image the view is hidden and the background is plain white; otherwise a
				// framed background is used.
				if (model?.featureImage.isNullOrEmptyOrBlankValue()) {
					img.visibility = View.GONE
					ct.setBackgroundResource(R.color.white)
				} else {
					img.visibility = View.VISIBLE
					ct.setBackgroundResource(R.drawable.bg_color_line_radius_medium)
					// The stored image value goes through MISACommon.getLinkImage before loading.
					// CenterInside keeps the whole image visible, unlike the crop used for
					// folders.
					Glide.with(context).asBitmap()
						.load(MISACommon.getLinkImage(context, model?.featureImage))
						.transform(
							CenterInside(),
							RoundedCorners(
								context.resources.getDimensionPixelSize(
									R.dimen.radius_medium
								)
							)
						)
						.into(img)
				}

				av.setAvatarFromId(model?.authorID)
				// Produces "publish label • saved label". A missing date falls back to the current
				// time, so that part reads as relative to now.
				tvTime.text = String.format(
					"%s • %s",
					DateTimeUtil.getTimeAgoLabelForNews(
						context,
						model?.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
					),
					DateTimeUtil.getTimeAgoLabelForArchivePost(
						context,
						list?.get(position)?.createdDate
							?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
					)
				)

				// Passes the whole ArchivePost, which may be null, at the position captured when
				// the row was bound.
				ivOption.setOnClickListener {
					optionClickConsumer(
						list?.get(
							position
						)
					)
				}

				// A null postData still fires the callback, with an empty PostEntity.
				setOnClickListener { postClickConsumer(model ?: PostEntity()) }
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.item_archive_post, parent, false)
		)
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}

package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import kotlinx.android.synthetic.main.item_content_feed.view.*
import java.util.Date

/**
 * Binds the header of one news-feed post. isOnGroup, together with a null groupID, decides whether
 * the feed-only extras appear: a bullet after the time, the "views2" format and the scope icon.
 */
class ContentFeedViewHolder(val listener: NewsFeedAdapter.ItemListener, parent: ViewGroup,val isOnGroup:Boolean) :
    BaseViewHolder<IBaseNewsFeedItem>(R.layout.item_content_feed, parent){

    @SuppressLint("SetTextI18n")
    private fun bindHeader(postEntity: PostEntity) {
        // Any exception while binding is passed to MISACommon.handleException, so one malformed
        // post leaves its header partly bound instead of crashing the list.
        try {
            // set the image of avatar
            itemView.ivAvatar.setTextAvatar(postEntity.authorName, ContextCompat.getColor(itemView.context, R.color.default_color_avatar))
                .setAvatarFromId(postEntity.authorID)
            // set time and views count
            val mTimeAgo = DateTimeUtil.getTimeAgoLabelForNews(itemView.context, postEntity.publishDate?:DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString()))
            val mContent: SpannableString
            // A null totalViewer counts as zero, and with zero viewers no view-count text is
            // shown.
            if ((postEntity.totalViewer ?: 0) > 0) {
                mContent = SpannableString(String.format(if (!isOnGroup&&(postEntity.groupID ==null)) itemView.context.getString(R.string.views2) else itemView.context.getString(R.string.views1), mTimeAgo, postEntity.totalViewer))
            } else {
                mContent = SpannableString(
                    String.format(
                        if (!isOnGroup&&(postEntity.groupID ==null)) "%s •" else "%s ",
                        mTimeAgo,
                        postEntity.totalViewer
                    )
                )
            }
            // The first span covers [0, mTimeAgo.length), so tapping the time opens the post
            // scope. For example, "5 phút" gives span 0..6.
            mContent.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    listener.onPostScopeClick(postEntity.simpleListOrganizationUnit)
                }

                // Grey with no underline keeps both clickable parts looking like plain metadata.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = itemView.context.resources.getColor(R.color.textGray)
                    ds.isUnderlineText = false
                }
            }, 0, mTimeAgo?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The second span runs from the end of the time label to the end of the text, which
            // covers the view count. With zero viewers it covers only the trailing bullet or
            // space.
            mContent.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    listener.onViewCountClick(postEntity.postID, postEntity.totalViewer ?: 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = itemView.context.resources.getColor(R.color.textGray)
                    ds.isUnderlineText = false
                }
            }, mTimeAgo?.length ?: 1, mContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.tvtime.text = mContent
            // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent
            // highlight hides the pressed background.
            itemView.tvtime.movementMethod = LinkMovementMethod.getInstance()
            itemView.tvtime.highlightColor = Color.TRANSPARENT
            // The drawables are always reset here because holders are recycled. The poll and
            // innovation branches below replace them again.
            if (!isOnGroup&& (postEntity.groupID ==null))  itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(null,null,itemView.context.getDrawable(if(isPublicPost(postEntity)) R.drawable.ic_group_public else R.drawable.ic_group_has_scope),null)
            else
                itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            // set author name , view images or group
            itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
            // Every branch sets a plain author line in a group activity or when groupName is
            // blank. Otherwise it uses the "_spannable" format, which includes the group name.
            when (postEntity.postType) {
                PostType.TYPE_VOTE -> {
                    itemView.tvAuthor.setLinksClickable(true)
                    itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    // This branch tests the hosting activity type rather than isOnGroup.
                    if (itemView.context is GroupActivity ||itemView.context is EmptyGroupActivity ) {
                        itemView.tvAuthor.text = Html.fromHtml(
                            String.format(
                                itemView.context.getString(R.string.create_poll),
                                htmlText(postEntity.authorName)
                            )
                        )
                        // In this case the whole author line acts as one tap target for the
                        // author.
                        itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                    } else {
                        if (isNullOrEmptyOrBlankValue(postEntity.groupName)) { // nếu không phải là post thuộc group
                            itemView.tvAuthor.text = Html.fromHtml(
                                String.format(
                                    itemView.context.getString(R.string.create_poll),
                                    htmlText(postEntity.authorName)
                                )
                            )

                            itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                        } else {
                            // The same length, that of the author-only line rendered without the
                            // group, is passed twice as offsets into this longer text. This relies
                            // on the "_spannable" string beginning with the same author text.
                            val mFirstSpanTextFullname = String.format(
                                itemView.context.getString(R.string.create_poll_spannable), htmlText(postEntity.authorName), htmlText(postEntity.groupName)
                            )
                            itemView.tvAuthor.setText(
                                setSpannableClick(
                                    postEntity, Html.fromHtml(
                                        mFirstSpanTextFullname
                                    ), 0
                                    , Html.fromHtml(
                                        String.format(
                                            itemView.context.getString(R.string.create_poll),
                                            htmlText(postEntity.authorName)
                                        )
                                    ).length, Html.fromHtml(
                                        String.format(
                                            itemView.context.getString(R.string.create_poll),
                                            htmlText(postEntity.authorName)
                                        )
                                    ).length
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    }
                    // A poll gets its type icon at the start, and the scope icon is kept at the
                    // end only under the same feed-only condition as above.
                    if (!isOnGroup&& (postEntity.groupID ==null))  itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(itemView.context.getDrawable(R.drawable.ic_poll16),null,itemView.context.getDrawable(if(isPublicPost(postEntity)) R.drawable.ic_group_public else R.drawable.ic_group_has_scope),null)
                    else
                        itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(itemView.context.getDrawable(R.drawable.ic_poll16),null,null,null)
                }
                PostType.TYPE_INNOVATION -> {
                    itemView.tvAuthor.setLinksClickable(true)
                    itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                   if (itemView.context is GroupActivity ||itemView.context is EmptyGroupActivity) {
                        itemView.tvAuthor.text = Html.fromHtml(
                            String.format(
                                itemView.context.getString(R.string.share_innovation),
                                htmlText(postEntity.authorName)
                            )
                        )
                        itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                    } else {
                       if (isNullOrEmptyOrBlankValue(postEntity.groupName)) {
                           itemView.tvAuthor.text = Html.fromHtml(
                               String.format(
                                   itemView.context.getString(R.string.share_innovation),
                                   htmlText(postEntity.authorName)
                               )
                           )
                           itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                       }
                        else{
                           val mFirstSpanTextFullname =  String.format(
                               itemView.context.getString(R.string.share_innovation_spannable), htmlText(postEntity.authorName), htmlText(postEntity.groupName)
                           )
                           itemView.tvAuthor.setText(setSpannableClick(postEntity,
                               Html.fromHtml(
                                   mFirstSpanTextFullname
                               ), 0
                               , Html.fromHtml(
                                   String.format(
                                       itemView.context.getString(R.string.share_innovation),
                                       htmlText(postEntity.authorName)
                                   )
                               ).length, Html.fromHtml(
                                   String.format(
                                       itemView.context.getString(R.string.share_innovation),
                                       htmlText(postEntity.authorName)
                                   )
                               ).length
                           ), TextView.BufferType.SPANNABLE)
                       }
                    }

                    // An innovation post gets its type icon at the start, under the same scope
                    // rule as polls.
                    if (!isOnGroup&& (postEntity.groupID ==null))  itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(itemView.context.getDrawable(R.drawable.ic_light16),null,itemView.context.getDrawable(if(isPublicPost(postEntity)) R.drawable.ic_group_public else R.drawable.ic_group_has_scope),null)
                    else
                        itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(itemView.context.getDrawable(R.drawable.ic_light16),null,null,null)
                }
                else -> {
                    itemView.tvAuthor.setLinksClickable(true)
                    itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    if (itemView.context is GroupActivity ||itemView.context is EmptyGroupActivity ) {
                        itemView.tvAuthor.text = Html.fromHtml(
                            String.format(
                                itemView.context.getString(R.string.author_name),
                                htmlText(postEntity.authorName)
                            )
                        )
                        itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                    } else {
                        if (isNullOrEmptyOrBlankValue(postEntity.groupName)) { // nếu không phải là post thuộc group
                            itemView.tvAuthor.text = Html.fromHtml(
                                String.format(
                                    itemView.context.getString(R.string.author_name),
                                    htmlText(postEntity.authorName)
                                )
                            )
                            itemView.tvAuthor.setOnClickListener { listener.onUserClick(postEntity) }
                        } else {
                            val mFirstSpanTextFullname =  String.format(
                                itemView.context.getString(R.string.author_name_spannable), htmlText(postEntity.authorName), htmlText(postEntity.groupName)
                            )
                            itemView.tvAuthor.setText(setSpannableClick(postEntity,
                                Html.fromHtml(
                                    mFirstSpanTextFullname
                                ), 0
                                , Html.fromHtml(
                                    String.format(
                                        itemView.context.getString(R.string.author_name),
                                        htmlText(postEntity.authorName)
                                    )
                                ).length, Html.fromHtml(
                                    String.format(
                                        itemView.context.getString(R.string.author_name),
                                        htmlText(postEntity.authorName)
                                    )
                                ).length
                            ), TextView.BufferType.SPANNABLE)
                        }
                    }
                    // Only posts of the default type clear setImageCheck here.
                    itemView.ivAvatar.setImageCheck(null)
                }
            }
            itemView.lnHeader.setOnClickListener {
                listener.onUserClick(postEntity)
            }
            itemView.ivAvatar.setOnClickListener {
                listener.onUserClick(postEntity)
            }
            // set the event when the user clicks change the action on this post
            itemView.ivOption.setOnClickListener {
                listener.onMoreOptionClick(postEntity)
            }
            // Outside a group the option icon is always VISIBLE. Inside a group it is hidden
            // unless actionAvailable is 2 or the post type is accomplishmentDepartment.
            itemView.ivOption.visibility=if((!isOnGroup||postEntity.actionAvailable!=2)&&isOnGroup&&postEntity.postType!= PostType.accomplishmentDepartment) View.GONE else View.VISIBLE
            // This reads as flag && ((mayEditOthers && not author) || (is author && mayEditSelf)),
            // so the auto-post option needs both isShowPostAutoOption and the matching permission.
            itemView.ivOptionPostAuto.visibility=if(postEntity.isShowPostAutoOption&& (AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost && (user.userID != postEntity.authorID )||(user.userID == postEntity.authorID &&AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost ) ))View.VISIBLE else View.GONE
            itemView.ivOptionPostAuto.setOnClickListener {
                listener.onMoreOptionClick(postEntity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The names are HTML-encoded so that characters such as < or & stay literal text when passed
     * through Html.fromHtml. A null value stays null and then prints as "null" in String.format.
     */
    private fun htmlText(value: String?): String? = value?.let { TextUtils.htmlEncode(it) }
}

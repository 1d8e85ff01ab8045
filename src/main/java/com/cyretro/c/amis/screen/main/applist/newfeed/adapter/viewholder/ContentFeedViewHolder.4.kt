package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.text.Html
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import kotlinx.android.synthetic.main.item_content_feed.view.*
import java.math.BigInteger
import java.text.DecimalFormat

class ContentFeedViewHolder(
    itemView: View,
    private val listener: NewsFeedAdapter.ItemListener
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    /**
     * Wires the header and content click targets for this post. Each tap passes the post and its
     * current adapter position to the listener.
     */
    private fun bindHeader(postEntity: PostEntity) {
        try {
            //Post options
            itemView.rlOptions.setOnClickListener {
                // The tapped view goes to disableView before the callback runs. This matches every
                // other click handler in this holder.
                MISACommon.disableView(it)
                // adapterPosition is read when the tap happens, not at bind time. It can be
                // RecyclerView.NO_POSITION (-1) if the item was removed in the meantime.
                listener.onClickPostOption(
                    postEntity,
                    adapterPosition
                )
            }
            itemView.ivMore.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickPostOption(
                    postEntity,
                    adapterPosition
                )
            }

            // This listener is shared by the content text and the view-more button, so both open
            // the same post detail.
            val listenerViewDetail = View.OnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewDetail(
                    postEntity,
                    adapterPosition
                )
            }

            // All six header views lead to the same user-name handler.
            itemView.ivAvatar.setOnClickListener { onClickViewUserName(it, postEntity) }
            itemView.tvTitle.setOnClickListener { onClickViewUserName(it, postEntity) }
            itemView.tvPosition.setOnClickListener { onClickViewUserName(it, postEntity) }
            itemView.tvDescription.setOnClickListener { onClickViewUserName(it, postEntity) }
            itemView.btnAddContentPost.setOnClickListener { onClickViewUserName(it, postEntity) }
            itemView.tvTypePost.setOnClickListener { onClickViewUserName(it, postEntity) }

            //OnClick view user info
            itemView.btnFollowDetail.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewUserInfo(postEntity)
            }

            //OnClick view detail
            itemView.tvContentText.setOnClickListener(listenerViewDetail)
            itemView.btnViewMore.setOnClickListener(listenerViewDetail)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the initiative status badge, earned value and types, but only for innovation posts.
     */
    private fun bindInitiativeInfo(postEntity: PostEntity) {
        try {
            // Row views are reused, so non-innovation posts must hide both initiative views
            // explicitly before returning.
            if (postEntity.postType != PostType.TYPE_INNOVATION) {
                itemView.tvInitiativeStatus.visibility = View.GONE
                itemView.lnInitiativeInfo.visibility = View.GONE
                return
            }

            //Binding initiative status
            itemView.tvInitiativeStatus.visibility = View.VISIBLE
            // A missing initiativeInfo gives a null status, which falls to the else branch and
            // shows as not evaluated.
            when (postEntity.initiativeInfo?.status) {
                InitiativeStatus.NOT_EVALUATE.code -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_not_evaluate)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#fff7ee"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#ff7700"))
                }

                InitiativeStatus.EVALUATED.code -> itemView.tvInitiativeStatus.text =
                    context.getString(R.string.initiative_evaluated)

                InitiativeStatus.WILL_USE.code -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_will_use)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#e7f3e5"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#1a8800"))
                }

                InitiativeStatus.USED.code -> {
                    itemView.tvInitiativeStatus.text = context.getString(R.string.initiative_used)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#e7f3e5"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#1a8800"))
                }

                InitiativeStatus.USED_BEFORE.code -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_used_before)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#f1f2f6"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#212121"))
                }

                InitiativeStatus.DUPLICATE_EXIST_INITIATIVE.code -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_duplicate)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#f1f2f6"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#212121"))
                }

                InitiativeStatus.NOT_USE.code -> {
                    itemView.tvInitiativeStatus.text = context.getString(R.string.initiative_not_use)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#f1f2f6"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#212121"))
                }

                InitiativeStatus.AWAITING_APPROVAL.code -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_awaiting_approval)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#fff7ee"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#ff7700"))
                }

                else -> {
                    itemView.tvInitiativeStatus.text =
                        context.getString(R.string.initiative_not_evaluate)
                    itemView.tvInitiativeStatus.setBackgroundColor(Color.parseColor("#fff7ee"))
                    itemView.tvInitiativeStatus.setTextColor(Color.parseColor("#ff7700"))
                }
            }

            // The info block is hidden only when there is neither an earned value nor any
            // initiative type. The early return skips the child rows, which stay hidden inside the
            // gone container.
            if ((postEntity.initiativeInfo?.earnedValue == null)
                && postEntity.initiativeInfo?.listType.isNullOrEmpty()
            ) {
                itemView.lnInitiativeInfo.visibility = View.GONE
                return
            } else {
                itemView.lnInitiativeInfo.visibility = View.VISIBLE
            }

            //Binding earned value
            when {
                (postEntity.initiativeInfo?.earnedValue
                    ?: BigInteger.ZERO) > BigInteger.ZERO &&
                        postEntity.initiativeInfo?.status != InitiativeStatus.AWAITING_APPROVAL.code
                -> {
                    itemView.viewInitiativeSeparator.visibility = View.VISIBLE
                    itemView.tvEarnedValue.visibility = View.VISIBLE
                    itemView.tvEarnedValueTitle.visibility = View.VISIBLE

                    // The amount is grouped in threes and each comma becomes a dot. For example,
                    // 1234567 formats as "1,234,567" and shows as "1.234.567" when the locale
                    // groups with commas. The result is parsed as HTML, so the format string may
                    // carry markup.
                    itemView.tvEarnedValue.text =
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.earned_value_format),
                                DecimalFormat("#,###,###").format(
                                    postEntity.initiativeInfo?.earnedValue ?: 0
                                ).replace(",", ".")
                            )
                        )
                }

                else -> {
                    itemView.viewInitiativeSeparator.visibility = View.GONE
                    itemView.tvEarnedValue.visibility = View.GONE
                    itemView.tvEarnedValueTitle.visibility = View.GONE
                }
            }

            //Binding Initiative type
            if (postEntity.initiativeInfo?.listType.isNullOrEmpty()) {
                itemView.tvInitiativeType.visibility = View.GONE
                itemView.tvInitiativeTypeTitle.visibility = View.GONE
            } else {
                itemView.tvInitiativeTypeTitle.visibility = View.VISIBLE
                itemView.tvInitiativeType.visibility = View.VISIBLE
                itemView.tvInitiativeType.text =
                    (postEntity.initiativeInfo?.listType?.map {
                        // A type with no name still adds an empty entry to the joined list.
                        it.initiativeTypeName ?: ""
                    } as ArrayList<String>)
                        .joinWith(",")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}

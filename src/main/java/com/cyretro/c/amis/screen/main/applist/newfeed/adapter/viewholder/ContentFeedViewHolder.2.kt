package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.ShowMoreTextView
import com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder : BaseViewHolder<IBaseNewsFeedItem> {
    private val listener: NewsFeedAdapter.ItemListener

    /**
     * Binds a post into the recycled item view by post type; any exception is passed to
     * MISACommon.handleException and the rest of the binding is skipped.
     */
    private fun bindContent(postEntity: PostEntity, adapterPosition: Int) {
        try {
            // The detail screen opens only when the global flag is already true. Every click then
            // sets it to true, so a click that finds it false only arms the next one.
            itemView.findViewById<ShowMoreTextView>(R.id.tvStatus).setOnClickListener {
                MISACommon.disableView(it)
                //truong hop khong nhay vao le chuyen sang man chi tiet
                if (AppPreferences.getBoolean(
                        "GLOBAL_KEY_TO_POST_DETAIL",
                        false
                    )
                ) {
                    listener.onClickComment(postEntity, adapterPosition, false, false)
                }
                AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
            }
            // Holders are reused across post types, so every branch sets the visibility of each
            // section itself instead of relying on the previous bind.
            when (postEntity.postType) {
                PostType.TYPE_STATUS, PostType.TYPE_INNOVATION -> {
                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.VISIBLE
                    displayDataStatus(
                        itemView.findViewById<ImageNewFeed>(R.id.viewImageStatus),
                        itemView.findViewById<ShowMoreTextView>(R.id.tvStatus),
                        postEntity
                    )
                    //bindAttachment
                    displayViewAttachment(
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay),
                        postEntity,
                        itemView.findViewById<TextView>(R.id.tvAttachCount),
                        itemView.findViewById<RecyclerView>(R.id.rcvAttach),
                        itemView.findViewById<RecyclerView>(R.id.rcvAttachInitiative),
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentInitiative),
                        itemView.findViewById<TextView>(R.id.tvAttachInitiativeCount),
                    )
                }
                PostType.TYPE_VOTE -> {
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.VISIBLE
                    itemView.findViewById<NestedScrollView>(R.id.nestedScrollView).setNestedScrollingEnabled(false)
                    val dateFormat = DateTimeUtil.getDateFromString(
                        postEntity.pollDetail?.startTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                    // A missing or unparsable start time counts as "now", so the poll is treated
                    // as already started.
                    var timeCm = dateFormat?.time ?: DateTimeUtil.currentCalendar.time.time
                    var isStartVote = false
                    // A start time in the future marks the poll as not yet open. inActive is
                    // written onto the entity itself, so it stays true on later binds of the same
                    // object.
                    if (timeCm > DateTimeUtil.currentCalendar.time.time) {
                        isStartVote = true
                        postEntity.inActive = true
                    }
                    itemView.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    // The !! throws when pollDetail or listOption is null. The outer catch then
                    // skips the poll views and the flContent click listener.
                    val hasVoted = postEntity.pollDetail?.listOption!!.any { youVoted(it.listVoted) }

                    // Inactive and not yet started with a limited end time: black end time, vote
                    // button shown. Any other inactive case: orange end time, button hidden.
                    // Active polls always show the button.
                    if (postEntity.inActive == true) {
                        if (isStartVote) {
                            if (postEntity.pollDetail?.endTimeType != EEndTimeType.UNLIMITED) {
                                itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                                itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.GONE
                                itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                        }
                    } else
                        itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.VISIBLE

                    if (hasVoted) {
                        itemView.findViewById<TextView>(R.id.tvVoteImage).text =
                            itemView.context.getString(R.string.change_vote)
                        itemView.findViewById<TextView>(R.id.tvVoteImage).setTextColor(
                            itemView.resources.getColor(R.color.blue_primary)
                        )
                        itemView.findViewById<TextView>(R.id.tvVoteImage)
                            .setBackgroundResource(R.drawable.selector_button_light_blue)
                    } else {
                        itemView.findViewById<TextView>(R.id.tvVoteImage).text =
                            itemView.context.getString(R.string.vote)
                        itemView.findViewById<TextView>(R.id.tvVoteImage).setTextColor(
                            itemView.resources.getColor(R.color.textBlack)
                        )
                        itemView.findViewById<TextView>(R.id.tvVoteImage)
                            .setBackgroundResource(R.drawable.selector_button_gray)
                    }
                    // Gson builds a new PostEntity from the JSON, so displayPollDetail gets a
                    // separate instance alongside the original.
                    val newPostEntity =
                        Gson().fromJson(postEntity.toJson(), PostEntity::class.java)
                    displayPollDetail(
                        adapterPosition, newPostEntity, postEntity,
                        itemView.findViewById<TextView>(R.id.tvPollContent),
                        itemView.findViewById<TextView>(R.id.tvPollTitle),
                        itemView.findViewById<TextView>(R.id.tvEndTime),
                        itemView.findViewById<RecyclerView>(R.id.rvPollOption),
                        itemView.findViewById<TextView>(R.id.tvSendPoll),
                        itemView.findViewById<TextView>(R.id.tvCancel),
                        isStartVote,
                        itemView.findViewById<TextView>(R.id.tvPollOptionRemain),
                        itemView.findViewById<RecyclerView>(R.id.rcvImage),
                        itemView.findViewById<LinearLayout>(R.id.rlBottomButton)
                    )
                }

                PostType.TYPE_NEWS -> {
                    // The inner try means a failure here still leaves the flContent click listener
                    // set below.
                    try {
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                        // The integer division runs before the multiply. A 1080 px width gives
                        // 1080 / 10 = 108, and 108 * 6.35 = 685.8, truncated to 685 px. Widths
                        // 1080 to 1089 all give 685.
                        val height = (MISACommon.getScreenWidth(itemView.context) / 10 * 6.35).toInt()
                        val width = MISACommon.getScreenWidth(itemView.context)
                        itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.height = height
                        itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.width = width
                        Log.e(
                            "ivNews.layoutParams.height",
                            itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.height.toString()
                        )
                        itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                        itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                        displayDataNews(
                            itemView.findViewById<AppCompatImageView>(R.id.ivNews),
                            itemView.findViewById<TextView>(R.id.tvNewsTitle),
                            postEntity,
                            itemView.findViewById<TextView>(R.id.tvNewsHashtag)
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
                else -> {
                    // Every type not matched above is drawn as an automatic post without the
                    // header.
                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE
                    displayDataAuto(
                        itemView.context,
                        itemView.findViewById<AppCompatImageView>(R.id.ivPostAuto),
                        itemView.findViewById<TextView>(R.id.tvPostAutoTitle),
                        postEntity
                    )
                }
            }
            // Set for every post type, but only when no exception was thrown earlier in this
            // method.
            itemView.findViewById<FrameLayout>(R.id.flContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewDetail(postEntity, adapterPosition)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

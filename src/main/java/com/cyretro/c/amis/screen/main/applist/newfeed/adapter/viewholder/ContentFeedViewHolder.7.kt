package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

class ContentFeedViewHolder : BaseViewHolder<IBaseNewsFeedItem>() {

    // Binds the poll area of a news feed item: title, content with hashtags, end time,
    // and either the option list or the image grid with their click handlers.
    private fun displayPollDetail(position: Int,
                                  currentPost: PostEntity,
                                  entity: PostEntity,
                                  tvContent: TextView,
                                  tvTitle: TextView,
                                  tvTime: TextView,
                                  rcvOption: RecyclerView,
                                  tvSend: TextView,
                                  tvCancel: TextView,
                                  editPost: Boolean,
                                  tvRemain: TextView,
                                  rcvImage: RecyclerView,
                                  rlBottomButton: LinearLayout) {
        try {
            if (entity.title.isNullOrEmptyOrBlankValue()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                // Decoded twice so that text escaped twice ends as plain text. Flag 16 is
                // HtmlCompat's line-break-after-div separator, and toString drops any styling
                // spans.
                tvTitle.text = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.title ?: "", 16).toString(), 16).toString()
            }
            val str: String
            if (!entity.content.isNullOrBlank()) {
                tvContent.visibility = View.VISIBLE

                val cont = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.content ?: "", 16).toString(), 16).toString()
                str = cont
                val span = SpannableString(str)

                if (!entity.listHashTag.isNullOrEmpty()) {
                    // The hashtag markers are stripped before decoding, so span offsets refer to
                    // this string and not to str.
                    val spanContent = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.content?.replace("{#nfhashtag#}", "").orEmpty().replace("{#endnfhashtag#}", ""), 16).toString(), 16).toString()
                    val spanStr = SpannableString(spanContent)
                    // A hashtag must start at a non-word boundary, so a '#' right after a letter
                    // or digit never starts one. Its first part needs one or more of the first
                    // listed characters, then any of the second set, which adds digits and
                    // underscore. A match directly followed by ';' is rejected.
                    val allHashtagRegex = "\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)".toRegex()
                    val spans = allHashtagRegex.findAll(spanStr).map {
                        // startIndex is the match's first character. With the length it gives an
                        // exclusive end, e.g. "hi #abc" gives start 3 and end 7.
                        HashtagWithStartIndex(hashtagName = it.value, startIndex = it.range.first)
                    }.toList()
                    for (span in spans) {
                        // With exclusive-exclusive, text inserted at either edge is not part of
                        // the clickable span.
                        spanStr.setSpan(
                            HashtagClickSpan(span, this),
                            span.startIndex,
                            span.startIndex + (span.hashtagName?.length ?: 0),
                            SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tvContent.text = spanStr
                } else {
                    tvContent.text = str
                }
            } else {
                tvContent.visibility = View.GONE
            }
            // Without LinkMovementMethod the hashtag ClickableSpans get no taps. The transparent
            // highlight hides the tap flash.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.highlightColor = Color.TRANSPARENT
            // Inactive and editing shows the date range, or the time-out text for unlimited polls.
            // Inactive and not editing always shows time-out. Active shows either the unlimited
            // text or the end time with hours.
            if (entity.inActive == true) {
                if (editPost) {
                    if (entity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                        tvTime.setTextColor(Color.parseColor("#E1922A"))
                        tvTime.text = context.getString(R.string.vote_time_out)
                    } else {
                        tvTime.setTextColor(Color.parseColor("#000000"))
                        tvTime.text = "%s: %s".format(
                            context.getString(R.string.setting_vote_type_time),
                            context.getString(R.string.from_to).format(
                                entity.pollDetail?.startTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: "",
                                entity.pollDetail?.endTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                            )
                        )
                    }
                } else {
                    tvTime.setTextColor(Color.parseColor("#E1922A"))
                    tvTime.text = context.getString(R.string.vote_time_out)
                }
            } else {
                if (entity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                    tvTime.setTextColor(Color.parseColor("#000000"))
                    tvTime.text = context.getString(R.string.vote_time_unlimited)
                } else {
                    tvTime.setTextColor(Color.parseColor("#000000"))
                    tvTime.text = "%s: %s".format(
                        context.getString(R.string.setting_vote_type_time),
                        entity.pollDetail?.endTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") } ?: "")
                }
            }
            // Only an explicit false takes the option-list path. A null hasImage falls through to
            // the image grid.
            if (entity.pollDetail?.hasImage == false) {
                rcvImage.visibility = View.GONE
                rcvOption.visibility = View.VISIBLE
                // A null listOption throws here. The catch below then leaves the views set so far
                // as they are. With 6 options, the remain label shows 2.
                if (entity.pollDetail?.listOption!!.size > 4) {
                    tvRemain.visibility = View.VISIBLE
                    tvRemain.text = String.format(context.getString(R.string.option_remain), entity.pollDetail?.listOption!!.size - 4)
                } else {
                    tvRemain.visibility = View.GONE
                }
                tvRemain.setOnClickListener {
                    val showAllOptionEntity = entity
                    listener.onShowAllOptionPoll(showAllOptionEntity, position)
                }
                // True once the current user has voted on any option. The adapter gets its
                // negation, and it also picks the Send button mode.
                var isVoted = false
                for (option in entity.pollDetail?.listOption!!) {
                    if (youVoted(option.listVoted)) {
                        isVoted = true
                        break
                    }
                }
                rcvOption.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val pollOptionAdapter = PollOptionAdapter(
                    entity.pollDetail?.listOption!!.size, entity.inActive,
                    isVoted.not(),
                    entity.pollDetail?.selectionMode == 1,
                    entity.pollDetail?.listOption ?: arrayListOf(),
                    entity.pollDetail ?: PollDetail(), {
                        listener.onClickViewDetail(entity, position)
                    }, { listOption, _ ->
                        listener.onClickViewDetail(entity, position)
                    }, { optionId, type ->
                        listener.onShowVoteDetail(optionId, type)
                    })
                rcvOption.adapter = pollOptionAdapter

                if (isVoted) {
                    tvCancel.visibility = View.GONE
                    tvSend.text = context.getString(R.string.change_vote)
                    tvSend.setTextColor(context.resources.getColor(R.color.textBlue))
                    tvSend.setBackgroundResource(R.drawable.selector_button_light_blue)
                    // Change vote swaps the button back to the send look and redraws the options
                    // so they can be picked again.
                    tvSend.setOnClickListener {
                        tvCancel.visibility = View.VISIBLE
                        tvSend.text = context.getString(R.string.send_vote)
                        tvSend.setTextColor(context.resources.getColor(R.color.black))
                        tvSend.setBackgroundResource(R.drawable.selector_button_gray)
                        pollOptionAdapter.notifyDataSetChanged()
                        listener.onClickViewDetail(entity, position)
                    }
                } else {
                    tvCancel.visibility = View.GONE
                    tvSend.setBackgroundResource(R.drawable.selector_button_gray)
                    tvSend.setTextColor(context.resources.getColor(R.color.black))
                    // An empty listener replaces any change-vote handler left on a recycled
                    // holder.
                    tvSend.setOnClickListener { }
                    tvSend.text = context.getString(R.string.send_vote)
                }
                // Cancel rebinds the whole poll from the same entity, which restores the
                // already-voted state.
                tvCancel.setOnClickListener {
                    tvCancel.visibility = View.GONE
                    pollOptionAdapter.notifyDataSetChanged()
                    displayPollDetail(position, currentPost, entity, tvContent, tvTitle, tvTime, rcvOption,
                        tvSend, tvCancel, editPost, tvRemain, rcvImage, rlBottomButton)
                }
            } else {
                if (entity.pollDetail?.listOption!!.size > 4) {
                    tvRemain.visibility = View.VISIBLE
                    tvRemain.text = String.format(context.getString(R.string.option_remain), entity.pollDetail?.listOption!!.size - 4)
                } else {
                    tvRemain.visibility = View.GONE
                }
                tvRemain.setOnClickListener {
                    val showAllOptionEntity = entity
                    listener.onShowAllOptionPoll(showAllOptionEntity, position)
                }
                rlBottomButton.visibility = View.GONE
                rcvImage.visibility = View.VISIBLE
                rcvOption.visibility = View.GONE
                rcvImage.layoutManager = GridLayoutManager(context, 2)
                rcvImage.addItemDecoration(PollImageDecorator(context))
                // sortWith reorders the entity's own list in place, so the vote-count order stays
                // for later binds and for other users of the list. Ties keep their previous order.
                if (entity.pollDetail?.autoSort == true) {
                    entity.pollDetail?.listOption?.let {
                        if (it.size > 1)
                            it.sortWith(compareByDescending { option -> option.listVoted.size })
                    }
                }
                val entityAdapter = PollImageAdapter(
                    entity.pollDetail?.listOption!!.size,
                    entity.pollDetail ?: PollDetail(), {
                        // Uses the holder's position at click time, while the other callbacks use
                        // the position passed at bind.
                        listener.onClickViewDetail(entity, adapterPosition)
                    }, { index ->
                        listener.onPollImageClick(entity.pollDetail, index)
                    }
                )
                rcvImage.adapter = entityAdapter
            }
        } catch (e: Exception) {
            // Any failure while binding is passed on here. Views set before the failure keep that
            // state.
            MISACommon.handleException(e)
        }
    }
}

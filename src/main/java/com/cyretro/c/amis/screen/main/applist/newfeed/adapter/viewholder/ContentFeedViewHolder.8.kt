package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import java.util.Date

class ContentFeedViewHolder(itemView: View, private val listener: NewsFeedAdapter.ItemListener) :
    BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    private fun displayViewAttachment(
        viewAttachmentForDisplay: View,
        postEntity: PostEntity,
        tvAttachCount: TextView,
        rcvAttach: RecyclerView,
        rcvAttachInitiative: RecyclerView,
        viewAttachmentInitiative: View,
        tvAttachInitiativeCount: TextView
    ) {
        // Any exception is passed to handleException, and the views keep whatever visibility was
        // already set.
        try {
            if (postEntity.fileAttachments.isNullOrEmpty()) {
                viewAttachmentForDisplay.visibility = View.GONE
                viewAttachmentInitiative.visibility = View.GONE
            } else {
                // Attachments of type 1 go to the display block, all other types to the initiative block
                val viewInitiative = postEntity.fileAttachments!!.filter {
                    it.typeAttach != 1
                }
                val viewDisplay = postEntity.fileAttachments!!.filter {
                    it.typeAttach == 1
                }
                if (viewDisplay.isEmpty()) {
                    viewAttachmentForDisplay.visibility = View.GONE
                } else {
                    viewAttachmentForDisplay.visibility = View.VISIBLE
                    // The count shown is the number of type 1 attachments only, not all
                    // attachments.
                    tvAttachCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            postEntity.fileAttachments!!.filter {
                                it.typeAttach == 1
                            }.size
                        )
                    rcvAttach.adapter = FileAttachAdapter(postEntity.fileAttachments!!.filter {
                        it.typeAttach == 1
                    }) { fileAttachmentClickConsumer(it) }
                    rcvAttach.layoutManager = LinearLayoutManager(
                        context, RecyclerView.HORIZONTAL, false
                    )
                }
                if (viewInitiative.isEmpty()) {
                    viewAttachmentInitiative.visibility = View.GONE
                } else {
                    viewAttachmentInitiative.visibility = View.VISIBLE
                    // The count shown covers every attachment whose type is not 1.
                    tvAttachInitiativeCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            postEntity.fileAttachments!!.filter {
                                it.typeAttach != 1
                            }.size
                        )
                    rcvAttachInitiative.adapter = FileAttachAdapter(postEntity.fileAttachments!!.filter {
                        it.typeAttach != 1
                    }) { fileAttachmentClickConsumer(it) }
                    rcvAttachInitiative.layoutManager = LinearLayoutManager(
                        context, RecyclerView.HORIZONTAL, false
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun haveLike(listLike: ArrayList<PostLikeEntity>): Boolean {
        var haveLove = false
        listLike.forEach {
            // Reactions of type angry or sad don't count; any other active reaction makes the
            // result true.
            if (it.isLike == true && it.likeType != LikeType.TYPE_ANGRY && it.likeType != LikeType.TYPE_SAD) {
                haveLove = true
                return@forEach
            }
        }
        return haveLove
    }

    private fun isPublicPost(postEntity: PostEntity): Boolean {
        var isPublic = true
        try {
            // A null or empty unit list means public; if the check throws, the default of true is
            // returned.
            if (postEntity.simpleListOrganizationUnit == null ||
                postEntity.simpleListOrganizationUnit?.isEmpty() == true
            ) {
                isPublic = true
            } else {
                isPublic = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return isPublic
    }

    private fun onClickViewUserName(view: View, postEntity: PostEntity) {
        try {
            MISACommon.disableView(view)
            listener.onClickViewUserInfo(postEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onVote(
        postEntity: PostEntity,
        positionVote: Int,
        youVoteThisOption: Boolean,
        enableSendButton: (Boolean) -> Unit
    ) {
        // When selectionMode is 1, the current user's vote is first removed from whichever option
        // held it, so at most one option keeps it.
        if (postEntity.pollDetail?.selectionMode == 1) {
            val listOptionPoll: ArrayList<ListOptionPoll> =
                postEntity.pollDetail?.listOption ?: ArrayList()
            // -1 when no option holds the current user's vote, so nothing is removed.
            val indexOfVotedOption = listOptionPoll.indexOfFirst { youVoted(it.listVoted) }
            if (indexOfVotedOption != -1) {
                // Breaking right after remove stops the for loop from advancing its iterator over
                // a list that was just changed.
                for (voted in listOptionPoll[indexOfVotedOption].listVoted!!) {
                    if (voted.userID == AppPreferences.cacheUser.userID) {
                        listOptionPoll[indexOfVotedOption].listVoted!!.remove(voted)
                        break
                    }
                }
            }
            // With a previous vote on option 2: clicking option 0 enables send; clicking option 2
            // enables it only if youVoteThisOption is false. With no previous vote (-1), any click
            // enables it.
            enableSendButton(
                if (!youVoteThisOption && positionVote == indexOfVotedOption) {
                    true
                } else {
                    positionVote != indexOfVotedOption
                }
            )
        } else {
            enableSendButton(true)
        }
    }

    private fun displayPollDetail(
        position: Int,
        originalPostEntity: PostEntity,
        postEntity: PostEntity,
        tvPollContent: TextView,
        tvPollTitle: TextView,
        tvEndDate: TextView,
        rcvPollOption: RecyclerView,
        tvSendPoll: TextView,
        tvCancelEdit: TextView,
        canEditMyPoll: Boolean,
        tvPollOptionRemain: TextView,
        listImageAttachment: RecyclerView,
        rlBottomButtons: LinearLayout
    ) {
        // With no poll the views keep whatever an earlier bind left in them.
        if (originalPostEntity.pollDetail == null) return
        var endDate = originalPostEntity.pollDetail!!.endDate
        var youVoteThisOption = false
        var pollOptionAdapter: PollOptionAdapter? = null
        // Declared before being assigned so the lambdas below can refer to it; they run only on
        // clicks, after the assignment.
        pollOptionAdapter = PollOptionAdapter(
            listOption = postEntity.pollDetail!!.listOption ?: ArrayList(),
            selectionMode = originalPostEntity.pollDetail!!.selectionMode!!,
            votedID = originalPostEntity.pollDetail!!.votedID,
            notVotedID = originalPostEntity.pollDetail!!.notVotedID,
            onClickViewDetail = {
                listener.onClickViewDetail(postEntity, position)
            },
            onVoteClick = { positionOptionClick, listOfThisOption ->
                val youVoted = youVoted(listOfThisOption.listVoted)
                listOfThisOption.listVoted?.let { listVoted ->

                    if (originalPostEntity.pollDetail!!.selectionMode == 1) {
                        // In that mode the clicked option's voters and count are reset first.
                        // youVoteThisOption keeps whether the user had voted for it before the
                        // reset.
                        listVoted.clear()
                        listOfThisOption.countVoteByOption = 0
                        youVoteThisOption = youVoted
                    }
                    // After the reset above, this branch is always taken when selectionMode is 1.
                    if (listVoted.isNullOrEmpty()) {
                        val option = listOfThisOption.copy()
                        option.listVoted =
                            ArrayList(
                                listVoted.filter {
                                    it.userID == AppPreferences.cacheUser.userID
                                }
                            )
                        option.seen!!.isSeen = true
                        option.seen.seenDate = Date()
                        pollOptionAdapter!!.notifyItemChanged(positionOptionClick)
                        onVote(
                            postEntity,
                            positionOptionClick,
                            youVoteThisOption
                        ) {
                            tvSendPoll.isEnabled = it
                        }
                    } else {
                        onVote(
                            postEntity,
                            positionOptionClick,
                            youVoteThisOption
                        ) {
                            tvSendPoll.isEnabled = it
                        }
                        listVoted.forEach {
                            if (it.userID == AppPreferences.cacheUser.userID) {
                                listVoted.remove(it)
                                return@forEach
                            }
                        }
                        listOfThisOption.youVoteThisOption = false
                        listOfThisOption.countVoteByOption =
                            listOfThisOption.countVoteByOption!!.minus(1)
                        // Percent of the total vote count, truncated; for example 3 votes out of
                        // 12 gives 25.
                        listOfThisOption.percentVoteOption =
                            ((listOfThisOption.countVoteByOption!!.toFloat() / pollOptionAdapter!!.totalPercent!!.toFloat()) * 100F).toInt()
                        listOfThisOption.seen!!.isSeen = false
                        listOfThisOption.seen.seenDate = null
                    }
                }
            },
            onAllVoteChange = {
                val totalPercent = postEntity.pollDetail!!.listOption!!.sumBy {
                    it.countVoteByOption ?: 0
                }
                pollOptionAdapter!!.totalPercent = totalPercent
            }
        )

        tvPollContent.text = postEntity.contentText
        tvPollTitle.text = postEntity.contentText
        endDate = Utils.formatDateToSubtitle(
            context,
            originalPostEntity.pollDetail!!.endDate,
            dateFormat = DataConstant.Format.DATE_FORMAT_F
        )
        tvEndDate.text =
            String.format(
                context.getString(R.string.end_date_format),
                endDate
            )
        rcvPollOption.adapter = pollOptionAdapter
        // Without an item animator, notifyItemChanged rebinds the option in place with no change
        // animation.
        rcvPollOption.itemAnimator = null
        rcvPollOption.layoutManager = LinearLayoutManager(context)
        tvSendPoll.invisibleOrGone(
            !canEditMyPoll
        )
        rcvPollOption.disableView(!canEditMyPoll)
        tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
        tvSendPoll.text = context.getString(R.string.change_vote)
        tvSendPoll.setTextColor(context.resources.getColor(R.color.textBlue))
        // First click switches the poll into edit mode, the next click sends the vote
        tvSendPoll.setOnClickListener {
            tvCancelEdit.visibility = View.VISIBLE
            tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
            tvSendPoll.setTextColor(context.resources.getColor(R.color.white))
            tvSendPoll.text =
                context.getString(R.string.save)
            pollOptionAdapter.isEdit = true
            // Replaces this listener, so from now on a click calls sendVote instead of re-entering
            // edit mode.
            tvSendPoll.setOnClickListener {
                listener.sendVote(postEntity.pollDetail ?: PollDetail(), position)
                tvCancelEdit.visibility = View.GONE
                tvSendPoll.text =
                    context.getString(R.string.change_vote)
                tvSendPoll.setTextColor(context.resources.getColor(R.color.textBlue))
                tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
            }
        }
        // Cancel is shown only when the poll already has at least one vote.
        tvCancelEdit.visibleOrGone(
            (postEntity.pollDetail!!.countVote ?: 0) != 0
        )
        tvCancelEdit.setOnClickListener {
            it.visibility = View.GONE
            // The Gson round trip gives postEntity a deep copy of the original poll, so later
            // edits to its options never reach originalPostEntity, and each cancel restores from
            // the same untouched data.
            postEntity.pollDetail = Gson().fromJson(Gson().toJson(originalPostEntity.pollDetail), PollDetail::class.java)
            // Rebinding builds a fresh adapter and fresh click listeners, which drops edit mode
            // along with the local changes.
            displayPollDetail(
                position,
                originalPostEntity,
                postEntity,
                tvPollContent,
                tvPollTitle,
                tvEndDate,
                rcvPollOption,
                tvSendPoll,
                tvCancelEdit,
                canEditMyPoll,
                tvPollOptionRemain,
                listImageAttachment,
                rlBottomButtons
            )
            pollOptionAdapter.totalPercent = 0
            pollOptionAdapter.notifyDataSetChanged()
        }
        tvPollOptionRemain.setOnClickListener {
            listener.onClickViewDetail(postEntity, position)
        }
        // The top border is dropped only when the poll is editable and the post has likes.
        if (canEditMyPoll && originalPostEntity.countLike!! > 0) {
            rlBottomButtons.setBackgroundResource(0)
        } else {
            rlBottomButtons.setBackgroundResource(R.drawable.border_top_post_detail)
        }
    }


}

package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.item_poll_option.view.*
import kotlin.math.roundToInt

class ContentFeedViewHolder(val view: View) : BaseViewHolder<IBaseNewsFeedItem>(view) {

    // Binds poll options (at most 4) with their vote percentage, vote count and the voter avatars.
    class PollOptionAdapter(
        var optionCount: Int,
        var inactive: Boolean?,
        var isEdit: Boolean = false,
        private val isSingleChooseMode:Boolean=true,
        private var listPollOption: ArrayList<ListOptionPoll>,
        private var pollDetail: PollDetail,private var onVoteOptionClick:() -> Unit,
        private val onVoteConsumer: (Boolean, Int) -> Unit,
        private val showVoteDetailConsumer: (String,String) -> Unit) :RecyclerView.Adapter<PollOptionAdapter.ViewHolder>() {

        /**
         * Running sum of the rounded percents of the rows bound so far. The last row reads it.
         */
        var totalPercent = 0

        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean
        ): Int {
            return try {
                // Single-choice polls use radio-style icons and multi-choice polls use
                // checkbox-style icons. The selected state depends on whether the cached user
                // appears among the voters.
                if (!youVoted(listVoted)) {
                    if (isSingleChooseMode)
                        R.drawable.ic_binhchon_unselect
                    else R.drawable.ic_binhchon_uncheck
                } else {
                    if (isSingleChooseMode)
                        R.drawable.ic_binhchon_selected
                    else R.drawable.ic_binhchon_checked
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                // On failure, falls back to the unchecked icon.
                R.drawable.ic_binhchon_uncheck
            }
        }

        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            return try {
                // A vote counts as yours when its userID matches the cached user's ID.
                listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
            } catch (e: Exception) {
                MISACommon.handleException(e)
                false
            }
        }

        override fun getItemCount(): Int {
            // Shows at most 4 options, whatever the list size.
            return if (listPollOption.size <= 4) {
                listPollOption.size
            } else 4
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                var totalVoted = 0
                // The total counts votes on every option in pollDetail, including those past the 4
                // shown rows. Null vote lists are replaced with empty lists here, so later reads
                // see a list.
                pollDetail.listOption!!.forEach {
                    if (it.listVoted == null) {
                        it.listVoted = ArrayList()
                    }
                    totalVoted += it.listVoted?.size ?: 0
                }
                // Moves the current user's vote to the front of this option's list, so the first
                // avatar slot shows the user.
                val youVoted = listPollOption[position].listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }
                if(youVoted!=null)
                {
                    listPollOption[position].listVoted?.remove(youVoted)
                    listPollOption[position].listVoted?.add(0,youVoted)
                }
                val optionVoted = listPollOption[position].listVoted?.size ?: 0
                val percent =
                    if (totalVoted > 0) (optionVoted.toFloat() / totalVoted * 100).roundToInt() else 0
                with(holder.itemView) {
                    // The last row with votes shows 100 minus the percents of the rows bound
                    // before it, so the shown rounded values add up to 100. For example, 3 options
                    // with 1 vote each give 33%, 33% and 34%. This only applies when optionCount
                    // is at most 4.
                    tvPercent.text = if (holder.adapterPosition == itemCount - 1 && listPollOption[position].listVoted?.size ?: 0 > 0&&optionCount<=4) {
                        "${100 - totalPercent}%"
                    } else {
                        totalPercent += percent
                        "$percent%"
                    }
                    tvChoice.text = listPollOption[position].description
                    // The bar uses the unrounded share. Only the label text is rounded.
                    progressBar.setProgress(
                        if (totalVoted > 0) optionVoted.toFloat() / totalVoted * 100 else 0f
                    )
                    imgChoice.setImageResource(
                        getImageChoiceResource(
                            listPollOption[position].listVoted,
                            isSingleChooseMode
                        )
                    )
                    if (optionVoted > 0) {
                        tvVoteCount.text = "$optionVoted ${context.getString(R.string.vote).toLowerCase()}"
                        avaSecond.setAvatarFromId(listPollOption[position].listVoted?.get(0)?.userID)
                        if (optionVoted > 1) {
                            avaFirst.visibility = View.VISIBLE
                            avaFirst.setAvatarFromId(listPollOption[position].listVoted?.get(1)?.userID)
                            if (optionVoted > 2) {
                                tvCount.visibility = View.VISIBLE
                                // Two voters already show as avatars, so 5 votes display "+3".
                                tvCount.text = String.format("+%s",optionVoted-2)
                            } else {
                                tvCount.visibility = View.GONE
                            }
                        } else {
                            avaFirst.visibility = View.GONE
                            tvCount.visibility = View.GONE
                        }
                    } else {
                        avaFirst.visibility = View.GONE
                        avaSecond.visibility = View.GONE
                        tvCount.visibility = View.GONE
                    }
                    rlVoteCount.setOnClickListener {
                        showVoteDetailConsumer.invoke(
                            listPollOption[position].optionID ?: "",listPollOption[position].description?:"")
                    }
                    setOnClickListener {
                        onVoteOptionClick.invoke()

                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}

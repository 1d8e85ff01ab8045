/*
 * A RecyclerView adapter that shows poll options, one row each, with the option text, its share of
 * all votes, a progress bar, a choice icon and up to two voter avatars plus an overflow count.
 * Shares are computed against the vote total across pollDetail.listOption, while rows come from
 * listPollOption. The last row with voters shows 100 minus totalPercent, so it depends on the
 * earlier rows having been bound in order since the last reset. When rows are tappable, a tap
 * changes the voter list locally, reports the change through onVoteConsumer, resets totalPercent
 * and rebinds every row.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

import kotlinx.android.synthetic.main.item_poll_option.view.*
import kotlin.math.roundToInt

/**
 * onVoteConsumer receives true for an added vote or false for a removed one, with the row
 * position; showVoteDetailConsumer receives the option ID and description.
 */
class PollOptionAdapter(
        var inactive: Boolean?,
        var isEdit: Boolean = false,
        private val isSingleChooseMode: Boolean = true,
        private var listPollOption: ArrayList<ListOptionPoll>,
        private var pollDetail: PollDetail,
        private val onVoteConsumer: (Boolean, Int) -> Unit,
        private val showVoteDetailConsumer: (String, String) -> Unit
) : RecyclerView.Adapter<PollOptionAdapter.ViewHolder>() {

    //IMPLEMENT GETITEMCOUNT FUNCTION
    override fun getItemCount(): Int {
        return listPollOption.size
    }

    //IMPLEMENT ONBINDVIEWHOLDER FUNCTION
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.imgChoice.isVisible = isEdit
            //get total vote
            val totalVote = pollDetail.listOption!!.sumOf {
                if (it.listVoted == null) it.listVoted = arrayListOf()
                it.listVoted?.size ?: 0
            }
            //get Vote
            val listVote = listPollOption[position].listVoted
            //sort your vote
            val youVote = listVote?.find { it.userID == AppPreferences.cacheUser.userID }
            // Moves the current user's vote to the front, so the first avatar slot shows it.
            if (youVote != null) {
                listVote?.remove(youVote)
                listVote?.add(0, youVote)
            }
            //Caculate progress
            var progress = 0
            val voteCount = listVote?.size ?: 0
            //get progress vote
            if (totalVote > 0) {
                // Rounded share of all votes, e.g. 1 of 3 votes gives 33.33, rounded to 33; with
                // no votes it stays 0.
                progress = ((voteCount.toFloat() / totalVote.toFloat()) * 100).roundToInt()
            }
            //update progress
            if (holder.adapterPosition == itemCount - 1 && listVote?.size ?: 0 > 0) {
                holder.itemView.tvPercent.text = "${100 - totalPercent}%"
            } else {
                holder.itemView.tvPercent.text = "$progress%"
                totalPercent += progress
            }
            //update title
            with(holder.itemView) {
                tvChoice.text = listPollOption[position].description
                // Unlike tvPercent, the bar uses the unrounded float share.
                progressBar.setProgress((listVote?.size ?: 0).toFloat() / totalVote * 100)
                imgChoice.setImageResource(getImageChoiceResource(listVote, isSingleChooseMode))
                //update count person vote
                if (voteCount > 0) {
                    tvVoteCount.text = "$voteCount ${context.getString(R.string.vote).toLowerCase()}"
                    //set avatar
                    avaSecond.visibility = View.VISIBLE
                    // avaSecond shows the first voter, avaFirst the second, and tvCount the rest,
                    // e.g. 5 voters show "+3".
                    avaSecond.setAvatarFromId(listVote?.get(0)?.userID)
                    if (voteCount > 1) {
                        avaFirst.visibility = View.VISIBLE
                        avaFirst.setAvatarFromId(listVote?.get(1)?.userID)
                        if (voteCount > 2) {
                            tvCount.visibility = View.VISIBLE
                            tvCount.text = String.format("+%s", voteCount - 2)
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
                    // Null option ID or description is passed as an empty string.
                    showVoteDetailConsumer.invoke(listPollOption[position].optionID ?: "", listPollOption[position].description ?: "")
                }
                this.setOnClickListener {
                    // Taps act only when inactive is exactly false; a null inactive leaves the row
                    // untouched.
                    if (inactive == false && isEdit) {
                        // Both modes toggle only this option's own voter list here; other options'
                        // lists are not changed by this handler.
                        if (isSingleChooseMode) {
                            if (listVote.youVoted()) {
                                listVote?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }?.let {
                                    listVote.remove(it)
                                }
                                //delete vote
                                onVoteConsumer.invoke(false, position)
                            } else {
                                //add vote
                                onVoteConsumer.invoke(true, position)
                                //add your vote in UI
                                val listVoted = ListVoted().apply {
                                    userID = AppPreferences.cacheUser.userID
                                    fullName = AppPreferences.cacheUser.fullName
                                }
                                listVote?.add(0, listVoted)
                            }
                            // Reset before rebinding so the remainder shown on the last row is
                            // recomputed from zero.
                            totalPercent = 0
                            notifyDataSetChanged()
                        } else {
                            if (listVote.youVoted()) {
                                //UI remove vote
                                listVote?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }?.let {
                                    listVote.remove(it)
                                }
                                //delete vote
                                onVoteConsumer.invoke(false, position)
                            } else {
                                //add vote
                                onVoteConsumer.invoke(true, position)
                                //UI add your vote in UI
                                val listVoted = ListVoted().apply {
                                    userID = AppPreferences.cacheUser.userID
                                    fullName = AppPreferences.cacheUser.fullName
                                }
                                listVote?.add(0, listVoted)
                            }
                            totalPercent = 0
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception is passed to handleException, and the row keeps whatever was bound
            // before the failure.
            MISACommon.handleException(e)
        }
    }

    /**
     * Voted rows get the selected icon in single mode or the checked icon otherwise; rows without
     * the user's vote get the unselect or uncheck icon. Any failure falls back to the uncheck
     * icon.
     */
    private fun getImageChoiceResource(listVoted: ArrayList<ListVoted>?, singleChooseMode: Boolean): Int {
        return try {
            when {
                listVoted.youVoted() -> {
                    if (singleChooseMode) R.drawable.ic_binhchon_selected
                    else R.drawable.ic_binhchon_checked
                }
                singleChooseMode -> R.drawable.ic_binhchon_unselect
                else -> R.drawable.ic_binhchon_uncheck
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            R.drawable.ic_binhchon_uncheck

        }

    }

    /**
     * True when the list holds an entry with the cached user's ID; a null list gives false.
     */
    private fun ArrayList<ListVoted>?.youVoted(): Boolean {
        return try {
            this?.find { it.userID == AppPreferences.cacheUser.userID } != null
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    //IMPLEMENT ONCREATEVIEWHOLDER FUNCTION
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent supplies layout params without attaching the row, which RecyclerView attaches
        // itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false))
    }

    /**
     * create view holder
     * @param itemView root view
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Running sum of the percentages shown by rows bound since the last reset; it is reset only in
     * the tap handler.
     */
    var totalPercent = 0
}

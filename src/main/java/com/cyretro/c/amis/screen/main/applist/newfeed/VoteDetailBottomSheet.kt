/*
 * Shows a bottom sheet with the des text, a line counting who voted, and a list of those voters
 * with their avatar, name and organization unit. The text and the voter list live only in the
 * fragment arguments, and des and listPollAnswer read them back on each access. initView uses
 * youVoted to check whether the cached current user is among the voters and picks the count
 * wording from that.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.bottom_sheet_vote_detail.view.*
import kotlinx.android.synthetic.main.item_poll_answer.view.*

class VoteDetailBottomSheet() : BaseBottomSheetDialogFragment() {

    // Kept in the arguments, which the framework gives back when it re-creates the sheet through
    // the no-argument constructor after a rotation or a restored process.
    constructor(des: String, listPollAnswer: ArrayList<PollAnswer>) : this() {
        arguments = bundleOf("des" to des, "listPollAnswer" to listPollAnswer)
    }

    // requireArguments throws if the sheet was built without the two-argument constructor, and
    // initView's catch then reports it.
    val des get() = requireArguments().getString("des")
    @Suppress("UNCHECKED_CAST")
    val listPollAnswer get() = requireArguments().getSerializable("listPollAnswer") as ArrayList<PollAnswer>

    // A null list skips first and gives false directly. An empty list, or one without the user,
    // makes first throw NoSuchElementException, which is reported and also gives false.
    private fun youVoted(listVoted: ArrayList<PollAnswer>?): Boolean {
        return try {
            // Throws when the current user is not in the list; handled below as "not voted"
            var youHasVoted = listVoted?.first { it.userID == AppPreferences.cacheUser.userID }
            youHasVoted != null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_vote_detail
    }

    override fun initView(rootView: View) {
        try {
            rootView.tvVoteContent.text = des
            rootView.imgClose.setOnClickListener {
                dismiss()
            }
            // With the user among 3 voters, the text counts 2 others. With the user as the only
            // voter, it uses the fixed sentence. With 4 voters that don't include the user, it
            // shows 4.
            rootView.tvVote.text = if (youVoted(listPollAnswer)) {
                if (listPollAnswer.size > 1) String.format(
                    "Bạn và %s người khác đã bình chọn",
                    listPollAnswer.size - 1
                )
                else "Bạn đã bình chọn"
            } else {
                String.format("%s người đã bình chọn", listPollAnswer.size)
            }
            rootView.rvData.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rootView.rvData.adapter = PollAnswerAdapter(listPollAnswer)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Nested rather than inner, so it keeps no reference to the sheet. A failing row is reported
    // and does not stop other rows from binding.
    class PollAnswerAdapter(private val listPollAnswer: ArrayList<PollAnswer>) :
        RecyclerView.Adapter<PollAnswerAdapter.ViewHolder>() {
        override fun getItemCount(): Int = listPollAnswer.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val answer = listPollAnswer[position]
                holder.itemView.apply {
                    av.setAvatarFromId(answer.userID)
                    tvName.text = answer.fullName
                    tvJobPos.text = answer.organizationUnitName

                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_poll_answer,
                parent,
                false
            )
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }
}

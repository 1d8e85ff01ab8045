package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Locale

class ContentFeedViewHolder : BaseViewHolder<IBaseNewsFeedItem>() {

    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            // A non-PostEntity item fails this cast and is passed to handleException, so nothing
            // is bound.
            val postEntity = entity as PostEntity

            bindLastComment(postEntity)
            bindHeader(postEntity)
            bindContent(postEntity, position)
            bindBottom(postEntity)
            bindInitiativeInfo(postEntity)

            Log.e(
                "FeatureImageLink",
                MISACommon.getLinkImage(context, postEntity.featureImage).toString()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class PollImageAdapter(
        var optionCount: Int,
        val pollDetail: PollDetail,
        private val voteDetailConsumer: (String, String) -> Unit,
        private val imageClickConsumer: (Int) -> Unit
    ) : RecyclerView.Adapter<PollImageAdapter.ViewHolder>() {

        var totalPercent = 0.0

        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean
        ): Int {
            return try {
                if (youVoted(listVoted)) {
                    if (isSingleChooseMode) R.drawable.ic_binhchon_selected
                    else R.drawable.ic_binhchon_checked
                } else {
                    if (isSingleChooseMode) R.drawable.ic_binhchon_unselect
                    else R.drawable.ic_binhchon_uncheck
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                R.drawable.ic_binhchon_uncheck
            }
        }

        // True if the current user is in the list of voters
        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            if (listVoted == null) return false
            return try {
                listVoted.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
            } catch (e: Exception) {
                MISACommon.handleException(e)
                false
            }
        }

        // At most 4 image options are shown
        override fun getItemCount(): Int {
            return if ((pollDetail.listOption?.size ?: 0) > 4) 4
            else pollDetail.listOption?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Counts votes over all options, including any beyond the 4 shown, so percentages are
            // of the whole poll.
            var totalVoted = 0
            for (option in pollDetail.listOption!!) {
                // Null voter lists are replaced in the shared pollDetail, so later reads and binds
                // see an empty list instead of null.
                if (option.listVoted == null) option.listVoted = arrayListOf()
                totalVoted += option.listVoted?.size ?: 0
            }

            val optionPoll = pollDetail.listOption?.get(position)
            val listVoted = pollDetail.listOption!![position].listVoted
            val optionVoted = listVoted?.size ?: 0
            var optionPercent = 0.0
            if (totalVoted > 0) {
                // Rounded to one decimal: 1 of 3 votes gives 33.333…, shown as 33.3.
                optionPercent =
                    Math.round(optionVoted.toDouble() / totalVoted * 100 * 10.0) / 10.0
            }

            with(holder.itemView) {
                Glide.with(context).asBitmap()
                    .load(MISACommon.getLinkImage(context, optionPoll?.optionImage))
                    .apply(RequestOptions.timeoutOf(300000))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(findViewById<ImageView>(R.id.imgPoll))
                findViewById<ImageView>(R.id.imgPoll).setOnClickListener {
                    imageClickConsumer(position)
                }
                findViewById<TextView>(R.id.tvImagePollDescription).text = optionPoll?.description
                findViewById<TextView>(R.id.tvImgVoteCount).text =
                    "${optionPoll?.listVoted?.size ?: 0} ${
                        context.getString(R.string.vote).lowercase(Locale.getDefault())
                    }"
                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress =
                    (listVoted?.size?.toFloat() ?: 0f) / totalVoted * 100
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(listVoted, pollDetail.selectionMode == 1)
                )
                findViewById<ImageView>(R.id.imgChoiceImage).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ctDetail).setOnClickListener {
                    // A missing option passes empty strings for its ID and description.
                    voteDetailConsumer(optionPoll?.optionID ?: "", optionPoll?.description ?: "")
                }

                // The last item shows the remainder so that the percentages add up to 100
                if (holder.adapterPosition == itemCount - 1 && (listVoted?.size ?: 0) > 0 && optionCount <= 4) {
                    holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${Math.round((100.0 - totalPercent) * 10.0) / 10.0}%"
                } else {
                    // Whole values drop the decimal: 50.0 shows as "50%", 33.3 as "33.3%".
                    val intPercent = optionPercent.toInt()
                    if (optionPercent == intPercent.toDouble()) {
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "$intPercent%"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "$optionPercent%"
                    }
                    // Feeds the remainder that the last row shows.
                    totalPercent += optionPercent
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_poll_image, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}

/*
 * Binds one news feed post into a RecyclerView row and sends its taps to the adapter's
 * ItemListener. bindData casts the item to PostEntity and runs the section binders in a fixed
 * order: last comment, header, content by post type, the like and comment bar, then initiative
 * info. Each binder catches its own exceptions and hands them to MISACommon.handleException, so
 * one failing section does not stop the others. Likes are toggled by changing the post's postLikes
 * list in place and then redrawing, before the listener is told. Two nested adapters show poll
 * options as a text list or a two-column image grid, each capped at four rows, and they read the
 * same voter lists the holder checks with youVoted.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.GlideApp
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.ReactionDisplayView
import com.cyretro.c.amis.customview.ReactionNewsFeedView
import com.cyretro.c.amis.customview.ShowMoreTextView
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.customview.popup.ReactionPopup
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.google.gson.Gson
import java.math.BigInteger
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.item_content_feed.view.*
import kotlinx.android.synthetic.main.item_poll_option.view.*

@SuppressLint("ClickableViewAccessibility")
class ContentFeedViewHolder(
    view: View, val listener: NewsFeedAdapter.ItemListener, private val isOnGroup: Boolean = false, private val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : BaseViewHolder<IBaseNewsFeedItem>(view) {

    // Read once when the holder is built. The like toggle, the like display and the visibility of
    // the post-auto option button all compare against this user, so this holder keeps the same
    // user for its whole life.
    val user: User = MISACommon.getCacheUser()

    // Draws the like state, shows the comment button according to permission and installs every
    // click handler of the bottom bar. Each handler captures the postEntity of this bind, so
    // binding another post replaces all of them.
    @SuppressLint("DefaultLocale")
    private fun bindBottom(postEntity: PostEntity) {
        try {
            val view = this.itemView
            view.displayLikeView(postEntity)

            // INVISIBLE keeps the comment button's space in the layout; GONE, used for most other
            // views in this holder, would remove it.
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                view.findViewById<LinearLayout>(R.id.lnComment).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.lnComment).visibility = View.INVISIBLE
            }
            // A tap toggles the current user's own entry in postLikes. An entry with isLike true
            // is switched off; an entry with isLike false is switched back on as a plain like;
            // with no entry, a new one is appended. Example: postLikes holds [A(like),
            // me(isLike=false)]; a tap sets my entry to isLike=true with TYPE_LIKE and plays the
            // animation.
            view.findViewById<LinearLayout>(R.id.lnLike).setOnClickListener {
                MISACommon.disableView(it)

                var isReset = false //Set lại về trạng thái ban đầu
                var isAnimation = false //Hiện animation like

                //Check user có trong list like chưa
                val postLikeEntity = PostLikeEntity(postEntity.postID, userID = user.userID, likeType = LikeType.TYPE_LIKE, userName = user.userName, isLike = true)
                //Nếu đã like thì ==> bỏ like
                //Nếu chưa like ==> gọi insert
                if (!postEntity.postLikes.isNullOrEmpty()) {
                    var isContain = false //Check list like chứa userID chưa

                    // Only the first entry whose userID matches is changed; the break leaves any
                    // later duplicates untouched.
                    for (item in postEntity.postLikes!!) {
                        if (item.userID == postLikeEntity.userID) { //Nếu user đã có trong list like
                            isContain = true

                            if (item.isLike == true) { //Nếu đã like thì unlike
                                item.isLike = false
                                postLikeEntity.isLike = false
                                // Only the entity sent to the listener loses its user fields. The
                                // list entry keeps its userID, so the next tap finds it again and
                                // takes the re-like branch. Its likeType is also left as it was
                                // until that re-like resets it to TYPE_LIKE.
                                postLikeEntity.userID = null
                                postLikeEntity.userName = null
                                isReset = true
                            } else { //Nếu đã unlike thì like lại
                                item.isLike = true
                                item.likeType = LikeType.TYPE_LIKE
                                isAnimation = true
                            }

                            break
                        }
                    }
                    if (!isContain) { // Nếu như chưa có trong listlike thì add mới
                        postEntity.postLikes!!.add(postLikeEntity)
                        isAnimation = true
                    }
                } else {
                    // Reached for a null list and for an empty one alike; both are replaced by a
                    // fresh list holding only the new like.
                    postEntity.postLikes = ArrayList()
                    postEntity.postLikes!!.add(postLikeEntity)
                    isAnimation = true
                }

                // Redraws from the list that was just changed, so the button and counts update
                // before the listener does any work.
                view.displayLikeView(postEntity)

                if (isAnimation) startAnimationLike(view)

                // The third argument is true on this tap path and false on the reaction popup
                // path. isReset is true only when the tap removed an existing like.
                listener.onLikeOrDislike(postLikeEntity, adapterPosition, true, isReset)
            }

            // A long press opens the reaction popup. The reaction chosen there goes straight to
            // the listener without changing postLikes, so, unlike a tap, the bar here is not
            // redrawn.
            view.findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
                val reactionPopup = ReactionPopup(view.context, postEntity.postLikes) {
                    val likeEntity = PostLikeEntity(postEntity.postID, userID = user.userID, userName = user.userName, isLike = true)
                    // A null selection or a selection with a null type is sent as a plain like.
                    if (it?.type != null) {
                        likeEntity.likeType = it.type
                    } else {
                        likeEntity.likeType = LikeType.TYPE_LIKE
                    }
                    listener.onLikeOrDislike(likeEntity, adapterPosition, false, false)
                }
                // showAsDropDown places the popup below its anchor by default. The negative y
                // offset of anchor height plus popup height moves it up so its bottom meets the
                // anchor's top. Example: anchor 40 px, popup 60 px gives an offset of -100.
                reactionPopup.showAsDropDown(view.findViewById(R.id.viewReaction), 0, -view.findViewById<View>(R.id.viewReaction).height - reactionPopup.height)
                reactionPopup.touch()
                // Returning true consumes the long press, so no click is delivered on release.
                true
            }

            //Nếu có bình luận thì hiện số bình luận
            if (postEntity.totalCommentsCount > 0) {
                view.findViewById<TextView>(R.id.tvCommentCount).visibility = View.VISIBLE
                // The count is passed as text into the comment_count format string; for 3 comments
                // the argument is "3".
                view.findViewById<TextView>(R.id.tvCommentCount).text = String.format(itemView.context.getString(R.string.comment_count), postEntity.totalCommentsCount.toString())
            } else {
                view.findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
            }

            // The comment button and the comment count both open comments. The button passes
            // explicit flags, while the count uses whatever defaults onClickComment declares.
            view.findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, true, false)
            }

            view.findViewById<TextView>(R.id.tvCommentCount).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition)
            }

            // Tapping the reaction summary hands the listener the current postLikes list as it is
            // right now, including any changes made by earlier taps on this row.
            view.findViewById<ReactionNewsFeedView>(R.id.likeView).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickReactionList(postEntity.postLikes)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Binding order: last comment, header, content, bottom bar, then initiative info. Every
    // section catches its own errors, so this outer catch mostly matters for the cast.
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            // Any item that is not a PostEntity throws here, and the catch then skips every
            // section, leaving the row as it was last bound.
            val postEntity = entity as PostEntity

            bindLastComment(postEntity)
            bindHeader(postEntity)
            bindContent(postEntity, position)
            bindBottom(postEntity)
            bindInitiativeInfo(postEntity)

            // Logs the resolved feature image link at error level on every bind.
            Log.e(
                "FeatureImageLink",
                MISACommon.getLinkImage(context, postEntity.featureImage).toString()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Shows up to four image options of a poll in a grid. Each cell shows the option's image,
    // description, vote count, percentage and progress bar. Tapping the image reports the cell
    // index, and tapping the detail area reports the option ID and description. optionCount is the
    // poll's full option count; it decides whether the last visible cell shows the remainder.
    class PollImageAdapter(
        var optionCount: Int,
        val pollDetail: PollDetail,
        private val voteDetailConsumer: (String, String) -> Unit,
        private val imageClickConsumer: (Int) -> Unit
    ) : RecyclerView.Adapter<PollImageAdapter.ViewHolder>() {

        /**
         * Sum of the one-decimal percentages shown by cells other than the last. The last cell
         * displays 100 minus this sum. It is never reset inside this adapter.
         */
        var totalPercent = 0.0

        /**
         * Picks a radio-style icon in single-choice mode and a checkbox icon otherwise, each in
         * its voted or unvoted form. Any exception falls back to the unchecked checkbox.
         */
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
                // Compares against AppPreferences.cacheUser, not the holder's user field.
                listVoted.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
            } catch (e: Exception) {
                MISACommon.handleException(e)
                false
            }
        }

        // At most 4 image options are shown
        override fun getItemCount(): Int {
            // Example: 6 options gives 4 cells, 3 options gives 3, and a null option list gives 0.
            return if ((pollDetail.listOption?.size ?: 0) > 4) 4
            else pollDetail.listOption?.size ?: 0
        }

        /**
         * Totals votes over every option, including any past the fourth that are not shown, so the
         * visible percentages can add up to less than 100.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var totalVoted = 0
            for (option in pollDetail.listOption!!) {
                // A null voter list is replaced by an empty one inside the shared PollDetail
                // itself, so later readers see the same list object.
                if (option.listVoted == null) option.listVoted = arrayListOf()
                totalVoted += option.listVoted?.size ?: 0
            }

            val optionPoll = pollDetail.listOption?.get(position)
            val listVoted = pollDetail.listOption!![position].listVoted
            val optionVoted = listVoted?.size ?: 0
            var optionPercent = 0.0
            if (totalVoted > 0) {
                // Rounds to one decimal place. Example: 1 of 3 votes gives 33.333…, times 10 is
                // 333.33…, rounded to 333, divided by 10 is 33.3. With no votes at all the
                // percentage stays 0.
                optionPercent =
                    Math.round(optionVoted.toDouble() / totalVoted * 100 * 10.0) / 10.0
            }

            with(holder.itemView) {
                // Loaded as a bitmap with no disk caching, cropped to fill the cell and given
                // rounded corners, with a 300000 ms timeout.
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
                // Shows the option's voter count followed by the lowercased vote label, using the
                // default locale for lowercasing.
                findViewById<TextView>(R.id.tvImgVoteCount).text =
                    "${optionPoll?.listVoted?.size ?: 0} ${
                        context.getString(R.string.vote).lowercase(Locale.getDefault())
                    }"
                // The bar is this option's share of all votes, from 0 to 100.
                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress =
                    (listVoted?.size?.toFloat() ?: 0f) / totalVoted * 100
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(listVoted, pollDetail.selectionMode == 1)
                )
                findViewById<ImageView>(R.id.imgChoiceImage).visibility = View.GONE
                // The detail area reports empty strings when the option or its ID or description
                // is null.
                findViewById<ConstraintLayout>(R.id.ctDetail).setOnClickListener {
                    voteDetailConsumer(optionPoll?.optionID ?: "", optionPoll?.description ?: "")
                }

                // The last item shows the remainder so that the percentages add up to 100
                if (holder.adapterPosition == itemCount - 1 && (listVoted?.size ?: 0) > 0 && optionCount <= 4) {
                    holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${Math.round((100.0 - totalPercent) * 10.0) / 10.0}%"
                } else {
                    // Whole values drop the decimal: 50.0 shows as "50%", while 33.3 stays
                    // "33.3%".
                    val intPercent = optionPercent.toInt()
                    if (optionPercent == intPercent.toDouble()) {
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "$intPercent%"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "$optionPercent%"
                    }
                    // Only cells that show their own percentage add to the running sum.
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

    // Shows up to four text options of a poll. Each row has a percentage, the description, a
    // progress bar, a choice icon, up to two voter avatars and a "+N" overflow count. A row tap
    // calls onVoteOptionClick, and the vote-count area reports the option ID and description.
    // listPollOption supplies the rows, while pollDetail.listOption supplies the vote total;
    // displayPollDetail passes the same list for both.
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
         * Integer sum of the percentages shown by rows before the last one. It is reset when the
         * row at position 0 binds.
         */
        var totalPercent = 0

        /**
         * Same icon choice as in PollImageAdapter with the branches swapped: unvoted icons first,
         * then the selected or checked ones.
         */
        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean
        ): Int {
            return try {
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
                R.drawable.ic_binhchon_uncheck
            }
        }

        /**
         * A null voter list gives false through the safe call.
         */
        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            return try {
                listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
            } catch (e: Exception) {
                MISACommon.handleException(e)
                false
            }
        }

        override fun getItemCount(): Int {
            // Example: 2 options show 2 rows; 7 options show 4.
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
                // Any null voter list is replaced with an empty one in place before counting, so
                // the size reads below never meet null.
                pollDetail.listOption!!.forEach {
                    if (it.listVoted == null) {
                        it.listVoted = ArrayList()
                    }
                    totalVoted += it.listVoted?.size ?: 0
                }
                // Moves the current user's vote to the front of this option's shared voter list,
                // so the first avatar slot shows the user. Example: voters [A, me, B] become [me,
                // A, B].
                val youVoted = listPollOption[position].listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }
                if(youVoted!=null)
                {
                    listPollOption[position].listVoted?.remove(youVoted)
                    listPollOption[position].listVoted?.add(0,youVoted)
                }
                val optionVoted = listPollOption[position].listVoted?.size ?: 0
                // Rounded to a whole number: 1 of 3 votes gives 33; 2 of 3 gives 67.
                val percent =
                    if (totalVoted > 0) (optionVoted.toFloat() / totalVoted * 100).roundToInt() else 0
                // Starting the sum at the first row means a bind pass from the top begins from
                // zero.
                if (position == 0) totalPercent = 0
                with(holder.itemView) {
                    // The last visible row, when it has votes and the poll has at most four
                    // options, shows the remainder. Example: votes 1, 1, 1 show 33%, 33% and 100 −
                    // 66 = 34%. The elvis binds tighter than the comparison, so a null list counts
                    // as 0 votes.
                    tvPercent.text = if (holder.adapterPosition == itemCount - 1 && listPollOption[position].listVoted?.size ?: 0 > 0&&optionCount<=4) {
                        "${100 - totalPercent}%"
                    } else {
                        totalPercent += percent
                        "$percent%"
                    }
                    tvChoice.text = listPollOption[position].description
                    // The bar uses the unrounded share, so it can differ slightly from the rounded
                    // label.
                    progressBar.setProgress(
                        if (totalVoted > 0) optionVoted.toFloat() / totalVoted * 100 else 0f
                    )
                    imgChoice.setImageResource(
                        getImageChoiceResource(
                            listPollOption[position].listVoted,
                            isSingleChooseMode
                        )
                    )
                    // The first voter goes into avaSecond and the second into avaFirst, and
                    // tvCount shows the rest. Example: 5 voters show two avatars and "+3".
                    if (optionVoted > 0) {
                        tvVoteCount.text = "$optionVoted ${context.getString(R.string.vote).toLowerCase()}"
                        avaSecond.setAvatarFromId(listPollOption[position].listVoted?.get(0)?.userID)
                        if (optionVoted > 1) {
                            avaFirst.visibility = View.VISIBLE
                            avaFirst.setAvatarFromId(listPollOption[position].listVoted?.get(1)?.userID)
                            if (optionVoted > 2) {
                                tvCount.visibility = View.VISIBLE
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
                    // The callbacks capture the bind-time position.
                    rlVoteCount.setOnClickListener {
                        showVoteDetailConsumer.invoke(
                            listPollOption[position].optionID ?: "",listPollOption[position].description?:"")
                    }
                    // A tap anywhere on the row calls onVoteOptionClick, which in
                    // displayPollDetail opens the post detail.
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

    // Installs the status text tap handler, then shows one content block chosen by post type:
    // status and innovation, vote, news, or any other type as an auto post. Each branch sets the
    // visibility of every block it knows about, so a recycled row does not keep another type's
    // block. The whole content area tap is installed last and opens the detail view for every
    // type.
    private fun bindContent(postEntity: PostEntity, adapterPosition: Int) {
        try {
            // The detail screen opens unless the global flag is false (unset reads as true). Every
            // click then sets it to true, so a click that finds it false only arms the next one.
            itemView.findViewById<ShowMoreTextView>(R.id.tvStatus).setOnClickListener {
                MISACommon.disableView(it)
                //truong hop khong nhay vao le chuyen sang man chi tiet
                if (AppPreferences.getBoolean(
                        "GLOBAL_KEY_TO_POST_DETAIL",
                        true
                    )
                ) {
                    listener.onClickComment(postEntity, adapterPosition, false, false)
                }
                AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
            }
            when (postEntity.postType) {
                // Status and innovation posts share the text, image grid and attachment blocks.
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
                    // Keeps the poll's NestedScrollView out of nested scrolling.
                    itemView.findViewById<NestedScrollView>(R.id.nestedScrollView).setNestedScrollingEnabled(false)
                    // Parses the poll start time with a zone offset pattern. A missing or
                    // unparsable time falls back to now, which counts as already started.
                    val dateFormat = DateTimeUtil.getDateFromString(
                        postEntity.pollDetail?.startTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                    var timeCm = dateFormat?.time ?: DateTimeUtil.getCurrentCalendar().time.time
                    var isStartVote = false
                    // A start time still in the future marks the poll as not yet started and sets
                    // inActive on the post entity itself. isStartVote is later passed to
                    // displayPollDetail as editPost.
                    if (timeCm > DateTimeUtil.getCurrentCalendar().time.time) {
                        isStartVote = true
                        postEntity.inActive = true
                    }
                    itemView.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    // Throws when pollDetail or its option list is null. The outer catch then ends
                    // this bind, so the content area tap handler below is not installed.
                    val hasVoted = postEntity.pollDetail?.listOption!!.any { youVoted(it.listVoted) }

                    // Vote button: active polls show it. Inactive polls that have not started show
                    // it when the end time is limited and hide it when unlimited. Inactive polls
                    // that have started hide it. The end time text color changes in the same
                    // branches.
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

                    // Label and style come from hasVoted alone, not from whether the button is
                    // visible.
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
                    // A separate copy made by a JSON round trip, passed as currentPost. The
                    // original postEntity is still the one the poll UI reads and sorts.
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
                    try {
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                        // The image is about 63.5% of the screen width high and the full width
                        // wide. Example: a width of 1080 gives a height of 685.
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
                    // Auto posts hide the author header and the other content blocks, and show
                    // only the post-auto block.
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
            // The whole content area opens the detail view with the bind-time position.
            itemView.findViewById<FrameLayout>(R.id.flContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewDetail(postEntity, adapterPosition)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Binds the avatar, the time and view-count line with two clickable spans, the author line for
    // each post type and the option buttons. The line icons depend on whether the row is outside
    // any group, which means isOnGroup is false and groupID is null.
    @SuppressLint("SetTextI18n")
    private fun bindHeader(postEntity: PostEntity) {
        try {
            // set the image of avatar
            itemView.ivAvatar.setTextAvatar(postEntity.authorName, ContextCompat.getColor(itemView.context, R.color.default_color_avatar))
                .setAvatarFromId(postEntity.authorID)
            // set time and views count
            val mTimeAgo = DateTimeUtil.getTimeAgoLabelForNews(itemView.context, postEntity.publishDate?:DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString()))
            val mContent: SpannableString
            // With views, the format is views2 outside groups and views1 inside. With no views,
            // only the time is shown, followed by " •" outside groups or a space inside.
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
            // The first span covers the time label and reports the post's scope list. The second
            // span covers the rest of the line, the view count, and reports the view count. With a
            // null label the first span is empty and the second starts at index 1.
            mContent.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onPostScopeClick(postEntity.simpleListOrganizationUnit)
                }

                // Both spans draw in the gray text color without underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = itemView.context.resources.getColor(R.color.textGray)
                    ds.isUnderlineText = false
                }
            }, 0, mTimeAgo?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mContent.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onViewCountClick(postEntity.postID, postEntity.totalViewer ?: 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = itemView.context.resources.getColor(R.color.textGray)
                    ds.isUnderlineText = false
                }
            }, mTimeAgo?.length ?: 1, mContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.tvtime.text = mContent
            // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent
            // highlight hides the press flash.
            itemView.tvtime.movementMethod = LinkMovementMethod.getInstance()
            itemView.tvtime.highlightColor = Color.TRANSPARENT
            // Outside groups, the right icon is public or scoped according to isPublicPost; inside
            // groups there is none. The vote and innovation branches below replace these icons and
            // add a left type icon.
            if (!isOnGroup&& (postEntity.groupID ==null))  itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(null,null,itemView.context.getDrawable(if(isPublicPost(postEntity)) R.drawable.ic_group_public else R.drawable.ic_group_has_scope),null)
            else
                itemView.tvtime.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            // set author name , view images or group
            itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
            when (postEntity.postType) {
                PostType.TYPE_VOTE -> {
                    itemView.tvAuthor.setLinksClickable(true)
                    itemView.tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    // On group screens only the author's name is shown, and a tap anywhere on the
                    // text opens user info.
                    if (itemView.context is GroupActivity ||itemView.context is EmptyGroupActivity ) {
                        itemView.tvAuthor.text = Html.fromHtml(
                            String.format(
                                itemView.context.getString(R.string.create_poll),
                                htmlText(postEntity.authorName)
                            )
                        )
                        itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) { // nếu không phải là post thuộc group
                            itemView.tvAuthor.text = Html.fromHtml(
                                String.format(
                                    itemView.context.getString(R.string.create_poll),
                                    htmlText(postEntity.authorName)
                                )
                            )

                            itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                        } else {
                            // Name and group line: the user span runs from 0 to the rendered
                            // length of the name-only string, and the group span from there to the
                            // end. Example: name-only text of 10 characters inside a 25-character
                            // full text gives a user span of 0–10 and a group span of 10–25. This
                            // relies on the spannable format beginning with the same text as the
                            // name-only one.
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
                    // Vote posts add the poll icon on the left and keep the scope icon rule.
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
                        itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                    } else {
                       if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                           itemView.tvAuthor.text = Html.fromHtml(
                               String.format(
                                   itemView.context.getString(R.string.share_innovation),
                                   htmlText(postEntity.authorName)
                               )
                           )
                           itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                       }
                        else{
                           // Same split as for polls, using the share_innovation formats.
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

                    // Innovation posts add the light icon on the left.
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
                        itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) { // nếu không phải là post thuộc group
                            itemView.tvAuthor.text = Html.fromHtml(
                                String.format(
                                    itemView.context.getString(R.string.author_name),
                                    htmlText(postEntity.authorName)
                                )
                            )
                            itemView.tvAuthor.setOnClickListener { listener.onClickViewUserInfo(postEntity) }
                        } else {
                            // Same split as above, using the author_name formats.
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
                    itemView.ivAvatar.setImageCheck(null)
                }
            }
            // Taps on the header area and the avatar both open user info.
            itemView.lnHeader.setOnClickListener {
                listener.onClickViewUserInfo(postEntity)
            }
            itemView.ivAvatar.setOnClickListener {
                listener.onClickViewUserInfo(postEntity)
            }
            // set the event when the user clicks change the action on this post
            itemView.ivOption.setOnClickListener {
                listener.onClickPostOption(postEntity, adapterPosition)
            }
            // Outside groups the option button is always visible. Inside a group it is hidden
            // unless actionAvailable is 2 or the post is an accomplishmentDepartment post.
            itemView.ivOption.visibility=if((!isOnGroup||postEntity.actionAvailable!=2)&&isOnGroup&&postEntity.postType!= PostType.accomplishmentDepartment) View.GONE else View.VISIBLE
            // Visible only when the post shows auto options and the user may edit it: someone
            // else's post with canModifiedOtherPost, or the user's own post with
            // canModifiedSelfPost.
            itemView.ivOptionPostAuto.visibility=if(postEntity.isShowPostAutoOption&& (AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost && (user.userID != postEntity.authorID )||(user.userID == postEntity.authorID &&AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost ) ))View.VISIBLE else View.GONE
            itemView.ivOptionPostAuto.setOnClickListener {
                listener.onClickPostOption(postEntity, adapterPosition)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // HTML-escapes names before they go into the formatted strings, so markup in a name shows as
    // text. A null stays null, which String.format prints as "null".
    private fun htmlText(value: String?): String? = value?.let { TextUtils.htmlEncode(it) }

    // Shown only for innovation posts; every other type hides both blocks and returns. The status
    // badge text and colors come from the status code, and an unknown or null code gets the
    // not-evaluated look. EVALUATED changes only the text and keeps whatever colors the view
    // already has.
    private fun bindInitiativeInfo(postEntity: PostEntity) {
        try {
            if (postEntity.postType != PostType.TYPE_INNOVATION) {
                itemView.tvInitiativeStatus.visibility = View.GONE
                itemView.lnInitiativeInfo.visibility = View.GONE
                return
            }

            //Binding initiative status
            itemView.tvInitiativeStatus.visibility = View.VISIBLE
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

            // The detail block appears only when there is an earned value or at least one
            // initiative type.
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
                // Type names are joined with ",", and a null name becomes an empty entry.
                itemView.tvInitiativeType.text =
                    (postEntity.initiativeInfo?.listType?.map {
                        it.initiativeTypeName ?: ""
                    } as ArrayList<String>)
                        .joinWith(",")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Shows the last entry of topComment under the post, or hides the block when comments are
    // locked or there are none. Text, sticker, image and reactions each get their own branch. Both
    // the block and its text open the comment screen.
    private fun bindLastComment(postEntity: PostEntity) {
        try {
            with(itemView) {
                if (postEntity.IsLockComment == true) {
                    findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                    return
                }

                findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
                if (postEntity.topComment.isNullOrEmpty()) {
                    findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                    return
                }

                // The final entry of the list is treated as the latest comment.
                val lastComment = postEntity.topComment?.last() ?: CommentItemEntity()

                findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE

                findViewById<AvatarView>(R.id.avAvatarLastComment).setTextAvatar(
                    lastComment.userName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                    .setAvatarFromId(lastComment.userID)

                findViewById<TextView>(R.id.tvCommentUserName).text =
                    HtmlCompat.fromHtml(lastComment.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

                // The body is parsed from HTML to plain text. A blank result hides the text and
                // removes the bubble background, and the padding changes so the sticker or image
                // lines up without a bubble.
                var contentComment =
                    HtmlCompat.fromHtml(lastComment.body ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
                if (contentComment.isNullOrEmptyOrBlankValue()) {
                    findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnParentComment).background = null
                    findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        0, context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        ),
                        context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    try {
                        if (!MISACommon.isNullOrEmpty(contentComment)) {
                            // Mentions are rendered by buildMention, and smileys are then added to
                            // the text it produced.
                            if (MISACommon.hasMention(contentComment)) {
                                MISACommon.buildMention(
                                    findViewById<TextView>(R.id.tvContent),
                                    contentComment,
                                    context,
                                    null,
                                    R.color.textBlue,
                                    true
                                )
                                val myString =
                                    SpannableString.valueOf(findViewById<TextView>(R.id.tvContent).text)
                                ViewUtils.addSmiles(context, myString)
                                findViewById<TextView>(R.id.tvContent).text = myString
                            } else {
                                // "<3" is replaced before the smiley pass. Newlines become <br> so
                                // they survive the second HTML parse, which would otherwise treat
                                // them as plain whitespace. Example: "hi\nthere" becomes
                                // "hi<br>there" and parses back to "hi\nthere".
                                contentComment = contentComment.replace(
                                    "<3", "(l)"
                                )
                                contentComment = contentComment.replace("\n", "<br>")
                                var textComment =
                                    HtmlCompat.fromHtml(
                                        contentComment,
                                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                                    )
                                    .toString()
                                // Double newlines collapse to one, and a single trailing newline
                                // is dropped before display.
                                textComment = textComment.replace("\n\n", "\n")
                                val myString = SpannableString(textComment)
                                ViewUtils.addSmiles(context, myString)
                                if (myString.endsWith("\n")) {
                                    findViewById<TextView>(R.id.tvContent).text = myString.dropLast(1)
                                } else {
                                    findViewById<TextView>(R.id.tvContent).text = myString
                                }
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }

                    // A comment with text gets the bubble background and symmetric horizontal
                    // padding.
                    findViewById<LinearLayout>(R.id.lnParentComment).background = ContextCompat.getDrawable(
                        context,
                        R.drawable.background_comment_content
                    )
                    findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        context.resources.getDimensionPixelSize(
                            R.dimen._12sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._12sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        )
                    )
                }


                val emotion = lastComment.bodyImage
                if (emotion.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.VISIBLE
                    // Converted stickers whose image field holds an http link load by URL; all
                    // others go through loadStickerDisplay with the emotion entity.
                    if (lastComment.isConvert == true && emotion?.contains("http") == true) {
                        Glide.with(itemView.context)
                            .load(lastComment.getEmotionUrlViaConvert())
                            .apply(RequestOptions.timeoutOf(300000))
                            .into(findViewById<AppCompatImageView>(R.id.ivEmotion))
                    } else {
                        MISACommon.loadStickerDisplay(
                            context,
                            lastComment.emotionEntity,
                            findViewById<AppCompatImageView>(R.id.ivEmotion)
                        )
                    }

                }

                if (lastComment.commentImage.isNullOrEmptyOrBlankValue()) {
                    findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.VISIBLE
                    // The comment image is fitted inside its view with rounded corners and a
                    // 300000 ms timeout.
                    GlideApp.with(itemView.context)
                        .load(MISACommon.getLinkImage(context, lastComment.commentImage))
                        .transform(
                            CenterInside(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                        .apply(RequestOptions.timeoutOf(300000))
                        .into(findViewById<AppCompatImageView>(R.id.imgComment))

                }
                // Also schedules the delayed positioning of the reaction badge.
                setReactionData(user, lastComment)

                findViewById<ConstraintLayout>(R.id.rlCommentBound).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onClickComment(postEntity, adapterPosition, false, true)
                }
                findViewById<TextView>(R.id.tvContent).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onClickComment(postEntity, adapterPosition, false, true)

                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Sets the auto post's text from HTML. rewardInitiative posts get a fixed banner, and every
    // other auto type gets the icon returned by getPostAutoContent.
    private fun displayDataAuto(
        context: Context,
        ivPostAuto: AppCompatImageView?,
        tvPostAutoTitle: TextView?,
        postEntity: PostEntity
    ) {
        try {
            val postAutoContent = postEntity.getPostAutoContent(context)
            tvPostAutoTitle?.text =
                HtmlCompat.fromHtml(postAutoContent.content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            if (postEntity.postType == PostType.rewardInitiative) {
                ivPostAuto?.setImageResource(R.drawable.banner_initiative)
            } else {
                ivPostAuto?.setImageResource(postAutoContent.iconID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    // Shows the news hashtags as clickable spans, the title as plain text and the feature image.
    private fun displayDataNews(
        ivNews: AppCompatImageView?,
        tvNewsTitle: TextView?,
        postEntity: PostEntity,
        tvNewHashTag: TextView?
    ) {
        try {
            tvNewHashTag?.movementMethod = LinkMovementMethod.getInstance();
            tvNewHashTag?.highlightColor = Color.TRANSPARENT
            // A null and an empty tag list both hide the hashtag line.
            if (postEntity.listHashTag == null || postEntity.listHashTag.isNullOrEmpty()) {
                tvNewHashTag?.visibility = View.GONE
            } else {
                tvNewHashTag?.visibility = View.VISIBLE
                // Each tag becomes a blue, non-underlined span followed by a space. Example: tags
                // #a and #b give "#a #b ", and tapping either reports that tag.
                var clickableString = SpannableStringBuilder("")
                postEntity.listHashTag!!.forEach { hashTag ->

                    val spannableString = SpannableString(hashTag.hashTagName)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener.onHashtagClick(hashTag)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.blue_primary)
                            ds.isUnderlineText = false
                        }
                    }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    clickableString = clickableString.append(spannableString).append(" ")
                }
                tvNewHashTag?.text = clickableString
            }

            // Parsed twice: the first pass decodes escaped markup such as "&lt;b&gt;" into "<b>",
            // and the second pass strips those tags. The result is set as a plain string with no
            // styling.
            tvNewsTitle?.text = HtmlCompat.fromHtml(
                HtmlCompat.fromHtml(
                    postEntity.title ?: "",
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()


            // Images stored in MISA load from their dedicated link. Others load from the generic
            // link sized to the screen width. Both cache the resource on disk, cross-fade in, and
            // show a loading placeholder and an error image.
            if (postEntity.featureImageType != null && postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                Glide.with(context)
                    .asBitmap().transition(BitmapTransitionOptions.withCrossFade())
                    .load(postEntity.getFeatureImageLinkFromMISA(context))
                    .apply(RequestOptions.timeoutOf(300000))
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(ivNews!!)
            } else {
                Glide.with(context).asBitmap().transition(BitmapTransitionOptions.withCrossFade())
                    .load(
                        MISACommon.getLinkImage(
                            context,
                            postEntity.featureImage,
                            MISACommon.getScreenWidth(context)
                        )
                    )
                    .apply(RequestOptions.timeoutOf(300000))
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(ivNews!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    //DISPLAY STATUS
    private fun displayDataStatus(
        viewImageStatus: ImageNewFeed?,
        tvStatus: ShowMoreTextView?,
        postEntity: PostEntity
    ) {
        // Fills the status text and image grid. Hashtags are found only when the post lists some.
        // tvStatus!! throws for a null view, and the catch then ends this block's bind.
        try {
            Linkify.addLinks(tvStatus!!, Linkify.ALL)
            tvStatus.setSeeMoreText(
                context.getString(R.string.continue_reading),
                context.getString(R.string.view_less)
            )
            tvStatus.setSeeMoreTextColor(R.color.textGray)
            // Applies the 300-character limit 500 ms later on the current thread's looper, after
            // the content below has been set.
            Handler().postDelayed({
                tvStatus?.setTextMaxLength(300)
            }, 500L)

            // có ảnh thì tách ảnh
            if (postEntity.imagesMapping.isNullOrEmpty()) {
                //hide view ảnh
                viewImageStatus?.visibility = View.GONE
            } else {
                // hiện ảnh
                viewImageStatus?.visibility = View.VISIBLE
                // Each image mapping is converted to a full link before it goes to the image grid.
                val list = kotlin.collections.ArrayList<String>()
                postEntity.imagesMapping?.forEach {
                    list.add(MISACommon.getLinkImage(context, it))
                }
                viewImageStatus?.setData(list)

            }

            // Nếu không có thẻ hash tag thì hiển thị bình thường
            val htmlContent = postEntity.content ?: ""
            // Newlines become an escaped break before two HTML passes. The first pass turns it
            // into literal "<br />" text and renders other markup; the second parses that text.
            // Example: "a\nb" becomes "a&lt;br /&gt;b", then "a<br />b", then "a\nb".
            val parsedContent = HtmlCompat.fromHtml(
                htmlContent.replace("\n", "&lt;br /&gt;"),
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            )
            val data = parsedContent.toString()
            val spanPostContent = HtmlCompat.fromHtml(data, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            val spannableContent = SpannableString(spanPostContent)
            if (!postEntity.listHashTag.isNullOrEmpty()) {
                //tách từ
                val htmlStr = htmlContent.replace("\n", "&lt;br /&gt;")
                    .replace("{#nfhashtag#}", "")
                    .replace("{#endnfhashtag#}", "")

                val parsedContentHashTag = HtmlCompat.fromHtml(
                    htmlStr,
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                )
                val dataGetWord = parsedContentHashTag.toString()
                val htmlResult = HtmlCompat.fromHtml(dataGetWord, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                val spannableStr = SpannableString(htmlResult)

                //lấy các từ đặc biệt
                val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                // Only the matched text is kept; positions are not passed on to the view.
                val list = hashtagPattern.toRegex().findAll(spannableStr).map { it.value }.toList()
                tvStatus.setListener(listener)

                tvStatus.setListHashTag(ArrayList(list))
                var contentAdd = ""
                // Two trailing newlines are trimmed: "ab\n\n" becomes "ab", while "ab\n" is kept
                // as it is.
                if (spannableStr.endsWith("\n\n")) {
                    contentAdd = spannableStr.subSequence(0, spannableStr.length - 2).toString()
                } else {
                    contentAdd = spannableStr.toString()
                }
                tvStatus.setContent(contentAdd)

            } else {
                var contentAdd = ""
                if (spannableContent.endsWith("\n\n")) {
                    contentAdd =
                        spannableContent.subSequence(0, spannableContent.length - 2).toString()
                } else {
                    contentAdd = spannableContent.toString()
                }
                tvStatus.setContent(contentAdd)
            }

            // Visibility follows the raw content, not the parsed text.
            if (!MISACommon.isNullOrEmpty(postEntity.content)) {
                tvStatus.visibility = View.VISIBLE
            } else {
                tvStatus.visibility = View.GONE
            }

            tvStatus.movementMethod = LinkMovementMethod.getInstance()
            tvStatus.setHighlightColor(Color.TRANSPARENT)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    //DISPLAY LIKE VIEW
    private fun View.displayLikeView(postEntity: PostEntity) {
        // Shows the reaction summary only when haveLike finds at least one active reaction that is
        // not angry or sad. The button then shows the current user's active reaction, or the
        // default like look when there is none.
        if (postEntity.postLikes.isNullOrEmpty()) {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivLike)
                .setImageResource(R.drawable.ic_bangtin_like)
            findViewById<TextView>(R.id.tvLike)
                .text = context.getString(R.string.reaction_like)
            findViewById<TextView>(R.id.tvLike)
                .setTextColor(context.resources.getColor(R.color.textGray))
        } else {
            if (haveLike(postEntity.postLikes!!)) {

                findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
                findViewById<ReactionNewsFeedView>(R.id.likeView)
                    .setData(postEntity.postLikes!!)

                // Takes the current user's first active entry; inactive entries left by unliking
                // are skipped.
                var myLike: PostLikeEntity? = null
                val list = postEntity.postLikes
                for (like in list!!) {
                    if (like.userID == user.userID && like.isLike == true) {
                        myLike = like
                        break
                    }
                }
                if (myLike != null) {
                    setLikeAction(
                        findViewById<AppCompatImageView>(R.id.ivLike),
                        findViewById<TextView>(R.id.tvLike),
                        myLike!!
                    )
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLike)
                        .setImageResource(R.drawable.ic_bangtin_like)
                    findViewById<TextView>(R.id.tvLike)
                        .text = context.getString(R.string.reaction_like)
                    findViewById<TextView>(R.id.tvLike)
                        .setTextColor(context.resources.getColor(R.color.textGray))
                }
            } else {
                findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.ic_bangtin_like)
                findViewById<TextView>(R.id.tvLike)
                    .text = context.getString(R.string.reaction_like)
                findViewById<TextView>(R.id.tvLike)
                    .setTextColor(context.resources.getColor(R.color.textGray))
            }
        }
    }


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
        // Title and content go through the same two HTML passes; 16 is the DIV separator flag used
        // elsewhere. Hashtag spans are added only when the post lists hashtags. The time line, the
        // option list or image grid, and the vote buttons follow from inActive, editPost and
        // hasImage.
        try {
            if (entity.title.isNullOrEmptyOrBlankValue()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.title ?: "", 16).toString(), 16).toString()
            }
            val str: String
            if (!entity.content.isNullOrBlank()) {
                tvContent.visibility = View.VISIBLE

                val cont = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.content ?: "", 16).toString(), 16).toString()
                str = cont
                val span = SpannableString(str)

                if (!entity.listHashTag.isNullOrEmpty()) {
                    val spanContent = HtmlCompat.fromHtml(HtmlCompat.fromHtml(entity.content?.replace("{#nfhashtag#}", "").orEmpty().replace("{#endnfhashtag#}", ""), 16).toString(), 16).toString()
                    val spanStr = SpannableString(spanContent)
                    val allHashtagRegex = "\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)".toRegex()
                    // Each match gives its text and start index, and the span covers start to
                    // start plus the text length.
                    val spans = allHashtagRegex.findAll(spanStr).map {
                        HashtagWithStartIndex(hashtagName = it.value, startIndex = it.range.first)
                    }.toList()
                    for (span in spans) {
                        spanStr.setSpan(
                            HashtagSpan(span, this),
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
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.highlightColor = Color.TRANSPARENT
            // Time line: an inactive poll that has not started shows the time-out text for an
            // unlimited end and otherwise "label: from–to" with dd/MM/yyyy dates. An inactive poll
            // that has started always shows the time-out text. An active poll shows the unlimited
            // text or its end time with minutes.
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
            // Only an explicit false selects the text list; a null hasImage goes to the image
            // grid.
            if (entity.pollDetail?.hasImage == false) {
                rcvImage.visibility = View.GONE
                rcvOption.visibility = View.VISIBLE
                // Shows how many options lie past the first four. Example: 7 options shows the
                // remain text with 3.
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
                var isVoted = false
                for (option in entity.pollDetail?.listOption!!) {
                    if (youVoted(option.listVoted)) {
                        isVoted = true
                        break
                    }
                }
                rcvOption.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // isEdit is true when the user has not voted. Row taps and vote callbacks both
                // open the detail view, and the vote-count area opens the vote detail.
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

                // After a vote, the button reads change vote. Tapping it switches to the send
                // look, shows cancel, refreshes the list and opens the detail view.
                if (isVoted) {
                    tvCancel.visibility = View.GONE
                    tvSend.text = context.getString(R.string.change_vote)
                    tvSend.setTextColor(context.resources.getColor(R.color.textBlue))
                    tvSend.setBackgroundResource(R.drawable.selector_button_light_blue)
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
                    // The empty listener replaces any handler left from an earlier bind of this
                    // recycled view.
                    tvSend.setOnClickListener { }
                    tvSend.text = context.getString(R.string.send_vote)
                }
                // Cancel hides itself and calls this method again with the same arguments, which
                // restores the change-vote state.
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
                // The image grid has no send or cancel buttons.
                rlBottomButton.visibility = View.GONE
                rcvImage.visibility = View.VISIBLE
                rcvOption.visibility = View.GONE
                rcvImage.layoutManager = GridLayoutManager(context, 2)
                // The decoration is added only once, because the RecyclerView keeps it across
                // binds of this row.
                if (rcvImage.itemDecorationCount == 0) rcvImage.addItemDecoration(PollImageDecorator(context))
                // With autoSort, the post's own option list is sorted in place by vote count,
                // highest first, before the adapter is built, so the grid shows the top four.
                // sortWith is stable, so ties keep their order. Example: votes [1, 3, 2] become
                // [3, 2, 1].
                if (entity.pollDetail?.autoSort == true) {
                    entity.pollDetail?.listOption?.let {
                        if (it.size > 1)
                            it.sortWith(compareByDescending { option -> option.listVoted?.size ?: 0 })
                    }
                }
                // The detail callback uses the holder's adapterPosition at tap time rather than
                // the position argument.
                val entityAdapter = PollImageAdapter(
                    entity.pollDetail?.listOption!!.size,
                    entity.pollDetail ?: PollDetail(), { _, _ ->
                        listener.onClickViewDetail(entity, adapterPosition)
                    }, { index ->
                        listener.onPollImageClick(entity.pollDetail, index)
                    }
                )
                rcvImage.adapter = entityAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Fills two horizontal file lists from the same attachment list and forwards taps on any file
    // to fileAttachmentClickConsumer. With no attachments both blocks are hidden.
    private fun displayViewAttachment(
        viewAttachmentForDisplay: View,
        postEntity: PostEntity,
        tvAttachCount: TextView,
        rcvAttach: RecyclerView,
        rcvAttachInitiative: RecyclerView,
        viewAttachmentInitiative: View,
        tvAttachInitiativeCount: TextView
    ) {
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
                    // The count is recomputed with the same filter; for example, 2 display files
                    // out of 5 gives a count of 2.
                    tvAttachCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            postEntity.fileAttachments!!.filter {
                                it.typeAttach == 1
                            }.size
                        )
                    rcvAttach.adapter = FileAttachAdapter(ArrayList(postEntity.fileAttachments!!.filter {
                        it.typeAttach == 1
                    })) { fileAttachmentClickConsumer(it) }
                    rcvAttach.layoutManager = LinearLayoutManager(
                        context, RecyclerView.HORIZONTAL, false
                    )
                }
                if (viewInitiative.isEmpty()) {
                    viewAttachmentInitiative.visibility = View.GONE
                } else {
                    viewAttachmentInitiative.visibility = View.VISIBLE
                    tvAttachInitiativeCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            postEntity.fileAttachments!!.filter {
                                it.typeAttach != 1
                            }.size
                        )
                    rcvAttachInitiative.adapter = FileAttachAdapter(ArrayList(postEntity.fileAttachments!!.filter {
                        it.typeAttach != 1
                    })) { fileAttachmentClickConsumer(it) }
                    rcvAttachInitiative.layoutManager = LinearLayoutManager(
                        context, RecyclerView.HORIZONTAL, false
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // True when any entry is active and is neither angry nor sad. Example: [sad, like] gives true,
    // and [angry] alone gives false. return@forEach only skips to the next entry, which does not
    // change the result.
    private fun haveLike(listLike: ArrayList<PostLikeEntity>): Boolean {
        var haveLove = false
        listLike.forEach {
            if (it.isLike == true && it.likeType != LikeType.TYPE_ANGRY && it.likeType != LikeType.TYPE_SAD) {
                haveLove = true
                return@forEach
            }
        }
        return haveLove
    }

    // A null or empty organization unit list counts as public; any listed unit makes the post
    // scoped.
    private fun isPublicPost(postEntity: PostEntity): Boolean {
        var isPublic = true
        try {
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
        if (postEntity.pollDetail?.selectionMode == 1) {
            val listOptionPoll: ArrayList<ListOptionPoll> =
                postEntity.pollDetail?.listOption ?: ArrayList()
            val indexOfVotedOption = listOptionPoll.indexOfFirst { youVoted(it.listVoted) }
            if (indexOfVotedOption != -1) {
                for (voted in listOptionPoll[indexOfVotedOption].listVoted!!) {
                    if (voted.userID == AppPreferences.cacheUser.userID) {
                        listOptionPoll[indexOfVotedOption].listVoted!!.remove(voted)
                        break
                    }
                }
            }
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

    
    // Sets the icon, label and color for like, love, haha and wow. Any other type leaves the
    // button as it was.
    private fun setLikeAction(ivLike: AppCompatImageView?, tvLike: TextView?, myLike: PostLikeEntity,) {
        try {
            when (myLike.likeType) {
                LikeType.TYPE_LIKE -> {
                    ivLike?.setImageResource(R.drawable.ic_bangtin_liked)
                    tvLike?.text = context.getString(R.string.reaction_like)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.likeActiveColor
                        )
                    )
                }
                LikeType.TYPE_LOVE -> {
                    ivLike?.setImageResource(R.drawable.ic_love)
                    tvLike?.text = context.getString(R.string.reaction_love)
                    tvLike?.setTextColor(ContextCompat.getColor(context, R.color.redTag))
                }
                LikeType.TYPE_HAHA -> {
                    ivLike?.setImageResource(R.drawable.ic_haha)
                    tvLike?.text = context.getString(R.string.reaction_laugh)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
                LikeType.TYPE_WOW -> {
                    ivLike?.setImageResource(R.drawable.ic_wow)
                    tvLike?.text = context.getString(R.string.reaction_surprise)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    
    // Fills a hint copy of the reaction display, built with the extra true flag, and the visible
    // one. Positioning runs 150 ms later, so the widths it reads come from a later layout pass.
    private fun setReactionData(user: User, commentItem: CommentItemEntity) {
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint)
            .setViews(user, commentItem.commentsLike ?: ArrayList(), true)
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction)
            .setViews(user, commentItem.commentsLike ?: ArrayList())
        itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).postDelayed({
            setReactionLocation(commentItem)
        }, 150)

    }

    
    // Places the visible reaction badge only when the hint copy is visible, and hides it
    // otherwise. All four anchors are cleared first so constraints from an earlier bind of this
    // row do not stay.
    private fun setReactionLocation(commentItem: CommentItemEntity) {
        if (itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).visibility == View.VISIBLE) {
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility =
                View.VISIBLE
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound))
            set.clear(R.id.rdvReaction, ConstraintSet.TOP)
            set.clear(R.id.rdvReaction, ConstraintSet.BOTTOM)
            set.clear(R.id.rdvReaction, ConstraintSet.START)
            set.clear(R.id.rdvReaction, ConstraintSet.END)
            if (commentItem.isHasAttachment) {
                // The badge is moved below the name when hint width plus attachment icon width
                // minus padding_small exceeds the bound's width; otherwise it sits after the name.
                val isOverLocation =
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).measuredWidth +
                            itemView.findViewById<AppCompatImageView>(R.id.ivAttachComment).width -
                            context.resources.getDimensionPixelSize(R.dimen.padding_small) >
                            itemView.findViewById<View>(R.id.vBound).measuredWidth
                if (isOverLocation) {
                    set.connect(R.id.rdvReaction, ConstraintSet.TOP, R.id.tvCommentName, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.END, R.id.tvCommentName, ConstraintSet.END, 0)
                } else {
                    set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.tvCommentName, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.tvCommentName, ConstraintSet.END, 0)
                }
                set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                if (isOverLocation) {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        0F
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                } else {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                }
            } else {
                // A sticker-only comment anchors the badge to the bottom of the image row, offset
                // from its start by _75sdp.
                if (!commentItem.bodyImage.isNullOrEmpty() && commentItem.body.isNullOrEmptyOrBlankValue()) {
                    set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.lnCommentImg, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.lnCommentImg, ConstraintSet.START, context.resources.getDimensionPixelSize(R.dimen._75sdp))
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                } else {
                    // The badge is moved below the name block when hint width plus bubble width
                    // minus padding_content exceeds the container width. Example: 80 + 600 − 20 =
                    // 660 against 640 puts it below.
                    val isOverLocation =
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).measuredWidth + itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth - context.resources.getDimensionPixelSize(
                            R.dimen.padding_content
                        ) > itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).measuredWidth
                    if (isOverLocation) {
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.TOP,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.END,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.END,
                            0
                        )
                        set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    } else {
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.BOTTOM,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.START,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.END,
                            0
                        )
                    }
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    if (isOverLocation) {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    } else {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            0F
                        // Pulls the badge left by the gap between bubble and container, less
                        // padding_small. Example: container 640, bubble 400, padding 8 and a -4
                        // base give −4 − (240 − 8) = −236.
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat() -
                                    ((itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).measuredWidth -
                                    itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth).toFloat() -
                                context.resources.getDimensionPixelSize(R.dimen.padding_small))
                    }
                }
            }
        } else
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility =
                View.GONE
    }


    // Makes the range from mStartIndex1 to mEndIndex1 open user info and the range from
    // mStartIndex2 to the end open the group screen with the post's groupID. Both are drawn in
    // black without underline. Any exception returns an empty string.
    private fun setSpannableClick(
        postEntity: PostEntity, mContent: Spanned, mStartIndex1: Int,
        mEndIndex1: Int, mStartIndex2: Int
    ): SpannableString {
        return try {
            val string = SpannableString(mContent)
            val clickUserInfoSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onClickViewUserInfo(postEntity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            val clickGroupSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(context, EmptyGroupActivity::class.java)
                    intent.putExtra(MISAConstant.GROUP_ID, postEntity.groupID)
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            string.setSpan(clickUserInfoSpan, mStartIndex1, mEndIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(clickGroupSpan, mStartIndex2, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string
        } catch (e: Exception) {
            MISACommon.handleException(e)
            SpannableString("")
        }
    }
    
    // Plays anim_like on the like icon and, when it ends, starts anim_like_done on the same icon.
    private fun startAnimationLike(view: View) {
        val animation = AnimationUtils.loadAnimation(view.context, R.anim.anim_like)
        val animation2 = AnimationUtils.loadAnimation(view.context, R.anim.anim_like_done)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {}

            // Plays the finishing part of the like animation once the first part ends
            override fun onAnimationEnd(anim: Animation?) {
                view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animation2)
            }

            override fun onAnimationRepeat(anim: Animation?) {}
        })
        animation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {}

            override fun onAnimationEnd(anim: Animation?) {}

            override fun onAnimationRepeat(anim: Animation?) {}
        })
        view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animation)
    }
    
    // True when the current cached user appears in the voter list; a null list or an exception
    // gives false.
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
        return try {
            listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }
    }
}

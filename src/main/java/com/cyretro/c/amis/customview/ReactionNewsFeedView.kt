/*
 * Shows a compact reaction summary for a news feed post: up to three reaction icons plus a label
 * with a count or the current user's name. The constructors inflate a layout into this view and
 * bind the label and the three icon views. setData then tallies like, love, haha and wow reactions
 * and sorts the four counters by count. It shows one icon for each counter that is in use, up to
 * three, falling back to one icon when none is. The counters are shared objects held both in
 * fields and in listCount, so field updates show up in the sorted list.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class ReactionNewsFeedView : LinearLayout {

    lateinit var tvCount: TextView
    lateinit var ivAction1: AppCompatImageView
    lateinit var ivAction2: AppCompatImageView
    lateinit var ivAction3: AppCompatImageView
    /**
     * These four objects are the same instances stored in listCount, so incrementing a field's
     * count also changes the matching list entry.
     */
    var likeCount = CountObject(LikeType.TYPE_LIKE, 0)
    var loveCount = CountObject(LikeType.TYPE_LOVE, 0)
    var hahaCount = CountObject(LikeType.TYPE_HAHA, 0)
    var wowCount = CountObject(LikeType.TYPE_WOW, 0)
    /**
     * Sorting reorders only this list; the fields keep pointing at their own reaction type.
     */
    val listCount = arrayListOf(likeCount, loveCount, hahaCount, wowCount)

    data class CountObject(var type: Int, var count: Int, var icon: Int? = null)

    constructor(context: Context) : super(context) {
        this.initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        try {
            val inflater = LayoutInflater.from(context)
            // With attachToRoot set to true the returned view is this layout, so findViewById
            // searches the inflated children.
            val view = inflater.inflate(R.layout.view_reaction_news_feed, this, true)

            tvCount = view.findViewById(R.id.tvCount)
            ivAction1 = view.findViewById(R.id.ivAction1)
            ivAction2 = view.findViewById(R.id.ivAction2)
            ivAction3 = view.findViewById(R.id.ivAction3)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Any type other than these four leaves the view's previous image in place.
     */
    private fun setImage(view: AppCompatImageView, type: Int) {
        when (type) {
            LikeType.TYPE_LIKE -> view.setImageResource(R.drawable.ic_like_reaction)
            LikeType.TYPE_LOVE -> view.setImageResource(R.drawable.ic_love)
            LikeType.TYPE_HAHA -> view.setImageResource(R.drawable.ic_haha)
            LikeType.TYPE_WOW -> view.setImageResource(R.drawable.ic_wow)
        }
    }

    fun setData(listLike: ArrayList<PostLikeEntity>) {
        try {
            // Counters live across calls, so they are reset first; otherwise each call would add
            // to the previous totals.
            likeCount.count = 0
            loveCount.count = 0
            hahaCount.count = 0
            wowCount.count = 0

            // Angry and sad reactions are not counted
            var total = 0
            listLike.forEach {
                // isLike == true skips both false and null entries.
                if (it.isLike == true && it.likeType != LikeType.TYPE_ANGRY && it.likeType != LikeType.TYPE_SAD) {
                    total += 1
                    when (it.likeType) {
                        LikeType.TYPE_LIKE -> {
                            likeCount.count += 1
                        }
                        LikeType.TYPE_LOVE -> {
                            loveCount.count += 1
                        }
                        LikeType.TYPE_HAHA -> {
                            hahaCount.count += 1
                        }
                        LikeType.TYPE_WOW -> {
                            wowCount.count += 1
                        }
                    }
                }
            }

            if (listCount.count() > 1) {
                // Example: like 3, love 0, haha 0, wow 5 sorts to wow, like, then the two zero
                // counters in their current order.
                listCount.sortByDescending { it.count }
            }

            // The list is sorted descending, so a non-zero third entry means the first two are
            // non-zero as well.
            if (listCount[2].count > 0) {
                ivAction3.visibility = VISIBLE
                setImage(ivAction3, listCount[2].type)
                ivAction2.visibility = VISIBLE
                setImage(ivAction2, listCount[1].type)
                ivAction1.visibility = VISIBLE
                setImage(ivAction1, listCount[0].type)
            } else if (listCount[1].count > 0) {
                ivAction3.visibility = GONE
                ivAction2.visibility = VISIBLE
                setImage(ivAction2, listCount[1].type)
                ivAction1.visibility = VISIBLE
                setImage(ivAction1, listCount[0].type)
            } else {
                ivAction3.visibility = GONE
                ivAction2.visibility = GONE
                ivAction1.visibility = VISIBLE
                setImage(ivAction1, listCount[0].type)
            }

            val currentUser = AppPreferences.cacheUser
            // This uses the same filter as total, so the user's own reaction is already inside
            // total.
            val isUserLike = listLike.any {
                it.userID == currentUser.userID &&
                        it.isLike == true &&
                        !(it.likeType == LikeType.TYPE_ANGRY || it.likeType == LikeType.TYPE_SAD)
            }
            if (isUserLike) {
                // A total of 1 means the user is the only counted reactor, so their name replaces
                // the number.
                if (total == 1) {
                    tvCount.text = currentUser.fullName
                } else {
                    // Example: total 4 passes "3" as the count of other people.
                    tvCount.text = String.format(
                        context.getString(R.string.like_post_description),
                        "${total - 1}"
                    )
                }
            } else {
                tvCount.text = "$total"
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}

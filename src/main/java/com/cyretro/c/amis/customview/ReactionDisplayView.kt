/*
 * Shows the reaction summary for a post: up to three icons for the most-used reaction types, plus
 * the total count. setViews tallies like, love, haha and wow reactions into shared counters,
 * reports the current user's own reaction type through a callback, sorts the counters, and then
 * updates the inflated layout. Angry and sad reactions, and entries not marked as liked, are left
 * out of both the tally and the user's type.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.ReactionNewsFeedView.CountObject
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class ReactionDisplayView : RelativeLayout {
    private val likeCount = CountObject(LikeType.TYPE_LIKE, 0, R.drawable.ic_like_reaction)
    private val loveCount = CountObject(LikeType.TYPE_LOVE, 0, R.drawable.ic_love)
    private val hahaCount = CountObject(LikeType.TYPE_HAHA, 0, R.drawable.ic_haha)
    private val wowCount = CountObject(LikeType.TYPE_WOW, 0, R.drawable.ic_wow)
    /**
     * Holds the same four counters as the fields above. setViews sorts this list in place, so its
     * order changes between calls while each field keeps its meaning.
     */
    private val listCount = arrayListOf(likeCount, loveCount, hahaCount, wowCount)

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        // The layout is inflated without attaching and then added, so the icon and count views
        // that setViews looks up are children of this view.
        addView(LayoutInflater.from(context).inflate(R.layout.item_reactions, this, false))
    }

    fun setViews(
        user: User? = null,
        listReaction: ArrayList<PostLikeEntity>,
        isSetVisible: Boolean = false,
        setReactionTextComplete: ((Int?) -> Unit)? = null
    ) {
        // The counters persist across calls, so they are reset before each tally.
        likeCount.count = 0
        loveCount.count = 0
        hahaCount.count = 0
        wowCount.count = 0
        var likeType: Int? = null
        listReaction.forEach { reaction ->
            if (!user?.userID.isNullOrEmptyOrBlankValue()) {
                if (user?.userID.equals(reaction.userID)) {
                    if (reaction.isLike == true && reaction.likeType != LikeType.TYPE_ANGRY && reaction.likeType != LikeType.TYPE_SAD) {
                        likeType = reaction.likeType
                    }
                }
            }
            if (reaction.isLike == true) {
                if (reaction.likeType != LikeType.TYPE_ANGRY && reaction.likeType != LikeType.TYPE_SAD) {
                    reaction.likeType?.let { type ->
                        when (type) {
                            LikeType.TYPE_LIKE -> likeCount.count += 1
                            LikeType.TYPE_LOVE -> loveCount.count += 1
                            LikeType.TYPE_HAHA -> hahaCount.count += 1
                            LikeType.TYPE_WOW -> wowCount.count += 1
                        }
                    }
                }
            }
        }
        setReactionTextComplete?.invoke(likeType)
        // Example: 3 love, 1 like and 0 of the rest sorts love first, then like. Icon 1 shows
        // love, icon 2 shows like, icon 3 is hidden, and the count reads 4.
        listCount.sortByDescending { it.count }
        var total = 0
        listCount.forEach { reaction ->
            total += reaction.count
        }
        if (total == 0) {
            // The whole view's visibility is changed only when isSetVisible is true; otherwise the
            // caller keeps control of it.
            if (isSetVisible) {
                visibility = GONE
            }
        } else {
            if (isSetVisible) {
                visibility = VISIBLE
            }
            if (listCount[0].count > 0) {
                findViewById<AppCompatImageView>(R.id.ivReaction1).visibility = VISIBLE
                findViewById<AppCompatImageView>(R.id.ivReaction1).setImageResource(
                    listCount[0].icon ?: R.drawable.ic_like_reaction
                )
                if (listCount[1].count > 0) {
                    findViewById<AppCompatImageView>(R.id.ivReaction2).visibility = VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivReaction2).setImageResource(
                        listCount[1].icon ?: R.drawable.ic_like_reaction
                    )
                } else {
                    // Hiding the third icon here too covers a zero second counter. Because the
                    // list is sorted, the third counter is then zero as well.
                    findViewById<AppCompatImageView>(R.id.ivReaction2).visibility = GONE
                    findViewById<AppCompatImageView>(R.id.ivReaction3).visibility = GONE
                }
                if (listCount[2].count > 0) {
                    findViewById<AppCompatImageView>(R.id.ivReaction3).visibility = VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivReaction3).setImageResource(
                        listCount[2].icon ?: R.drawable.ic_like_reaction
                    )
                } else {
                    findViewById<AppCompatImageView>(R.id.ivReaction3).visibility = GONE
                }

                val reactionCount = findViewById<TextView>(R.id.tvReactionCount)
                reactionCount.text = total.toString()

            } else {
                if (isSetVisible) {
                    visibility = GONE
                }
            }
        }
    }
}

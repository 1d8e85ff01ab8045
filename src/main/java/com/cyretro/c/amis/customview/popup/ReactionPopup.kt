/*
 * Shows a transparent popup, as wide as the screen, that hosts a ReactionView and relays the
 * user's choice. At construction it finds the cached user's current reaction in postLikes, then
 * attaches a listener to the ReactionView. The listener swaps the cancel and action hint texts as
 * the pointer moves in or out. It forwards a selected emotion to consumer only when that emotion
 * differs from the current reaction, and it dismisses the popup on selection or dismissal.
 */
package com.cyretro.c.amis.customview.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.reaction.Emotion
import com.cyretro.c.amis.customview.reaction.ReactionView
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

/**
 * Hiển thị danh sách cảm xúc bài đăng
 */
class ReactionPopup(
    val context: Context,
    val postLikes: ArrayList<PostLikeEntity>?,
    consumer: (Emotion) -> Unit
) : PopupWindow() {
    val consumer: (Emotion) -> Unit = consumer
    /**
     * Like type of the cached user's existing reaction, or null when none is found.
     */
    private var currentPostLike: Int? = null

    /**
     * Declared before rootView is assigned, but its callbacks read rootView only when they fire,
     * which is after construction.
     */
    private var reactionListener = object : ReactionView.ReactionListener {
        override fun onMoveIn() {
            rootView?.findViewById<TextView>(R.id.tvCancelDescription)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.tvActionDescription)?.visibility = View.VISIBLE

        }

        override fun onMoveOut() {
            rootView?.findViewById<TextView>(R.id.tvCancelDescription)?.visibility =
                View.VISIBLE
            rootView?.findViewById<View>(R.id.tvActionDescription)?.visibility = View.GONE
        }

        override fun onDismiss() {
            dismiss()
        }

        override fun onSelected(emotion: Emotion?) {
            if (emotion != null) {
                val currentType = emotion.type
                // Example: if the user already reacted with a like type equal to emotion.type,
                // nothing is sent and the popup just closes; a null emotion also only closes it.
                if (this@ReactionPopup.currentPostLike == null || currentType != this@ReactionPopup.currentPostLike) {
                    this@ReactionPopup.consumer.invoke(emotion)
                }
            }
            dismiss()
        }
    }

    private var inflater: LayoutInflater? =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = inflater!!.inflate(R.layout.popup_reaction, null, false)

    init {
        setContentView(rootView)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        height = context.resources.getDimensionPixelOffset(R.dimen._220sdp)
        width = MISACommon.getScreenWidth(context)
        isOutsideTouchable = true
        isFocusable = true
        initView(rootView)
    }

    private fun initView(rootView: View?) {
        try {
            // Runs before the listener is attached, so selections are compared against the user's
            // existing reaction.
            setUpCurrentPostLike()
            val reactionView = rootView!!.findViewById<ReactionView>(R.id.reactionView)
            reactionView.setListener(reactionListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    fun touch(){

    }

    private fun setUpCurrentPostLike() {
        val user = AppPreferences.cacheUser
        // Takes the first entry for the cached user whose isLike is true and skips entries where
        // it is false or null; a null or empty list leaves currentPostLike null, so any non-null
        // selection is forwarded.
        if (postLikes != null && !postLikes.isNullOrEmpty()) {
            for (item in postLikes) {
                if (item.userID == user.userID && item.isLike == true) {
                    currentPostLike = item.likeType
                    break
                }
            }
        }
    }


}

/*
 * Shows a small popup of post actions whose rows appear or hide by post type and by the cached
 * user's newsfeed permissions. The content view is inflated in a field initializer, which runs
 * before the init block, so init can install it and then wire the rows in initView. Each row click
 * disables the row, passes one of the companion codes to consumer and dismisses the popup.
 */
package com.cyretro.c.amis.customview.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

/**
 * Hiển thị dialog hành động trên newsfeed
 */
class NewsFeedActionPopup(val authorId: String, val context: Context, private val postType: Int, consumer: (Int) -> Unit) :
    PopupWindow() {
    private var lnEdit: LinearLayout? = null
    private var lnDelete: LinearLayout? = null
    private var lnShare: LinearLayout? = null
    /**
     * Read once at construction and compared with authorId to decide whether the own-post or the
     * other-post permission applies.
     */
    val user = AppPreferences.cacheUser
    val consumer: (Int) -> Unit = consumer
    private var inflater: LayoutInflater? =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = inflater!!.inflate(R.layout.popup_action_newsfeed, null, false)

    init {
        setContentView(rootView)
        setBackgroundDrawable(null)
        width = context.resources.getDimensionPixelOffset(R.dimen._140sdp)
        isOutsideTouchable = true
        isFocusable = true
        initView(rootView)
    }

    private fun initView(rootView: View?) {
        try {
            lnEdit = rootView?.findViewById(R.id.ln_edit)
            lnEdit?.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(EDIT)
                dismiss()
            }
            lnShare = rootView?.findViewById(R.id.ln_share)
            lnShare?.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(SHARE)
                dismiss()
            }
            lnDelete = rootView?.findViewById(R.id.ln_delete)
            lnDelete?.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(DELETE)
                dismiss()
            }
            // && binds tighter than ||, so edit shows only for status, innovation or vote posts
            // where the matching permission holds; for example, a vote post by someone else shows
            // edit only when canModifiedOtherPost is true.
            lnEdit?.visibility =
                if ((postType == PostType.TYPE_STATUS || postType == PostType.TYPE_INNOVATION || postType == PostType.TYPE_VOTE) && (user.userID == authorId && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost || user.userID != authorId && AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost)
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Delete uses the same author and permission check as edit, but for every post type.
            lnDelete?.visibility = if(user.userID != authorId && AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost ||
                user.userID == authorId && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost) View.VISIBLE else View.GONE
            // Share depends on post type alone, with no permission check.
            lnShare?.visibility =
                if (postType == PostType.TYPE_NEWS || postType == PostType.TYPE_VOTE) View.VISIBLE else View.GONE
            // Set after the visibility changes so the height fits only the rows left visible; the
            // width stays fixed from the dimension resource.
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Codes handed to consumer to name the chosen action.
     */
    companion object {
        const val SHARE = 0
        const val EDIT = 1
        const val DELETE = 2
    }
}

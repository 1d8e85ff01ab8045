/*
 * Shows a bottom sheet of comment actions and reports which one the user taps. The caller
 * registers a consumer through setConsumer, which returns the dialog so the calls can be chained
 * before showing it. In initView, each row's click listener disables the tapped view, passes the
 * matching CommentActionEnum to the consumer and closes the sheet. The close icon dismisses
 * without calling the consumer. After the listeners are set, setUpView shows or hides rows based
 * on ownership, copyability, group membership and admin role.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.comments

import android.view.View

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon

import kotlinx.android.synthetic.main.dialog_comment_action.*

class DialogCommentAction(private val isCommentOwner: Boolean = false,private val isCanCopy:Boolean = false,private val insideGroup:Boolean = false,private val isAdminGroup:Boolean = false) :
    BaseBottomSheetDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_comment_action
    }

    // Stays null until setConsumer is called; with no consumer, a tap only dismisses the sheet.
    private var consumer: ((CommentActionEnum) -> Unit)? = null
    // The consumer runs before the dismiss. Allowing state loss lets the dismiss go through even
    // after the host has saved its state.
    private fun callbackAndDismiss(action: CommentActionEnum) {
        consumer?.invoke(action)
        dismissAllowingStateLoss()
    }
    // The Reply row is never changed here, so it keeps its layout visibility.
    private fun setUpView(isCommentOwner: Boolean, isCanCopyComment:Boolean) {
        lnCopy.visibility = if (isCanCopyComment) View.VISIBLE else View.GONE
        if (isCommentOwner) {
            lnEdit.visibility = View.VISIBLE
            lnDelete.visibility = View.VISIBLE
        } else {
            lnEdit.visibility = View.GONE
            // For a non-owner outside a group, a global news-feed permission decides Delete.
            // Inside a group, isCommentOwner is already false in this branch, so only isAdminGroup
            // decides.
            if(!insideGroup)
                lnDelete.visibility = if (AMISApplication.mInstance.userNewFeedPermission.canDeleteOtherComment) View.VISIBLE else View.GONE
            else
                lnDelete.visibility = if (isCommentOwner || (insideGroup && isAdminGroup)) View.VISIBLE else View.GONE
        }
        // This runs last, so Edit is hidden whenever copying is not allowed, even for the comment
        // owner.
        if(!isCanCopyComment)
            lnEdit.visibility = View.GONE
    }
    override fun initView(rootView: View) {

        ivClose.setOnClickListener {
            MISACommon.disableView(it)
            dismissAllowingStateLoss()
        }
        lnReply.setOnClickListener {
            MISACommon.disableView(it)
            callbackAndDismiss(CommentActionEnum.REPLY)
        }
        lnEdit.setOnClickListener {
            MISACommon.disableView(it)
            callbackAndDismiss(CommentActionEnum.EDIT)
        }
        lnCopy.setOnClickListener {
            MISACommon.disableView(it)
            callbackAndDismiss(CommentActionEnum.COPY)
        }
        lnDelete.setOnClickListener {
            MISACommon.disableView(it)
            callbackAndDismiss(CommentActionEnum.DELETE)
        }
        setUpView(isCommentOwner, isCanCopy)
    }

    // Returns this so a caller can chain it in one expression.
    fun setConsumer(consumer: ((CommentActionEnum) -> Unit)?): DialogCommentAction {
        this.consumer = consumer
        return this
    }

}

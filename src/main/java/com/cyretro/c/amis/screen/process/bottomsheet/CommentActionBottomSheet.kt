/*
 * Shows a bottom sheet of actions for one comment, where edit and delete appear only when
 * isMyComment is true and copy is always offered. Each row disables itself through
 * MISACommon.disableView, dismisses the sheet, and only then calls the matching ICallback method,
 * so the caller acts after the sheet has started closing.
 */
package com.cyretro.c.amis.screen.process.bottomsheet

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon

class CommentActionBottomSheet(val isMyComment: Boolean, val callback: ICallback) : BaseBottomSheetDialogFragment() {
    override fun initView(rootView: View) {
        try {
            // GONE rather than INVISIBLE is used so that the hidden edit and delete rows take no
            // space, leaving copy as the only row for another user's comment.
            requireView().findViewById<LinearLayout>(R.id.lnEdit).visibility =
                if (isMyComment) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback.edit()
            }
            requireView().findViewById<LinearLayout>(R.id.lnCopy).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback.copy()
            }
            requireView().findViewById<LinearLayout>(R.id.lnDelete).visibility =
                if (isMyComment) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback.delete()
            }
        } catch (e: Exception) {
            // If any view lookup throws, the error goes to MISACommon.handleException, and any
            // listeners already set stay in place.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_comment_action
    }

    /**
     * Each row calls exactly one of these methods, after dismiss has been called.
     */
    interface ICallback {
        /**
         * click chỉnh sửa
         */
        fun edit()

        /**
         * click copy
         */
        fun copy()

        /**
         * click xoá bình luận
         */
        fun delete()
    }
}

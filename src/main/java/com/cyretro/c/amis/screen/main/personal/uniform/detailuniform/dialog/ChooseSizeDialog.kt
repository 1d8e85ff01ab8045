/*
 * Shows a list of sizes in a dialog, lets the user pick one, and hands the pick back through a
 * callback only when approve is tapped. initView sets up the list first, then the buttons. The
 * adapter's selection callback overwrites selectSize, and the approve button later passes that
 * value to consumer. Exceptions raised during setup are passed to MISACommon.handleException
 * instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.dialog

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.Size
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.uniform.adapter.SizeUniformAdapter

class ChooseSizeDialog : BaseDialogFragment {
    var listSize: ArrayList<Size>
    var consumer: ((sizeSelected: Size) -> Unit)? = null
    var mAdapter: SizeUniformAdapter? = null
    /**
     * Holds the constructor's preselected size until the adapter reports a new choice, so
     * approving without tapping a row returns the original size.
     */
    var selectSize: Size

    constructor(
        listSize: ArrayList<Size> = arrayListOf(),
        selectSize: Size,
        consumer: ((sizeSelected: Size) -> Unit)? = null
    ) {
        this.listSize = listSize
        this.selectSize = selectSize
        this.consumer = consumer
    }

    override fun getLayoutId(): Int = R.layout.dialog_choose_size

    /**
     * The dialog is the screen width minus the _24sdp dimension, leaving a margin around it.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun initView(view: View) {
        try {
            initRv()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // The close icon and tvCancel both dismiss without calling consumer, so any choice
            // made in the list is discarded.
            view!!.findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            view!!.findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                // If consumer is null, approve only closes the dialog.
                consumer?.invoke(selectSize)
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRv() {
        try {
            view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(requireContext())
            // The adapter receives the current selection so it can mark that row, and the lambda
            // keeps selectSize in step with each tap.
            mAdapter = SizeUniformAdapter(selectSize) {
                selectSize = it
            }
            // With an empty list, the RecyclerView is hidden and rlNoData is shown instead, but
            // the adapter is still attached with no rows.
            if (this.listSize.isEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.rvData).gone()
                view!!.findViewById<RelativeLayout>(R.id.rlNoData).visible()
            } else {
                view!!.findViewById<RecyclerView>(R.id.rvData).visible()
                view!!.findViewById<RelativeLayout>(R.id.rlNoData).gone()
            }
            mAdapter?.mData = listSize
            view!!.findViewById<RecyclerView>(R.id.rvData).adapter = mAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

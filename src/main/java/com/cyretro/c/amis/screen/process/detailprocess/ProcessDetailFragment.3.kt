package com.cyretro.c.amis.screen.process.detailprocess

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    private var listFormLayout: ArrayList<InputConfig> = ArrayList()
    private var adapter: FormAddProcessDelegate? = null
    private var currentProcessStepVersion: NextStepData? = null
    private var isDraft: Boolean = false

    private fun addCommentImage() {
        mActivity.requestPermissionCameras {

            setChoosingAttactment(true)
            mActivity.requestPermissionCameras {
            }
        }
    }


    private fun buildUIWeSign() {
        val signingProcess =
            ProcessCommon.isAttachmentWeSign(
                mPresenter.mData?.stepExecution.isNullOrEmpty(),
                listFormLayout,
                mPresenter.mData?.executionConnected,
                currentProcessStepVersion
            )
        if (signingProcess) {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            // Appends a space and the and_wesign text to the current label; the Processing branch
            // below strips this same suffix.
            val text = tvSend.text.toString() + " " + getString(R.string.and_wesign)
            tvSend.text = text
        } else if (mPresenter.mData?.processExecution?.status?.toInt() == ProcessExecutionEnum.Processing.code) {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            // Removes the suffix added by the signing branch and trims the space that preceded it,
            // so the label returns to its base text.
            tvSend.text =
                tvSend.text.toString().replace(getString(R.string.and_wesign), "").trim()
        }
    }


    private fun checkBottomButtonDraft() {
        try {
            if (isDraft) {
                // Only the draft's creator keeps the bottom buttons; anyone else sees the draft
                // read-only.
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }

                // disable all change
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    listFormLayout.forEach {
                        it.isAllowChange = false
                    }
                    // Every field is locked, but only configs with isShow true are rebound, so
                    // hidden fields stay hidden.
                    adapter?.setData(listFormLayout.filter { it.isShow == true })
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            // requireView throws if the view is gone; such failures go to handleException instead
            // of crashing.
            MISACommon.handleException(e)
        }
    }

}

package com.cyretro.c.amis.screen.process.detailprocess

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.enum_.EActivityLog

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    // region Properties
    private var mProcessStepExecutionId: Int? = null
    private var mIdProcess: Int? = null
    private var isDraft: Boolean = false
    private val adapterPeopleInvolved: MultiTypeAdapter = MultiTypeAdapter()
    private var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()
    private var typeActivityLog = EActivityLog.all
    private var currentStepExecution: StepExecution? = null
    private var adapter: FormAddProcessDelegate? = null
    private var data: FormInputDataTypeObject? = null

    /**
     * Page số
     */
    private var commentPage: Int = 1
    // endregion

    private fun checkButtonMore(response: DetailProcessResponse?) {
        try {
            // With no step execution id, a draft hides the comment box and shows the bottom bar. A
            // completed process, a cancelled process, or one with no step that is active and not
            // hidden hides the bottom bar. Any other status leaves the bar as it was.
            if (mProcessStepExecutionId == null) {
                if (isDraft) {
                    requireView().findViewById<LinearLayout>(R.id.lnComment).gone()
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    checkBottomButtonDraft()
                } else if (response?.processExecution?.status == ProcessExecutionEnum.Complete.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code || mPresenter.mData?.stepExecution?.none { it.isActive == true && it.isHidden == false } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }
            } else if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == getMProcessStepExecutionId() }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value &&
                mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == getMProcessStepExecutionId() }?.executorID == AppPreferences.cacheUser.userID
            ) {
                // This branch is reached only when the current step is waiting to execute and its
                // executor is the cached user.
                var isHideWeSign = false
                // The bar is hidden only if the current step has a connected execution, some step
                // is waiting to sign, and ProcessCommon.isHideBottomWeSign returns true for that
                // connection's status.
                mPresenter.mData?.executionConnected?.find { it.processStepID == getCurrentStepExecution()?.processStepID }
                    ?.let { executionConnect ->
                        if (
                            mPresenter.mData?.stepExecution?.firstOrNull { it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value } != null
                            && (ProcessCommon.isHideBottomWeSign(
                                mPresenter.mData?.executionConnected?.find { executionConnected ->
                                    executionConnected.processStepID == getCurrentStepExecution()?.processStepID
                                }?.status
                            ) == true)
                        ) {
                            isHideWeSign = true
                        }
                    }
                if (isHideWeSign) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                }
            } else {
                // Every other step state hides the bottom bar.
                requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
            }
        } catch (e: Exception) {
            // Errors, such as requireView throwing when the view is already gone, go to
            // handleException instead of propagating.
            MISACommon.handleException(e)
        }
    }

    internal fun checkViewMorePeoRelate() {
        // Only the first three people are listed. For example, 5 employees show 3 rows and the
        // label reports 2 more.
        if (listEmployee.size > 3) {
            // subList returns a view of listEmployee, not a copy.
            adapterPeopleInvolved.items = listEmployee.subList(0, 3)
            adapterPeopleInvolved.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).text =
                getString(R.string.view_more_number, (listEmployee.size - 3).toString())
        } else {
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.GONE
            adapterPeopleInvolved.items = listEmployee
            adapterPeopleInvolved.notifyDataSetChanged()
        }
    }

    private fun copyText(b: String) {
        // The text is copied only when the bottom sheet's callback runs. The clip label is the app
        // name.
        CopyBottomSheet {
            val clipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), b)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager, null)
    }

    /**
     * The send icon's colour and its enabled state are always changed together, so the grey icon
     * is never tappable.
     */
    internal fun enableWriteComment(isEnable: Boolean) {
        try {
            if (isEnable) {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                    .setColorFilter(ContextCompat.getColor(mActivity, R.color.color_button_blue))
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = true
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(mActivity, R.color.gray_dark)
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled =
                    false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    internal fun getAllActivityLog() {
        // The show-more button is hidden while loading. validateButtonShowMoreActivity decides
        // whether it comes back once the total is known.
        requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
        mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { listComment, total ->
            getAllActivityList().addAll(listComment)
            getAdapterActivity().notifyDataSetChanged()
            validateButtonShowMoreActivity(total)
            // The empty state depends on the server total, not on the size of this page.
            if (total == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }
        }
    }

    /**
     * Gộp input config của form với dữ liệu của quy trình rồi gọi kiểm tra bước tự động
     */
    internal fun getAutomationStepChecking() {
        // Input configs from the form adapter go in first, so a form value wins over a process
        // value with the same inputCode.
        val listAllInputConfig: ArrayList<InputConfig> = arrayListOf()
        adapter?.data?.let {
            listAllInputConfig.addAll(it)
        }
        mPresenter.mData?.processExecution?.data?.forEach { inputConfig ->
            if (listAllInputConfig.firstOrNull { it.inputCode == inputConfig.inputCode } == null) {
                listAllInputConfig.add(inputConfig)
            }
        }
        val param = ParamGetNextStep(
            processExecutionID = mPresenter.mData?.processExecution?.processExecutionID,
            processVersionID = mPresenter.mData?.processVersion?.processVersionID,
            inputConfig = listAllInputConfig
        )
        mPresenter.automationStepChecking(param)
    }

}

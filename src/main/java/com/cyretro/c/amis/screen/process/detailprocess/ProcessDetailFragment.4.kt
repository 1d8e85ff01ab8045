package com.cyretro.c.amis.screen.process.detailprocess

import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.ConditionSetting
import com.cyretro.c.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private var adapter: FormAddProcessDelegate? = null
    private var data: FormInputDataTypeObject? = null
    private var currentProcessStepVersion: NextStepData? = null

    private var isApproval: Boolean = false
    private var isComplete: Boolean = false
    private var isForward: Boolean = false
    private var isDraft: Boolean = false
    private var isSend: Boolean = false
    private var currentStepExecution: StepExecution? = null


    /**
     * Picks the bottom bar mode from the loaded process data and sets at most one of the mode
     * flags. Every path inside the try ends in a return, except the terminal-status case at the
     * end.
     */
    private fun checkButtonBottom() {
        try {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            val tvReturn = requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
            val lnBottom = requireView().findViewById<LinearLayout>(R.id.lnBottom)
            // Weight, text color and visibility are reset on each call. An earlier call may have
            // hidden tvReturn and widened tvSend to weight 2.
            val params = tvSend.layoutParams as LinearLayout.LayoutParams
            params.weight = 1.0f
            tvSend.layoutParams = params
            tvReturn.setTextColor(Color.parseColor("#0db2fc"))
            (tvReturn.visible())

            // All flags are cleared first, so a stale mode from a previous call never survives.
            // Each branch below sets at most one of them.
            isApproval = false
            isComplete = false
            isForward = false
            isDraft = false
            isSend = false
            getCurrentStepProcess()
            val executionConnected =
                mPresenter.mData?.executionConnected?.firstOrNull { it.processStepID == getCurrentStepExecution()?.processStepID }
            if (executionConnected != null) {
                val stepExecutionWeSign = mPresenter.mData?.stepExecution?.firstOrNull {
                    it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value
                }
                if (stepExecutionWeSign != null) {
                    val statusExecutionConnected =
                        mPresenter.mData?.executionConnected?.firstOrNull { it.processStepID == getCurrentStepExecution()?.processStepID }?.status
                    if (ProcessCommon.isHideBottomWeSign(statusExecutionConnected)) {
                        lnBottom.gone()
                        return
                    }
                }
            }

            if (currentProcessStepVersion?.conditionSetting != null) {
                // conditionSetting is round-tripped through JSON to get a typed ConditionSetting.
                val cdSetting = currentProcessStepVersion?.conditionSetting?.toJson()?.let {
                    MISACommon.convertJsonToObject(it, ConditionSetting::class.java)
                }
                val movePreviou = cdSetting?.movePrevious
                // Chi co 1 cau hinh tra lai => kiem tra tiep thuoc tinh action
                if (cdSetting != null &&
                    movePreviou != null && movePreviou.size == 1
                ) {
                    // The Return button is hidden only when there is exactly one movePrevious
                    // entry and its action is MovePrev. With two or more entries, Return stays
                    // visible.
                    val cdSettingAction = cdSetting.movePrevious?.firstOrNull()?.action
                    if (cdSettingAction == EnumCurrentStepStatus.MovePrev.value) {

                        //an button Tra lai
                        tvReturn.gone()
                        //set weight cho nut gui
                        params.weight = 2.0f
                        tvSend.layoutParams = params
                    }
                }
            }

            // nếu trạng thái process execution là reject, complete hoặc cancel thì ko cho
            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code &&
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code &&
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code
            ) {

                //neu khong co step execution
                if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    // Check man luu nap
                    isDraft = true
                    tvReturn.setTextColor(Color.parseColor("#616265"))
                    tvReturn.setBackgroundResource(R.drawable.button_gray_process_new)
                    tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                    tvReturn.text = getString(R.string.save_draft)
                    tvSend.text = getString(R.string.send)
                    buildUIWeSign()
                    return
                    //co step execution
                } else {
                    val nextStep = mPresenter.mData
                    //Tim kiem truong processExecution cua nguoi dang nhap
                    var myProcessExecutionStep: StepExecution? = null
                    var itemExecutor: ProcessEmployee? = null
                    if (nextStep?.stepExecution != null) {
                        // Only active steps are searched. The first active step that lists the
                        // logged-in user in executorDetail wins. The inner break stops at the
                        // match, and the check below stops the outer loop.
                        for (itemPE in nextStep.stepExecution!!.filter { x -> x.isActive == true }) {
                            for (itemExecutorDetaild in itemPE.executor?.executorDetail ?: mutableListOf()) {
                                if (itemExecutorDetaild.userID == AppPreferences.cacheUser.userID) {
                                    myProcessExecutionStep = itemPE
                                    itemExecutor = itemExecutorDetaild
                                    break
                                }
                            }

                            //Neu ban trong tien trinh
                            if (itemExecutor != null) {
                                break
                            }
                        }
                    }
                    // These are the approval-completed steps in the same parallel group as the
                    // user's step. If the user has no step, this matches entries whose group id is
                    // null.
                    val lstProcessExecutionStepApproval = mPresenter.mListStepExecution.filter {
                        it.parallelStepGroupID == myProcessExecutionStep?.parallelStepGroupID && it.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                    }

                    if (myProcessExecutionStep != null && myProcessExecutionStep.isApproval == true) {
                        //check nếu là bước cuối cùng mới hiện
                        if (myProcessExecutionStep.processStepID == lstProcessExecutionStepApproval.lastOrNull()?.processStepID || lstProcessExecutionStepApproval.size <= 1) {
                            //Set đỏ cho nút từ chố và xanh cho nút đồng ý, hiển thị text từ chối và đồng ý
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.reject)
                            tvSend.text = getString(R.string.agree)
                            isApproval = true
                            buildUIWeSign()
                            return
                        } else {
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.process_return)
                            tvSend.text = getString(R.string.done2)
                            isForward = true
                            buildUIWeSign()
                            return
                        }

                    } else {
                        // buoc cuoi cung do nguoi dang nhap xu ly
                        if (myProcessExecutionStep?.processStepID == mPresenter.mData?.stepExecution?.lastOrNull()?.processStepID &&
                            mPresenter.mData?.stepExecution?.lastOrNull()?.executorID == AppPreferences.cacheUser.userID
                        ) {
                            // The user closes the process only when their step is not parallel, or
                            // when exactly one step in the list is parallel.
                            if (myProcessExecutionStep?.isParallel != true || mPresenter.mData?.stepExecution?.count { x -> x.isParallel == true } == 1) {
                                tvReturn.setTextColor(Color.parseColor("#ffffff"))
                                tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                                tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                tvReturn.text = getString(R.string.process_return)
                                tvSend.text = getString(R.string.done2)
                                isComplete = true
                                buildUIWeSign()
                                return
                            }
                        }

                        if (myProcessExecutionStep != null) {
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.process_return)
                            tvSend.text = getString(R.string.forward)
                            // The Return/Forward look is applied first. The sortOrder 100 case
                            // below overrides it and calls buildUIWeSign again.
                            buildUIWeSign()
                            // A step with sortOrder 100 gets the Send mode. Return is hidden, and
                            // tvSend takes the full width with weight 2.
                            if (myProcessExecutionStep.sortOrder != null && myProcessExecutionStep.sortOrder == 100) {
                                //set xám cho nút trả lại và xanh cho nút gửi
                                tvReturn.setTextColor(Color.parseColor("#616265"))
                                tvReturn.setBackgroundResource(R.drawable.button_gray_process_new)
                                tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                tvReturn.text = getString(R.string.save_draft)
                                tvSend.text = getString(R.string.send)
                                tvReturn.gone()
                                isSend = true
                                buildUIWeSign()
                                // Set weigth cho nut gui
                                params.weight = 2.0f
                                tvSend.layoutParams = params
                                return
                            } else {
                                //hoan thanh xu ly
                                if (myProcessExecutionStep.processStepID != lstProcessExecutionStepApproval.lastOrNull()?.processStepID && lstProcessExecutionStepApproval.size > 1) {
                                    tvReturn.setTextColor(Color.parseColor("#ffffff"))
                                    tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                                    tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                    tvReturn.text = getString(R.string.process_return)
                                    tvSend.text = getString(R.string.done2)
                                    isForward = true
                                    buildUIWeSign()
                                    return
                                } else {
                                    // rootStep is the last non-hidden step. Only when it is the
                                    // user's step does Send read "done2"; otherwise it keeps
                                    // "forward". buildUIWeSign is not called again on this path.
                                    val rootStep =
                                        (mPresenter as ProcessDetailPresenter).mListStepExecution.findLast { step: StepExecution -> step.isHidden == false }
                                    //check last step
                                    if (rootStep?.processStepID == myProcessExecutionStep.processStepID) {
                                        tvSend.text = getString(R.string.done2)
                                    }
                                    isForward = true
                                    return
                                }
                            }
                        }
                        // nguoi dang nhap khong xu ly buoc nao
                        lnBottom.gone()
                        return
                    }
                }
            }
            // This point is reached only for Reject, Complete or Cancel status. The bar is hidden
            // and every form field is made read-only.
            lnBottom.gone()
            adapter?.data?.forEach {
                it.isAllowChange = false
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            // Any failure is only passed to handleException. Buttons may be left partly
            // configured.
            MISACommon.handleException(ex)
        }
    }

}

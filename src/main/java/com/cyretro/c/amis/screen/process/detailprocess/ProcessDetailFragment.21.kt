package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogAgreeNextStepParallel
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogCompleteProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import kotlin.jvm.internal.Ref

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var data: FormInputDataTypeObject? = null
    private var isApproval = false
    private var isComplete = false
    private var isForward = false

    companion object {
        /**
         * Either id may be null and is then stored in the bundle as null under its key.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    override fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?) {
        try {
            // Opening a post builds a PostEntity that carries only its postID, so
            // PostDetailActivity receives just the id.
            NotifyAfterPostNewFeedDialog(successList, failList) { postID ->
                startActivity(
                    Intent(mActivity,
                        PostDetailActivity::class.java).putExtra("POST_ITEM",
                        PostEntity().apply {
                            this.postID = postID
                        })
                )
            }.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // dialog quy trình
    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            // The default action is Approved. When both flags are set, isApproval is checked last
            // and wins over MoveNext.
            if (isForward || isApproval) {
                var mActionExecution = ActionExecutionEnum.Approved.value
                if (isForward) {
                    mActionExecution = ActionExecutionEnum.MoveNext.value
                }
                if (isApproval) {
                    mActionExecution = ActionExecutionEnum.Approved.value
                }
                // Looks up the current user's active execution. If there is none, currentStep
                // falls back to the first active step version of any kind.
                val mExecutionStepInfo = mPresenter.mData?.stepExecution?.find {
                    it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
                }
                val currentStep = if (mExecutionStepInfo == null) {
                    mPresenter.mData?.processStepVersion?.find {
                        it.isActive == true
                    }
                } else {
                    mPresenter.mData?.processStepVersion?.find {
                        it.isActive == true && it.processStepID == mExecutionStepInfo.processStepID
                    }
                }
                // Next steps that already have a userGroupID are left as they are. Otherwise one
                // is built as a semicolon-joined list of ids from the executor details.
                response?.nextStepData?.forEach { item ->
                    if (item.userGroupID.isNullOrEmpty()) {
                        val nextStepText: StringBuilder = StringBuilder()
                        // The first detail decides the id kind: without a jobPositionID, each
                        // entry uses userGroupID, then jobGroupID, then organizationUnitID.
                        if (item.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                            item.executor?.executorDetail?.forEachIndexed { index, it ->
                                nextStepText.append(it.userGroupID ?: it.jobGroupID
                                ?: it.organizationUnitID)
                                // The separator goes only between entries, so three details give
                                // "a;b;c".
                                if (index != item.executor?.executorDetail?.lastIndex && !item.executor?.executorDetail.isNullOrEmpty()) nextStepText.append(
                                    ";")
                            }
                        } else {
                            if (item.executor?.executorType == EExecutorType.Organization.value) {
                                item.executor?.executorDetail?.forEach {
                                    nextStepText.append(it.organizationUnitID)
                                    // This branch adds ";" after every entry. The trailing one is
                                    // removed by the loop below.
                                    nextStepText.append(";")
                                }
                                item.userGroupID = nextStepText.toString()
                            } else {
                                item.executor?.executorDetail?.forEachIndexed { index, it ->
                                    nextStepText.append(it.jobPositionID ?: it.jobGroupID)
                                    if (index != item.executor?.executorDetail?.lastIndex && !item.executor?.executorDetail.isNullOrEmpty()) nextStepText.append(
                                        ";")
                                }
                            }
                        }
                        var stringSend = nextStepText.toString()
                        // Removes every trailing semicolon, e.g. "12;34;;" becomes "12;34". An
                        // empty string stays empty.
                        while (stringSend.isNotEmpty() && stringSend[stringSend.lastIndex].toString() == ";") {
                            stringSend = stringSend.substring(0, stringSend.lastIndex)
                        }
                        item.userGroupID = stringSend
                    } 
                    // bổ sung add nhóm
                    item.run {
                        // For the two executor types below, the existing executor details are
                        // kept. For any other type they are replaced by a single entry: the
                        // suggested executor, or else the recent choice. If both are null the list
                        // is left empty.
                        when {
                            executor?.executorType == EExecutorType.DirectorManagerment.value -> {

                            }
                            executor?.executorType == EExecutorType.SelectFromPreviousStep.value -> {

                            }
                            else -> {
                                executor?.executorDetail = arrayListOf()
                                (stepSuggestExecutor?.suggestExecutor ?: peopleChosenRecent)?.let {
                                    executor?.executorDetail?.add(it)
                                }
                            }
                        }
                    }
                }
                // These branches return, so the isComplete block below runs only when the forward
                // dialog branch is taken or neither flag is set.
                if (response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletion.value) {
                    DialogAgreeNextStepParallel.newInstance(
                        view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                        SendProcessWithNoteAction(currentStep, this, mActionExecution)
                    ).show(parentFragmentManager, null)
                    return
                } else if (response?.nextStepStatus == NextStepStatusEnum.Completed.value) {
                    DialogCompleteProcess.newInstance(
                        view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                        CompleteStepWithNoteAction(currentStep, mActionExecution, this)
                    ).show(parentFragmentManager, null)
                    return
                } else {
                    // the dialog is held in a reference so that its own callbacks can reach it
                    val dialog = Ref.ObjectRef<DialogIsForwardProcess>()
                    dialog.element = DialogIsForwardProcess.newInstance(
                        mActionExecution,
                        currentStep, response,
                        mPresenter.mListStepExecution,
                        OpenEmployeeChooserAction(dialog, this),
                        ForwardStepCallback(dialog, this, currentStep)
                    ) { note, nextStep,  ->
                        ArrayList<ListActionData>().also { mutableList ->
                            nextStep.nextStepData?.forEach {
                                // A next step with no executor type is sent with type 3.
                                if (it.executor?.executorType == null) {
                                    it.executor?.executorType = 3
                                }
                                // One action is produced per next step, all with currentStep as
                                // the source version and the same note.
                                mutableList.add(
                                    ListActionData(
                                        currentStep?.processStepVersionID,
                                        0,
                                        false,
                                        it.processStepVersionID,
                                        it.executor,
                                        note,
                                    )
                                )
                            }
                        }.also {
                            saveData(mActionExecution, it)
                        }
                    }
                    dialog.element.show(parentFragmentManager, null)
                }
            }
            // Completing targets the last step version that is not hidden. If there is none, a
            // null step version id is sent.
            if (isComplete) {
                val dialog = DialogCompleteProcess.newInstance(
                    view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                ) { note ->
                    ArrayList<ListActionData>().apply {
                        add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.filter { item -> item.isHidden == false }?.lastOrNull()?.processStepVersionID,
                                9,
                                false,
                                null,
                                Executor(),
                                note,
                            )
                        )
                    }.also {
                        saveData(ActionExecutionEnum.Complete.value, it)
                    }
                }
                dialog.show(parentFragmentManager, null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Bundle
import android.os.Handler
import androidx.core.os.bundleOf
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Process detail screen; listens on EventBus for reload events and keeps the approve, forward and
 * complete flags that decide which action a step rejection sends.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    var adapter: FormAddProcessDelegate? = null
    private var bottomStep: StepExecutionBottomSheet? = null
    var data: FormInputDataTypeObject? = null
    private var isApproval = false
    private var isComplete = false
    private var isForward = false
    private var listActionData: ArrayList<ListActionData>? = null
    private var typeAction: Int? = null
    var listFormLayout = ArrayList<InputConfig>()
    var listEmployee = ArrayList<ProcessEmployee>()

    override fun onDestroy() {
        super.onDestroy()
        // The guard keeps EventBus from being asked to unregister a subscriber it never
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onErrorSystemNewFeed() {
        DialogConfirm.newInstance(
            getString(R.string.intro_title_4),
            getString(R.string.error_system_newfeed_process),
            getString(R.string.try_again),
            getString(R.string.complete_step_process),
            {
                // Both buttons resend the last stored action type and list, or 0 and an empty list
                // if none is stored; only the final flag differs.
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), false)
            }, {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), true)
            },
            false
        ).show(parentFragmentManager)

    }

    override fun onNoPermissionNewFeed() {
        WarningProcessDialog(getString(R.string.no_post_newfeed_process), getString(R.string.intro_title_4)) {
            // Only a false result leaves the screen.
            if (!it) mActivity.onBackPressed()
        }.show(parentFragmentManager, null)
    }

    override fun onNoPermissionView() {
        showMessage(getString(R.string.no_permission_view_process))
        mActivity.onBackPressed()
    }

    @Subscribe
    fun onReload(event: OnReloadProcess) {
        // State loss is allowed because the event can arrive after the fragment's state is saved.
        bottomStep?.dismissAllowingStateLoss()
        // The reload runs 1000 ms later on the looper of the thread that delivered the event.
        Handler().postDelayed({
            mPresenter.getProcessDetail(mIdProcess, view = this)
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // The permission call is made only while the application reports itself in the foreground.
        if (AMISApplication.mInstance.isAppOnForceGround()) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    override fun onSuccessBackStep(response: ResponseNextStep?) {
        try {
            var b = ActionExecutionEnum.MovePrevious.value
            if (isForward || isComplete) {
                b = ActionExecutionEnum.MovePrevious.value
            }
            // Approval takes priority, so the action is Rejected for an approver and MovePrevious
            // otherwise.
            if (isApproval) {
                b = ActionExecutionEnum.Rejected.value
            }
            // Shared across all next steps: only a step seen while it is still null takes executors from a previous step
            var stepId: String? = null
            // Next steps are edited in place, so the dialog below receives the already filled
            // executors.
            response?.nextStepData?.forEach { itNextStep ->
                if (itNextStep.peopleChosenRecent != null) {
                    itNextStep.executor?.executorDetail = arrayListOf()
                    val employee = itNextStep.stepSuggestExecutor?.suggestExecutor
                        ?: itNextStep.peopleChosenRecent
                    if (employee != null) {
                        itNextStep.executor?.executorDetail?.add(employee)
                    }
                }
                // The first detail's processStepID picks the step execution to copy from; with no
                // match the list stays empty, and with several the last match wins.
                if (itNextStep.executor?.executorType == EExecutorType.SelectFromPreviousStep.value && stepId == null) {
                    stepId = itNextStep.executor?.executorDetail?.firstOrNull()?.processStepID
                    itNextStep.executor?.executorDetail = arrayListOf()
                    mPresenter.mData?.stepExecution?.forEach {
                        if (it.processStepID == stepId) {
                            itNextStep.executor?.executorDetail = it.executor?.executorDetail
                        }
                    }
                }
                // Without a group, the ids are joined with a trailing ';' each, e.g. job positions
                // 5 and 7 give "5;7;", and the organization unit is used where a job position is
                // null.
                if (itNextStep.userGroupID.isNullOrEmpty()) {
                    val builderjobPositionID = StringBuilder()
                    if (itNextStep.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                        itNextStep.executor?.executorDetail?.forEach {
                            builderjobPositionID.append(it.jobPositionID ?: it.organizationUnitID)
                            builderjobPositionID.append(";")
                        }
                        itNextStep.userGroupID = builderjobPositionID.toString()
                    } else itNextStep.userGroupID = itNextStep.executor?.executorDetail?.firstOrNull()?.userGroupID

                }
                if (itNextStep.executor?.executorType == EExecutorType.Self_Select.value
                    || itNextStep.executor?.executorType == null
                ) {
                    // Self-selected or untyped steps are filled from the suggestion only while
                    // they still have no executor.
                    if (itNextStep.executor?.executorDetail.isNullOrEmpty()) {
                        itNextStep.executor?.executorDetail = arrayListOf()
                        val employee = itNextStep.stepSuggestExecutor?.suggestExecutor
                            ?: itNextStep.peopleChosenRecent
                        if (employee != null) {
                            itNextStep.executor?.executorDetail?.add(employee)
                        }
                    }
                }
            }
            // The handler needs the dialog, which exists only after it is built, so it gets a
            // reference filled in before show.
            val dialogNextStep = Ref.ObjectRef<DialogRejectProcess>()
            val dialog = DialogRejectProcess.newInstance(
                mPresenter.mData?.stepExecution,
                if (isForward || isComplete) getString(R.string.process_return) else getString(R.string.reject),
                response,
                NextStepHandler(dialogNextStep, response, this),
                { notes, it ->
                    val listData = arrayListOf<ListActionData>()
                    // One action entry is built per next step, marked new when the step has no
                    // processStepID yet.
                    it.nextStepData?.forEach { itNextStep ->
                        listData.add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.firstOrNull { fitIsActive -> fitIsActive.isActive == true }?.processStepVersionID,
                                mPresenter.mData?.stepExecution?.firstOrNull {
                                    // The current user's active step status is preferred, then any
                                    // active step's status.
                                    it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
                                }?.currentStepStatus
                                    ?: mPresenter.mData?.stepExecution?.firstOrNull { fitIsActive ->
                                        fitIsActive.isActive == true
                                    }?.currentStepStatus,
                                itNextStep.processStepID == null,
                                itNextStep.processStepVersionID,
                                itNextStep.executor,
                                notes,
                            )
                        )
                    }
                    mPresenter.sendProcessByActionType(
                        false,
                        listEmployee,
                        if (adapter?.data.isNullOrEmpty()) listFormLayout else adapter?.data,
                        b,
                        listData
                    )

                },
            )
            dialogNextStep.element = dialog
            dialog.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessCheckHideStepExecution() {
        checkButtonBottom()
    }

    override fun onSuccessExecutorPermission(
        executor: Executor?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            // The permission's executor type is copied onto the step before it is reassigned.
            currentStepVersion.executor?.executorType = executor?.executorType
            processReassigned(currentStepVersion, currentStep)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * Sets the fields directly and builds no arguments; newBundle gives the same ids as a
         * Bundle.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

}

package com.cyretro.c.amis.screen.process.detailprocess

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private val adapterRequest = MultiTypeAdapter()
    private val adapterPeopleInvolved = MultiTypeAdapter()
    private var mProcessStepExecutionId: Int? = null
    private var currentItem: InputConfig? = null

    var listStepExecution = arrayListOf<StepExecution>()
    var listEmployee = arrayListOf<ProcessEmployee>()
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null

    companion object {

        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?) = bundleOf(
            "ID_PROCESS" to mIdProcess,
            "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
        )

        fun newInstance(
            mIdProcess: Int?,
            callBack: (() -> Unit)?
        ) =
            ProcessDetailFragment().apply {
                this.mIdProcess = mIdProcess
                this.callBack = callBack
            }
    }

    private fun processOpenGallery(type: InputConfig) {
        try {
            // The config is stored before the permission request; the picker allows a single image
            // and reports back with the same config.
            currentItem = type
            mActivity.requestPermissionCameras({
                ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                    .setDoneConsumer(CameraImageCallback(type, this))
                    .show(parentFragmentManager, null)
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý logic hiển thị Owneri, người tham gia, người được ủy quyền
     */
    private fun processPeopleRelate() {
        try {
            // A null peopleInvolved keeps the previous listEmployee.
            mPresenter.mData?.peopleInvolved?.let {
                listEmployee = (it)
            }


            // hiển thị người được view more(người được ủy quyền)
            checkViewMorePeoRelate()
            //Lấy ra người có trạng thái active = true
            var mUserActive = mPresenter.mData?.stepExecution?.filter {
                it.isActive == true && it.executorID == AppPreferences.cacheUser.userID
            } as ArrayList<StepExecution?>?

            if (mUserActive == null) {
                if (mPresenter.mData?.stepExecution?.filter {
                        it.isActive == true
                    }.isNullOrEmpty()
                ) {
                    mUserActive =
                        arrayListOf(mPresenter.mData?.stepExecution?.lastOrNull())
                } else {
                    mUserActive =
                        arrayListOf(mPresenter.mData?.stepExecution?.find { it.isActive == true }
                            ?: StepExecution())
                }
            }


            // The same list backs adapterRequest, so it is emptied first and holds at most one
            // current step after each call.
            listStepExecution.clear()
            mUserActive.firstOrNull()?.let {
                listStepExecution.add(it)
            }
            // neu bước thực hiện đưa vào nhóm bước song song thì hiển thị nút xem thêm
            // neu bước thực hiện không đưa vào nhóm bước song song thì hiển thị nút view more người tham gia xử l
            var check =
                mPresenter.mData?.stepExecution?.firstOrNull { it.parentProcessStepID == null && (it.parallelStepGroupID == mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.parallelStepGroupID && it.isActive == true) }
            // Null group IDs compare equal, so when the first active step has no group, any active
            // top-level step without a group also matches.
            if (check != null) {
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).visible()
            } else {
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).isVisible =
                    mPresenter.mData?.stepExecution?.filter { it.isActive == true }.orEmpty().size > 1
            }
            //neu check.isActive == true => bước hiện tại đag đưa trong danh sách song song thì lấy ra danh sách người thực hiện
            if (mPresenter.mListStepExecution.firstOrNull {
                    it.isActive == true && it.parallelStepGroupID != null
                } != null) {
                var parallelStepGroupIDed =
                    mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.parallelStepGroupID
                // Top-level steps in the active parallel group, minus the one already shown. For
                // example, three steps give "2", while a single step gives 0 and the button is
                // hidden below. A missing step list yields null, which prints as "null" but is
                // hidden the same way.
                var mNumAction =
                    mPresenter.mData?.stepExecution?.filter { it.parentProcessStepID == null && (it.parallelStepGroupID == parallelStepGroupIDed) }
                        ?.size?.minus(
                            1
                        )
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        mNumAction.toString()
                    )
                if ((mNumAction ?: 0) == 0) {
                    this.requireView()
                        .findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
                }
            } else {
                this.requireView().findViewById<TextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        mPresenter.mData?.stepExecution?.filter { it.isActive == true }
                            ?.size?.minus(1).toString()
                    )
                // With no active parallel step in mPresenter.mListStepExecution the button always
                // ends hidden here, so the visibility set above only lasts in the parallel branch.
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
            }
            //Trangj thai ket thuc thi khong hien thi nut xem them
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    mUserActive.isNotEmpty()
            } else this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Draft.code
            //neu tat ca cac trang thai deu la hidden
            if (mPresenter.mData?.stepExecution?.none { it.isActive == true } == true) {
                // Nothing picked yet and no step active: fall back to the last visible step, or
                // for a rejected process to the last visible rejected step.
                if (listStepExecution.isEmpty()) {
                    when {

                        mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code -> {
                            mPresenter.mData?.stepExecution?.findLast {
                                it.isHidden == false && listOf(
                                    EnumProcessStepExecutionStatus.Rejected.value,
                                    EnumProcessStepExecutionStatus.RejectAndFinish.value
                                ).contains(it.processStepExecutionStatus)
                            }
                        }
                        else -> {
                            mPresenter.mData?.stepExecution?.findLast {
                                it.isHidden == false
                            }
                        }
                    }?.apply {
                        // This sets isActive on the step object held in mPresenter.mData, so the
                        // active-executor lookup further down now finds this step.
                        isActive = true
                    }?.let {
                        listStepExecution.add(it)
                    }
                }
            } else {
                // The current user has no active step of their own, so the first active step is
                // shown instead.
                if (listStepExecution.isEmpty()) {
                    mPresenter.mData?.stepExecution?.firstOrNull {
                        it.isActive ?: false
                    }?.let {
                        listStepExecution.add(it)
                    }
                }
            }
            // neu trang thai la da dong y thi set nen hoan thanh khong thi set nen mau xanh
            this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep)
                .setBackgroundResource(
                    if (mPresenter.mData?.processExecution?.status == EnumCurrentStepStatus.Agreed.value) R.drawable.bg_done_border_radius
                    else
                        R.drawable.bg_blue_border_radius
                )
            adapterRequest.items = listStepExecution
            adapterRequest.notifyDataSetChanged()
            //set list người tham gia xử lý
            // hiển thị phần danh sach nguoi tham gia cua toi
            if (mProcessStepExecutionId == null && (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code)) {
                // A draft is always editable by the viewer.
                if (isDraft) {
                    peopleInvolvedHolder?.setClick(true)
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.lnAddMember).visible()
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                    adapterPeopleInvolved.notifyDataSetChanged()
                } else {
                    // Otherwise only the first executor of the active step may add people; the
                    // user IDs are compared ignoring case.
                    if (mPresenter.mData?.stepExecution?.find { it.isActive == true }?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                            AppPreferences.cacheUser.userID,
                            true
                        )
                    ) {
                        peopleInvolvedHolder?.setClick(true)
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.lnAddMember).visible()
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                        adapterPeopleInvolved.notifyDataSetChanged()
                    } else {
                        // Other users see the list read-only, and only if it has entries.
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.rlPeopleInvolved).isVisible =
                            listEmployee.isNotEmpty()
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.lnAddMember).gone()
                    }
                }
            } else {
                // For a finished process or a specific step there is no adding, and the list shows
                // only when it is non-empty.
                this.requireView().findViewById<LinearLayout>(R.id.lnAddMember).gone()
                if (listEmployee.isEmpty()) {
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.rlPeopleInvolved).gone()
                } else this.requireView()
                    .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var isDraft = false

}

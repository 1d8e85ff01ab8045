package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.c.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogCancelProcess
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.detailprocess.popup.DetailOptionPopup
import com.cyretro.c.amis.screen.process.detailprocess.popup.EActionPopup

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    var mIdProcess: Int? = null
    var mProcessStepExecutionId: Int? = null
    var adapter: FormAddProcessDelegate? = null
    var callBack: (() -> Unit)? = null
    var isDraft = false
    var data: FormInputDataTypeObject? = null

    companion object {

        fun newBundle(
            mIdProcess: Int?,
            mProcessStepExecutionId: Int?
        ) : Bundle {
            // These keys must match the ones read when the fragment loads its arguments. Null ids
            // are stored as null values.
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId,
            )
        }

        /**
         * Only the process id and callback are set here. mProcessStepExecutionId stays null, so
         * the menu follows the whole-execution branches.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val processDetailFragment = ProcessDetailFragment()
            processDetailFragment.mIdProcess = mIdProcess
            processDetailFragment.callBack = callBack
            return processDetailFragment
        }
    }

    private fun openOptionDetail() {
        // Any exception, including a null view when the popup is anchored, is passed to
        // handleException, and no popup is shown.
        try {
            val detailOptionPopUp = DetailOptionPopup(requireContext()) { actionPopup ->
                when (actionPopup) {
                    EActionPopup.CLONE -> {
                        // Chuyển sang màn bản sao

                        if (mActivity is AloneFragmentActivity) {
                            mActivity.finish()
                        } else {
                            mActivity.onBackPressed()
                        }
                        AloneFragmentActivity.with(mActivity)
                            .parameters(
                                AddProcessFragment.newBundle(
                                    mPresenter.mData?.processExecution?.processExecutionID.toString(),
                                    ETypeAdd.CLONE.value
                                )
                            )
                            .start(AddProcessFragment::class.java)
                    }
                    EActionPopup.DELETE -> {
                        // xóa qtrinh
                        DialogConfirm.newInstance(
                            getString(R.string.delete_process),
                            getString(R.string.message_delete_process),
                            getString(R.string.delete),
                            getString(R.string.delete),
                            {
                                // The process is deleted only from the confirm button. The second
                                // callback does nothing, so dismissing the dialog keeps the
                                // process.
                                mPresenter.deleteProcess(mIdProcess)
                            },
                            {},
                            true
                        ).show(parentFragmentManager)
                    }
                    EActionPopup.CANCEL -> {
                        val isAttachmentWeSign =  ProcessCommon.isAttachmentWeSign(isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion);
                        if(isAttachmentWeSign){
                            WarningProcessDialog(message = getString(R.string.process_message_wesign), title = getString(R.string.notification_chat)){
                                openBaseUrl()
                            }.show(parentFragmentManager)
                            // This returns from the popup callback only, so the cancel dialog is
                            // never opened while the WeSign warning is shown.
                            return@DetailOptionPopup
                        }
                        // hiển thị popup hủy
                        DialogCancelProcess.newInstance(true){
                            // gọi api hủy qtrinh
                            cancelProcess()
                        }.show(parentFragmentManager, null)
                    }
                    EActionPopup.UNDO -> {
                        // This is the first active step execution from the loaded data. It is null
                        // when no step is active.
                        val current =
                            mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }
                        val currentProcessStepVersion =
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true }
                        // Only when the active step version has sort order 100 does the presenter
                        // check executor permission first. Every other step goes straight to
                        // reassignment.
                        if (currentProcessStepVersion != null && currentProcessStepVersion.sortOrder == 100) {
                            // Gọi api kiểm tra quyền xem toàn phần qtrinh
                            mPresenter.getExecutorPermission(
                                currentProcessStepVersion.processID,
                                current,
                                currentProcessStepVersion
                            )
                        } else {
                            processReassigned(currentProcessStepVersion, current)
                        }
                    }
                    else -> {}
                }
            }
            // If the fragment has no context, the width falls back to 0.
            detailOptionPopUp.width = context?.resources?.getDimensionPixelOffset(R.dimen._200sdp) ?: 0
            // A draft skips all status and permission checks and always offers CLONE and DELETE.
            if (!isDraft) {
                // A rejected execution offers only CLONE. This check runs before the admin check,
                // so admins also get only CLONE here.
                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // Nếu người quyết định qtrinh bị hủy, tạo lại tạo tờ khaic
                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // Either admin flag is enough. Admins get UNDO, CLONE and CANCEL without the
                // executor checks below.
                if (mPresenter.mPermissionAppProcess?.isAdmin?.isBoolean() == true || mPresenter.mPermissionAppProcess?.isAdminApp?.isBoolean() == true) {
                    // Nếu là admin thì có các quyền này
                    if (mProcessStepExecutionId != null) {
                        val checkStatus = mPresenter.mListStepExecution.find {
                            it.processStepExecutionID == mProcessStepExecutionId
                        }
                        if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                        } else {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                        }
                    } else {
                        if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code) {
                                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                                } else {
                                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                                }
                            } else {
                                detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                            }
                        } else {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                        }
                    }
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // currentExecution is the first visible step, active or not.
                // currentExecutionActive must also be active, so the two can be different steps.
                val currentExecution =
                    mPresenter.mListStepExecution.firstOrNull { it.isHidden == false }
                val currentExecutionActive = mPresenter.mListStepExecution.firstOrNull { it.isHidden == false && it.isActive == true }
                val listOption = arrayListOf<EActionPopup>()
                if (currentExecutionActive != null) { // Có bước hiện tại
                    // The user counts as a decision-maker if they are in the executor list of the
                    // first visible active step in mListStepExecution; if not, any visible active
                    // step in mData.stepExecution that lists them also counts.
                    val isCurrentExecution =
                        currentExecutionActive.executor?.executorDetail?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } ?: mPresenter.mData?.stepExecution?.firstOrNull {
                            it.isHidden == false && it.isActive == true &&
                                    it.executor?.executorDetail?.firstOrNull { executions -> executions.userID == AppPreferences.cacheUser.userID } != null
                        }
                    if (isCurrentExecution != null) { // Là người có quyền quyết định
                        if (mProcessStepExecutionId != null) {
                            // Nếu ở bước khác bước hiện tại
                            val checkStatus = mPresenter.mListStepExecution.find {
                                it.processStepExecutionID == mProcessStepExecutionId
                            }
                            if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                listOption.add(EActionPopup.UNDO)
                            }
                            listOption.add(EActionPopup.CLONE)
                        } else {
                            // A completed execution offers no UNDO. CLONE is always offered to a
                            // decision-maker.
                            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                listOption.add(EActionPopup.UNDO)
                            }
                            listOption.add(EActionPopup.CLONE)
                        }
                    } else {
                        // Without full view, this branch adds only UNDO. CLONE can still be added
                        // by the visible-step check further down.
                        if (mPresenter.mIsCheckShowOption) { // Nếu không được xem toàn phần
                            if (mProcessStepExecutionId != null) {
                                // Nếu ở bước khác bước hiện tại
                                val checkStatus = mPresenter.mListStepExecution.find {
                                    it.processStepExecutionID == mProcessStepExecutionId
                                }
                                if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                    listOption.add(EActionPopup.UNDO)
                                }
                            } else {
                                if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                    listOption.add(EActionPopup.UNDO)
                                }
                            }
                        } else {
                            if (EActionPopup.CLONE !in listOption) {
                                listOption.add(EActionPopup.CLONE)
                            }
                        }
                    }
                } else {
                    if (mPresenter.mIsCheckShowOption) { // Nếu không được xem toàn phần
                        if (mProcessStepExecutionId != null) {
                            // Nếu ở bước khác bước hiện tại
                            val checkStatus = mPresenter.mListStepExecution.find {
                                it.processStepExecutionID == mProcessStepExecutionId
                            }
                            if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                listOption.add(EActionPopup.UNDO)
                            }
                        } else {
                            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                listOption.add(EActionPopup.UNDO)
                            }
                        }
                    } else {
                        if (EActionPopup.CLONE !in listOption) {
                            listOption.add(EActionPopup.CLONE)
                        }
                    }
                }
                // CANCEL is added only when the user is an executor of the first visible step and
                // that step is active. Otherwise CLONE is added if it is not already in the list.
                // The list order is the order shown in the popup.
                if (currentExecution != null) {
                    if (currentExecution.executor?.executorDetail?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null && currentExecution.isActive == true) {
                        listOption.add(EActionPopup.CANCEL)
                    } else if (EActionPopup.CLONE !in listOption) {
                        listOption.add(EActionPopup.CLONE)
                    }
                }
                detailOptionPopUp.setUpData(listOption)
            } else {
                detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.DELETE))
            }
            detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(detailOptionPopUp)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}

package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

class AddEditLateInEarlyOutFragment constructor() : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView, IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    private lateinit var mLateInEarlyOut: LateInEarlyOut
    private var mProcess: ApplicationProcessApproval? = null
    private var ofMe: Boolean? = false

    private fun onSaveDraftClick(view: View) {
        // When sending is not allowed, the draft button is disabled and nothing is saved; a
        // disabled TextView takes no further clicks.
        if (!canSendNewUpdateTimeKeeper()) {
            requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
            MISACommon.disableView(view)
            // Both branches save with the same arguments, so a true check only adds a confirmation
            // step; the draft is saved only if the user accepts.
            if (checkSumTimeLateInEarlyOut()) {
                val mDialogConfirmSaveLeaveDate = DialogConfirmSaveLateInEarlyOut()
                mDialogConfirmSaveLeaveDate.setOnClickAccept(object :
                    DialogConfirmSaveLateInEarlyOut.OnClickAccept {
                    override fun onClickSave() {
                        addNewUpdateTimeKeeper(
                            1,
                            4,
                            0
                        )
                    }
                })
                mDialogConfirmSaveLeaveDate.show(requireFragmentManager())
            } else {
                addNewUpdateTimeKeeper(
                    1,
                    4,
                    0
                )
            }
        }
    }

    private fun onSendClick(view: View) {
        MISACommon.disableView(view)
        // An application with status 3 is sent again as waiting for approval
        addNewUpdateTimeKeeper(
            EntityState.EDIT, (if (mLateInEarlyOut.status == 3) {
                // Any other status is sent unchanged, and a null status is sent as 0. The existing
                // lateInEarlyOutID marks this as an edit of the same application.
                ELeaveApplicationStatus.WAITING_APPROVE.code
            } else mLateInEarlyOut.status) ?: 0, mLateInEarlyOut.lateInEarlyOutID
        )
    }

    private fun onRejectClick(listItem: ArrayList<LateInEarlyOut>, view: View) {
        // The current application is appended to the caller's list, which is changed in place.
        listItem.add(mLateInEarlyOut)
        val mRejectJourneyDialog = RejectLateInEarlyOut(
            mLateInEarlyOut.lateInEarlyOutID.toString()
        ) {
            // After a rejection the screen is closed.
            navigator.popFragment()
        }
        mRejectJourneyDialog.show(mActivity.supportFragmentManager)
    }

    private fun onApproveClick(view: View) {
        // A process application whose next step is -1 has had its process changed
        if (!MISACommon.isMisa()) {
            if (mLateInEarlyOut.isProcess == true) {
                if (mLateInEarlyOut.nextStep == -1) {
                    val dialogInfo = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialogInfo.show(childFragmentManager)
                    return
                }
            }
        }
        // Approval waits for the overdue check. A null result shows an error toast, and the
        // approve dialog opens only when isAllValid is true.
        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(
                mLateInEarlyOut.lateInEarlyOutID.toString()
            ) {
                if (it != null) {
                    if (it.isAllValid == true) {
                        val mDialogApprove =
                            ApproveLateInEarlyOutDialog.newInstance(
                                mLateInEarlyOut.lateInEarlyOutID.toString(),
                                ApproveDialogCallback()
                            )
                        mDialogApprove.show(mActivity.supportFragmentManager)
                    } else if (it.isAllExpired == true) {
                        val mDialogError = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        mDialogError.show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            // When isMisa() is true, both the process guard and the overdue check are skipped. The
            // screen closes once approval completes.
            val mDialogApprove =
                ApproveLateInEarlyOutDialog.newInstance(mLateInEarlyOut.lateInEarlyOutID.toString()) {
                    navigator.popFragment()
                }
            mDialogApprove.show(mActivity.supportFragmentManager)
        }
    }

    private fun onForwardClick(view: View) {
        if (!MISACommon.isMisa()) {
            // Unlike approval, this guard depends on mProcess.isApply rather than the
            // application's isProcess flag.
            if (mProcess?.isApply == true) {
                if (mLateInEarlyOut.nextStep == -1) {
                    val dialogInfo = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialogInfo.show(childFragmentManager)
                    return
                } else {
                    val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                        mLateInEarlyOut.employeeID,
                        calculateNextStep(),
                        mLateInEarlyOut.lateInEarlyOutID.toString(),

                        ) {
                        navigator.popFragment()
                    }
                    mEmployeeDialog.show(mActivity.supportFragmentManager)

                }
            } else {
                // Without an applied process, -99 is passed in place of calculateNextStep(), the
                // same value the isMisa() branch uses.
                val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                    mLateInEarlyOut.employeeID,
                    -99,
                    mLateInEarlyOut.lateInEarlyOutID.toString(),

                    ) {
                    navigator.popFragment()
                }
                mEmployeeDialog.show(mActivity.supportFragmentManager)

            }
        } else {
            val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                mLateInEarlyOut.employeeID,
                -99,
                mLateInEarlyOut.lateInEarlyOutID.toString(),

                ) {
                navigator.popFragment()
            }
            mEmployeeDialog.show(mActivity.supportFragmentManager)
        }

    }

    private fun onOptionClick(view: View) {
        // A null ofMe counts as false and shows the owner popup.
        if (ofMe == true) {
            val mApplicationOptionMeTabPopup =
                ItemOptionPopup(mActivity, ItemOptionCallback())
            // The suffix is the subsystem code, a slash and the ID; for example, ID 15 gives
            // "<subSystemCode>/15".
            mApplicationOptionMeTabPopup.setSuffix(
                String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode, mLateInEarlyOut.lateInEarlyOutID)
            )
            // isProcess may come as a number or as a boolean
            mApplicationOptionMeTabPopup.setProcess(
                arrayListOf(1, 1.0, true)
                    .contains(mLateInEarlyOut.isProcess)
            )
            // Both popups get the status through enumOf, so their options follow the same status
            // mapping.
            mApplicationOptionMeTabPopup.setStatus(
                ELeaveApplicationStatus.enumOf(
                    mLateInEarlyOut.status
                )
            )
            mApplicationOptionMeTabPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(mApplicationOptionMeTabPopup)
        } else {
            val mLeaveApplicationOptionMeTabPopup =
                OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionCallback())
            mLeaveApplicationOptionMeTabPopup.setStatus(
                ELeaveApplicationStatus.enumOf(
                    mLateInEarlyOut.status
                )
            )
            mLeaveApplicationOptionMeTabPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(mLeaveApplicationOptionMeTabPopup)

        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }
}

package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView, IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mDayID: StringBuilder? = null
    private var mDayName: StringBuilder? = null
    private var mFromDate: String? = null
    /**
     * Must be assigned before setDataView runs, or reading it throws and the screen stays
     * unfilled.
     */
    internal lateinit var mLateInEarlyOut: LateInEarlyOut
    private var mToDate: String? = null
    private var mWorkingShiftID: StringBuilder? = null
    private var mWorkingShiftName: StringBuilder? = null
    /**
     * Relater values default to empty strings, not null, so a record without relaters leaves them
     * as "".
     */
    private var mListRelaterID = ""
    private var mListRelaterName = ""
    /**
     * Copies mLateInEarlyOut into the views and into the fields below. Any exception, including a
     * null view or an unset mLateInEarlyOut, goes to MISACommon.handleException, and every later
     * step in the block is skipped.
     */
    private fun setDataView() {
        try {
            view!!.findViewById<AvatarView>(R.id.ivSenderAvatar)
                .setAvatarCAndBFromId(mLateInEarlyOut.employeeID)
            view!!.findViewById<TextView>(R.id.tvSenderName).text =
                mLateInEarlyOut.employeeName
            view!!.findViewById<TextView>(R.id.tvSenderOrganization).text =
                mLateInEarlyOut.organizationUnitName
            // A null date is passed as "", so the range is always formatted as two "dd/MM/yyyy
            // HH:mm" values.
            view!!.findViewById<TextView>(R.id.tvDate).text = String.format(
                "%s - %s", DateTimeUtil.convertDateTime(
                    mLateInEarlyOut.fromDate ?: "", "dd/MM/yyyy HH:mm"
                ), DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate ?: "", "dd/MM/yyyy HH:mm")
            )
            // A zero minute count shows as an empty field, not "0". The three blocks below follow
            // the same rule.
            if (mLateInEarlyOut.checkInLateStartTime != 0) {
                view!!.findViewById<EditText>(R.id.edtLateStart)
                    .setText(mLateInEarlyOut.checkInLateStartTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtLateStart).setText("")
            }
            if (mLateInEarlyOut.checkOutEarlyStartBreakTime != 0) {
                view!!.findViewById<EditText>(R.id.edtEarlyOutBreak)
                    .setText(mLateInEarlyOut.checkOutEarlyStartBreakTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).setText("")
            }
            if (mLateInEarlyOut.checkInLateEndBreakTime != 0) {
                view!!.findViewById<EditText>(R.id.edtLateInBreak)
                    .setText(mLateInEarlyOut.checkInLateEndBreakTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtLateInBreak).setText("")
            }
            if (mLateInEarlyOut.checkOutEarlyEndTimeint != 0) {
                view!!.findViewById<EditText>(R.id.edtEarlyOutEnd)
                    .setText(mLateInEarlyOut.checkOutEarlyEndTimeint.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).setText("")
            }
            view!!.findViewById<TextView>(R.id.tvApproval).text =
                mLateInEarlyOut.approvalName
            view!!.findViewById<EditText>(R.id.edtReason).setText(mLateInEarlyOut.reason)
            // the value may arrive as the literal text "null"
            if (!mLateInEarlyOut.applyDayText.equals("null")) {
                if (mLateInEarlyOut.applyDayText.isNullOrEmptyOrBlankValue()) {
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text =
                        ""
                } else {
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text =
                        mLateInEarlyOut.applyDayText
                }
            } else {
                view!!.findViewById<TextView>(R.id.tvApplyFor).text = ""
            }
            view!!.findViewById<TextView>(R.id.tvApplyShift).text =
                mLateInEarlyOut.workingShiftNames

            // When relateNames is null the label is not cleared and keeps its earlier text.
            if (mLateInEarlyOut.relateNames != null) {
                view!!.findViewById<TextView>(R.id.tvRelater).text =
                    mLateInEarlyOut.relateNames
            }
            mApprovalName = mLateInEarlyOut.approvalName
            mApprovalID = mLateInEarlyOut.approvalToID
            mFromDate = mLateInEarlyOut.fromDate
            mToDate = mLateInEarlyOut.toDate
            if (mLateInEarlyOut.relateNames != null) {
                mListRelaterName = mLateInEarlyOut.relateNames!!
            }
            if (mLateInEarlyOut.relateIDs != null) {
                mListRelaterID = mLateInEarlyOut.relateIDs!!
            }
            // The builders only append non-null values, because appending a null String would add
            // the text "null".
            val workingShiftID = StringBuilder("")
            val dayID = StringBuilder("")
            val dayName = StringBuilder("")
            val workingShiftName = StringBuilder("")
            if (mLateInEarlyOut.workingShiftIDs != null) {
                workingShiftID.append(mLateInEarlyOut.workingShiftIDs)
            }
            mWorkingShiftID = workingShiftID
            if (mLateInEarlyOut.workingShiftNames != null) {
                workingShiftName.append(mLateInEarlyOut.workingShiftNames)
            }
            mWorkingShiftName = workingShiftName
            // The shift id preference is cleared only when the id is the literal text "null". A
            // null id does not equal "null", so "" is stored.
            if (mLateInEarlyOut.workingShiftIDs.isNullOrEmptyOrBlankValue()) {
                if (mLateInEarlyOut.workingShiftIDs.equals("null")) {
                    AppPreferences.setString(
                        "APPLY_WORK_SHIFT_ID", null
                    )
                } else {
                    AppPreferences.setString(
                        "APPLY_WORK_SHIFT_ID", mWorkingShiftID.toString()
                    )
                }
            } else {
                AppPreferences.setString(
                    "APPLY_WORK_SHIFT_ID", mWorkingShiftID.toString()
                )
            }
            if (mLateInEarlyOut.applyDay != null) {
                dayID.append(mLateInEarlyOut.applyDay)
            }
            mDayID = dayID
            if (mLateInEarlyOut.applyDay.isNullOrEmptyOrBlankValue()) {
                // Clearing the day id depends on applyDayText being "null", not on applyDay.
                // Otherwise the builder text is stored, which may be empty.
                if (mLateInEarlyOut.applyDayText.equals("null")) {
                    AppPreferences.setString(
                        "APPLY_DAY_ID", null
                    )
                } else {
                    AppPreferences.setString(
                        "APPLY_DAY_ID", mDayID.toString()
                    )
                }
            } else {
                AppPreferences.setString(
                    "APPLY_DAY_ID", mDayID.toString()
                )
            }
            if (mLateInEarlyOut.applyDayText != null) {
                dayName.append(mLateInEarlyOut.applyDayText)
            }
            mDayName = dayName
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

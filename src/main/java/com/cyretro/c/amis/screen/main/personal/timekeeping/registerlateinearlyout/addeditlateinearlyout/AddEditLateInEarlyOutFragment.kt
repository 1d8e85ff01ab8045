package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    private var consumer: (() -> Unit)? = null
    private var editNote: Note? = null
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    var ofMe: Boolean? = false
    private var state = EntityState.ADD

    /**
     * The cache is read once, when the fragment is constructed. Later changes to the cached user
     * are not seen here, but addNewUpdateTimeKeeper reads the cache again for job title, tenant
     * and organization fields.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()
    private var listWork: ArrayList<WorkingShiftEntity> = ArrayList()
    private var mListRelaterID: String = ""
    private var mListRelaterName: String = ""
    private var mFromDate: String? = null
    private var mToDate: String? = null
    private var mTypeIntent: Int? = null
    private var mDayID: StringBuilder? = null
    private var mDayName: StringBuilder? = null
    private var mWorkingShiftID: StringBuilder? = null
    private var mWorkingShiftName: StringBuilder? = null
    lateinit var mLateInEarlyOut: LateInEarlyOut
    private var notePage: Int = 1
    var onClickChooseImageComment: Boolean = false
    private val requestCode = 9999

    /**
     * Lưu người duyệt và người liên quan vào cache tùy chọn người dùng
     */
    private fun addLocalCacheCnBUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        // An existing cache object is reused so that other saved options are kept and only
        // soonlateEmployee is replaced. When nothing is cached yet, fresh objects are created.
        var cacheUserOptionCnB = AppPreferences.getCacheUserOptionCnb()
        var userOptions = cacheUserOptionCnB?.userOptions ?: CnBUserOptionObject()
        userOptions.soonlateEmployee = ChildApplication(
            lateInEarlyOut.approvalToID,
            lateInEarlyOut.approvalName,
            lateInEarlyOut.relateIDs,
            lateInEarlyOut.relateNames
        )
        if (cacheUserOptionCnB == null) {
            cacheUserOptionCnB = CnBUserOption()
        }
        cacheUserOptionCnB.userOptions = userOptions
        AppPreferences.setCacheUserOptionCnB(cacheUserOptionCnB)
    }

    /**
     Thêm mới/ cập nhật dữ liệu đi muộn về sớm
     */
    internal fun addNewUpdateTimeKeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        // Any exception is passed to handleException and no request is sent. This includes a
        // minute field that does not parse as an Int.
        try {
            val userInfo = AppPreferences.getCacheUserCAndB()?.userInfo
            val dateNow =
                DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            // mLateInEarlyOut must be initialised before this call, even when state is 1, because
            // notes is always read from it. When state is 1 the employee fields come from the
            // cached user. Any other value keeps the employee of mLateInEarlyOut. A blank minute
            // field is sent as 0.
            mAddEditLateInEarlyOutParam = AddEditLateInEarlyOutParam(
                jobTitleID = userInfo?.jobTitleID,
                jobTitleName = userInfo?.jobTitleName,
                lateInEarlyOutID = updateTimekeeperID,
                employeeID = if (state == 1) userInfoCAndBResponse?.userInfo?.employeeID
                    ?: 0 else mLateInEarlyOut.employeeID,
                approvalToID = mApprovalID,
                approvalName = mApprovalName,
                status = status,
                fromDate = mFromDate,
                toDate = mToDate,
                dayID = if (!mDayID.isNullOrEmpty()) mDayID.toString() else null,
                dayName = if (!mDayName.isNullOrEmpty()) mDayName.toString() else null,
                workingShiftID = mWorkingShiftID.toString(),
                workingShiftName = mWorkingShiftName.toString(),
                lateStart = if (view!!.findViewById<EditText>(R.id.edtLateStart).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtLateStart).text.toString()
                    .toInt(),
                earlyOutBreak = if (view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                    .toInt(),
                lateInBreak = if (view!!.findViewById<EditText>(R.id.edtLateInBreak).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                    .toInt(),
                earlyOutEnd = if (view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                    .toInt(),
                employeeName = if (state == 1) userInfoCAndBResponse?.userInfo?.fullName
                    ?: "" else mLateInEarlyOut.employeeName,
                relateNames = mListRelaterName,
                relateIDs = mListRelaterID,
                reason = view!!.findViewById<EditText>(R.id.edtReason).text.toString(),
                tenantID = userInfo?.tenantID,
                organizationUnitID = userInfo?.organizationUnitID,
                organizationUnitName = userInfo?.organizationUnitName,
                editedDate = dateNow,
                notes = mLateInEarlyOut.notes,
                entityState = state,
                jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                employeeCode = if (state == 1) userInfoCAndBResponse?.userInfo?.employeeCode.toString() else mLateInEarlyOut.employeeCode
            )
            // The process fields are filled only when MISACommon.isMisa() is false and mProcess
            // applies. Otherwise isProcess is false and step and nextStep are left untouched.
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    mAddEditLateInEarlyOutParam.isProcess = true
                    // Status 4 restarts the approval at step 1. Any other status moves to the next
                    // step.
                    mAddEditLateInEarlyOutParam.step =
                        if (status == 4) 1 else calculateNextStep()
                    mAddEditLateInEarlyOutParam.nextStep = calculateNextStep()
                } else {
                    mAddEditLateInEarlyOutParam.isProcess = false
                }
            } else {
                mAddEditLateInEarlyOutParam.isProcess = false
            }
            mPresenter.addNewLateInEarlyOut(mAddEditLateInEarlyOutParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * This is assigned in addNewUpdateTimeKeeper just before the presenter call. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam

    /**
     * gán người phê duyệt là quản lý trực tiếp nếu có
     *
     */
    private fun bindDirectManager() {
        // Only a positive directManageID replaces the approver. A missing or zero ID leaves
        // mApprovalID and mApprovalName as they were.
        if ((AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID ?: 0) > 0) {
            this.mApprovalID = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID
            this.mApprovalName = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageName
        }
    }

}

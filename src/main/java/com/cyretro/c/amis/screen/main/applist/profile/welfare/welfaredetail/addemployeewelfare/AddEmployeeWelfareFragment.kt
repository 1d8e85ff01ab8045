/*
 * Shows a six-row form for one accompanying relative tied to an employee benefit, in the add, edit
 * or view mode held in isAdd. newInstance sets the fragment's fields before it is shown. initView
 * then sets the header buttons for the mode, wires the clicks, builds listCell in a fixed row
 * order, fills it from dataGroupConfig and asks the presenter for the employee's relatives.
 * Dialogs opened from the rows write their choices back into listCell, pickList and genderID. Add,
 * save and delete read listCell by index into an AccompanyingRelativesWelfareEntity for the
 * presenter, and the success callbacks run callBack and pop the fragment.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter.AddEmployeeWelfareAdapter
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.GenderEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.ItemWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.ItemWelfare.ItemEdit
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.ItemWelfare.ItemTouch
import com.cyretro.c.amis.R
import kotlinx.android.synthetic.main.fragment_add_employee_welfare.view.*
import org.joda.time.DateTime

class AddEmployeeWelfareFragment : BaseFragment<AddEmployeeWelfarePresenter>(),
    IAddEmployeeWelfareContract.IAddEmployeeWelfareView {
    /**
     * Created in initRvAddEmployeeWelfare; until then every notify call through mAdapter?. does
     * nothing.
     */
    private var mAdapter: AddEmployeeWelfareAdapter? = null
    /**
     * Run after a successful save or delete, just before the fragment is popped, so the opening
     * screen can react.
     */
    var callBack: (() -> Unit)? = null
    /**
     * The relative being viewed or edited, or null when adding. Its fields seed the rows, and
     * delete and save copy its IDs into their payloads.
     */
    var dataGroupConfig: AccompanyingRelativesWelfareEntity? = null
    /**
     * Seeded from dataGroupConfig in setUpViewRvEmployeeWelfare and replaced by the gender dialog;
     * stays 0 if neither sets it.
     */
    var genderID = 0
    /**
     * Holds one of the EAddEmployeeWelfare codes. It is passed to the adapter and switched to EDIT
     * from the options popup.
     */
    var isAdd = 0
    var state: Int? = null
    /**
     * Row order is fixed by setViewAddEmployeeWelfare: 0 name and 4 phone and 5 note are ItemEdit,
     * 1 relationship and 2 birthday and 3 gender are ItemTouch. Every index cast in this class
     * depends on that order.
     */
    var listCell: MutableList<ItemWelfare> = mutableListOf()
    /**
     * Replaced by the relationship dialog's choice and passed back to the dialog as the current
     * selection; add and save read its relationshipID.
     */
    var pickList: RelationshipEntiyItem = RelationshipEntiyItem()
    /**
     * Only the count of values added to listBoolean is used, not the value itself.
     */
    var isEditName = true
    val response = arrayListOf<AccompanyingRelativesWelfareEntity>()
    /**
     * Supplies employeeBenefitID to the add, save and delete payloads.
     */
    var detailWelfareEntity = DetailWelfareEntity()
    /**
     * In SEE mode this decides whether ivSave, which opens the edit/delete popup, is shown.
     */
    var isOpenOptionWelfareEmployee = true

    /**
     * Builds a new relative with state 1 from the current row values. Relationship ID and gender
     * ID come from the dialog-held pickList and genderID, not from dataGroupConfig.
     */
    private fun addEmployeeWelfare() {
        try {
            val accompanyingRelativesWelfareEntity = AccompanyingRelativesWelfareEntity(
                fullName = (listCell[0] as ItemEdit).titleContent,
                relationshipID = pickList.relationshipID,
                relationshipName = (listCell[1] as ItemTouch).titleContent,
                birthday = DateTimeUtil.convertServerTime(
                    (listCell[2] as ItemTouch).titleContent?.let {
                        // The row text is parsed as day/month/year, so 05/03/1990 is 5 March, then
                        // reformatted with the server pattern. An empty birthday skips parsing and
                        // a null is passed on.
                        DateTimeUtil.convertStringToDate(it, format = "dd/MM/yyyy")
                    }, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                ),
                genderID = genderID,
                genderName = (listCell[3] as ItemTouch).titleContent,
                mobile = (listCell[4] as ItemEdit).titleContent,
                note = (listCell[5] as ItemEdit).titleContent,
                employeeRelationshipID = dataGroupConfig?.employeeRelationshipID,
                state = 1,
                employeeBenefitID = detailWelfareEntity.employeeBenefitID,

                )
            mPresenter.saveEmployeeWelfare(accompanyingRelativesWelfareEntity)
        } catch (e: Exception) {
            // A ClassCastException from a changed row order would also land here, so nothing is
            // sent.
            MISACommon.handleException(e)
        }

    }

    /**
     * Sets the header for the mode. ADD shows text cancel and tvAdd, EDIT shows text cancel and
     * tvSave, and SEE shows the icon cancel plus an optional ivSave. It also records the mode in
     * isAdd. A code matching none of the three leaves the views unchanged.
     */
    private fun checkViewEdit(add: Int, isOpenOptionWelfareEmployee: Boolean) {
        try {
            when (add) {
                EAddEmployeeWelfare.EDIT.code -> {
                    requireView().ivCancel.visibility = View.GONE
                    requireView().tvCancel.visibility = View.VISIBLE
                    requireView().ivSave.visibility = View.GONE
                    requireView().tvSave.visibility = View.VISIBLE
                    requireView().tvAdd.visibility = View.GONE
                    isAdd = EAddEmployeeWelfare.EDIT.code
                    requireView().tvTitle.text = context?.getString(R.string.tv_edit_accompanyingRelatives)
                }
                EAddEmployeeWelfare.SEE.code -> {
                    requireView().ivCancel.visibility = View.VISIBLE
                    requireView().tvCancel.visibility = View.GONE
                    requireView().tvSave.visibility = View.GONE
                    requireView().tvAdd.visibility = View.GONE
                    // Hiding ivSave here removes the only route to the edit/delete popup wired in
                    // initListener.
                    if (isOpenOptionWelfareEmployee) {
                        requireView().ivSave.visibility = View.VISIBLE
                    } else {
                        requireView().ivSave.visibility = View.GONE
                    }
                    isAdd = EAddEmployeeWelfare.SEE.code
                    requireView().tvTitle.text = context?.getString(R.string.tv_accompanyingRelatives)
                }
                EAddEmployeeWelfare.ADD.code -> {
                    requireView().ivCancel.visibility = View.GONE
                    requireView().tvCancel.visibility = View.VISIBLE
                    requireView().ivSave.visibility = View.GONE
                    requireView().tvSave.visibility = View.GONE
                    requireView().tvAdd.visibility = View.VISIBLE
                    isAdd = EAddEmployeeWelfare.ADD.code
                    requireView().tvTitle.text = context?.getString(R.string.tv_add_accompanyingRelatives)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Picks the action by comparing the row's titleMain with localized strings, so these must
     * match the titles set in setViewAddEmployeeWelfare. Edit rows need no click action here.
     */
    private fun clickItem(item: ItemWelfare) {
        when (item) {
            is ItemTouch -> {
                when (item.titleMain) {
                    getString(R.string.relationship) -> {
                        val dialog = DialogChooseRelationship.newInstance(
                            pickList,
                            {
                                // Keeping the choice lets the dialog preselect it next time, and
                                // add and save send its relationshipID.
                                pickList = it
                                it.relationshipName?.let { relationshipName ->
                                    (listCell[1] as ItemTouch).titleName1 = relationshipName
                                }
                                // Only row 1 changed, so only that row is redrawn.
                                mAdapter?.notifyItemChanged(1)
                            }
                        )
                        dialog.show(childFragmentManager)
                    }
                    getString(R.string.gender) -> {
                        // An empty gender row gives the dialog no preselection. Otherwise the
                        // current choice is rebuilt from the row text and genderID.
                        val item = if ((listCell[3] as ItemTouch).titleName1 == null) {
                            null
                        } else {
                            GenderEntity(
                                name = (listCell[3] as ItemTouch).titleName1,
                                iD = genderID,
                                isChoose = true
                            )
                        }
                        val dialog = DialogRelationshipWelfare.newInstance(
                            true,
                            item,
                            {
                                (listCell[3] as ItemTouch).titleName1 = (it as GenderEntity).name ?: ""
                                // This genderID is what add and save send. Delete instead uses the
                                // loaded record's genderID.
                                genderID = it.iD
                                Log.e("GenderID", genderID.toString())
                                mAdapter?.notifyItemChanged(3)
                            }
                        )
                        dialog.show(childFragmentManager)
                    }
                    getString(R.string.birth_day) -> {
                        // Birthday has no dialog class; the date picker below handles it.
                        processChooseDateTime()
                    }
                }
            }
            is ItemEdit -> {}
        }
    }

    /**
     * Sends the loaded relative with state 2 inside a one-element list. Relationship and gender
     * IDs plus the audit, version and tenant fields are copied from dataGroupConfig rather than
     * from the dialog choices.
     */
    private fun deleteEmployeeWelfare() {
        try {
            val accompanyingRelativesWelfareEntity = AccompanyingRelativesWelfareEntity(
                fullName = (listCell[0] as ItemEdit).titleContent,
                relationshipID = dataGroupConfig?.relationshipID,
                relationshipName = (listCell[1] as ItemTouch).titleContent,
                birthday = DateTimeUtil.convertServerTime(
                    (listCell[2] as ItemTouch).titleContent?.let {
                        DateTimeUtil.convertStringToDate(it, format = "dd/MM/yyyy")
                    }, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                ),
                genderID = dataGroupConfig?.genderID,
                genderName = (listCell[3] as ItemTouch).titleContent,
                mobile = (listCell[4] as ItemEdit).titleContent,
                note = (listCell[5] as ItemEdit).titleContent,
                employeeRelationshipID = dataGroupConfig?.employeeRelationshipID,
                accompanyingStaffID = dataGroupConfig?.accompanyingStaffID,
                state = 2,
                employeeBenefitID = detailWelfareEntity.employeeBenefitID,
                employeeSelfPayment = dataGroupConfig?.employeeSelfPayment,
                companyPayment = dataGroupConfig?.companyPayment,
                createdBy = dataGroupConfig?.createdBy,
                createdDate = dataGroupConfig?.createdDate,
                modifiedBy = dataGroupConfig?.modifiedBy,
                modifiedDate = dataGroupConfig?.modifiedDate,
                editVersion = dataGroupConfig?.editVersion,
                tenantID = dataGroupConfig?.tenantID
            )
            mPresenter.deleteWelfareEmployee(arrayListOf(accompanyingRelativesWelfareEntity))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Both cancel controls pop the fragment. ivSave opens the options popup, and tvAdd and tvSave
     * send the form.
     */
    private fun initListener() {
        try {
            requireView().ivCancel.setOnClickListener {
                navigator.popFragment()
            }
            requireView().tvCancel.setOnClickListener {
                navigator.popFragment()
            }
            requireView().ivSave.setOnClickListener {
                openOptionWelfareEmployee()
            }
            requireView().tvAdd.setOnClickListener {
                // Name is checked before relationship, so when both are empty only the name
                // message appears and nothing is sent.
                if ((listCell[0] as ItemEdit).titleContent.isNullOrEmpty() || (listCell[1] as ItemTouch).titleContent.isNullOrEmpty()) {
                    if ((listCell[0] as ItemEdit).titleContent.isNullOrEmpty()) {
                        MISACommon.showToastError(requireContext(), getString(R.string.validate_name_input))
                    } else {
                        if ((listCell[1] as ItemTouch).titleContent.isNullOrEmpty()) {
                            MISACommon.showToastError(requireContext(), getString(R.string.validate_relationship_input))
                        }
                    }
                } else {
                    addEmployeeWelfare()
                }
            }
            requireView().tvSave.setOnClickListener {
                saveEmployeeWelfare()
            }
            dataGroupConfig?.toJson()?.let { it1 -> Log.e("CheckJson", it1) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Disables the list's own vertical scrolling and hands the adapter the mode and listCell, with
     * clickItem as the row click handler.
     */
    private fun initRvAddEmployeeWelfare() {
        try {
            // Must run before setUpViewRvEmployeeWelfare, because listCell starts empty and
            // indexing it would throw.
            listCell = setViewAddEmployeeWelfare()
            val myLinearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(mActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            mAdapter = AddEmployeeWelfareAdapter(
                mActivity,
                false,
                null,
                isAdd,
                listCell,
                {
                    clickItem(it)
                }
            )
            requireView().rvData.layoutManager = myLinearLayoutManager
            requireView().rvData.adapter = mAdapter
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows the edit/delete menu anchored below ivSave. Edit switches the screen to EDIT without
     * leaving the fragment, and delete sends the record straight away.
     */
    private fun openOptionWelfareEmployee() {
        try {
            val popupWindow = WelfareEmployeePopup(
                mActivity,
                object : WelfareEmployeePopup.IOptionCallBack {
                    override fun onDelete() {
                        deleteEmployeeWelfare()
                    }

                    override fun onEdit() {
                        isAdd = EAddEmployeeWelfare.EDIT.code
                        checkViewEdit(isAdd, isOpenOptionWelfareEmployee)
                        // The adapter keeps its own copy of the mode from construction, so it has
                        // to be updated here before redrawing.
                        mAdapter?.state = isAdd
                        mAdapter?.notifyDataSetChanged()
                    }
                },
            )
            popupWindow.showAsDropDown(requireView().ivSave, 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popupWindow)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Opens a bottom-sheet picker showing day, month and year only. It starts on the birthday in
     * row 2, or on today when that row has no content.
     */
    private fun processChooseDateTime() {
        try {
            val date = if ((listCell[2] as ItemTouch).titleContent == null) {
                DateTime.now().toDate()
            } else {
                DateTimeUtil.convertStringToDate((listCell[2] as ItemTouch).titleContent.toString())
            }
            SingleDateAndTimePickerDialog.Builder(
                requireContext()
            )
                .bottomSheet()
                .curved()
                .defaultDate(date)
                .backgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.background
                    )
                )
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .listener {
                    (listCell[2] as ItemTouch).titleContent =
                        DateTimeUtil.convertServerTime(
                            it,
                            "dd/MM/yyyy"
                        )
                    // The picked date is written back as dd/MM/yyyy, the same format add and save
                    // parse, and only row 2 is redrawn.
                    mAdapter?.notifyItemChanged(2)
                }
                .display()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Updates the loaded relative. Like delete it uses state 2, and the two differ only by the
     * presenter method called. Unlike add, it carries accompanyingStaffID from dataGroupConfig.
     */
    private fun saveEmployeeWelfare() {
        try {
            // relationshipID comes from pickList, which changes only when the relationship dialog
            // returns a choice. genderID likewise changes only through the gender dialog. If the
            // user never opens those dialogs, the loaded record's values are sent.
            val accompanyingRelativesWelfareEntity = AccompanyingRelativesWelfareEntity(
                accompanyingStaffID = dataGroupConfig?.accompanyingStaffID,
                employeeRelationshipID = dataGroupConfig?.employeeRelationshipID,
                fullName = (listCell[0] as ItemEdit).titleContent,
                relationshipID = pickList.relationshipID ?: dataGroupConfig?.relationshipID,
                relationshipName = (listCell[1] as ItemTouch).titleContent,
                birthday = DateTimeUtil.convertServerTime(
                    (listCell[2] as ItemTouch).titleContent?.let {
                        DateTimeUtil.convertStringToDate(it, format = "dd/MM/yyyy")
                    }, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                ),
                genderID = genderID,
                genderName = (listCell[3] as ItemTouch).titleContent,
                mobile = (listCell[4] as ItemEdit).titleContent,
                note = (listCell[5] as ItemEdit).titleContent,
                state = 2,
                employeeBenefitID = detailWelfareEntity.employeeBenefitID,
            )
            mPresenter.saveEmployeeWelfare(accompanyingRelativesWelfareEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the loaded record into the rows. In ADD mode dataGroupConfig is null, so every let is
     * skipped and the rows stay blank.
     */
    private fun setUpViewRvEmployeeWelfare() {
        try {
            dataGroupConfig?.fullName?.let {
                (listCell[0] as ItemEdit).titleEdit1 = it
            }
            dataGroupConfig?.relationshipName?.let {
                (listCell[1] as ItemTouch).titleName1 = it
            }
            dataGroupConfig?.birthday?.let {
                // A birthday that cannot be converted to dd/MM/yyyy leaves row 2 blank instead of
                // showing the raw value.
                val birthday = DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                if (birthday != null) {
                    (listCell[2] as ItemTouch).titleName1 = birthday
                }
            }
            dataGroupConfig?.genderName?.let {
                (listCell[3] as ItemTouch).titleName1 = it
            }
            dataGroupConfig?.genderID?.let {
                genderID = it
            }
            dataGroupConfig?.mobile?.let {
                (listCell[4] as ItemEdit).titleEdit1 = it
            }
            dataGroupConfig?.note?.let {
                (listCell[5] as ItemEdit).titleEdit1 = it
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Creates the six rows in the order every index cast relies on. The red star marks name and
     * relationship, the two fields tvAdd validates, and the forward arrow marks the rows that open
     * dialogs. It also assigns listCell directly as well as returning it.
     */
    private fun setViewAddEmployeeWelfare(): MutableList<ItemWelfare> {
        listCell = mutableListOf(
            ItemWelfare.ItemEdit(
                titleMain = getString(R.string.send_sms_mixing_field_full_name),
                tvRedStarEdit = getString(R.string.red_start),
                isEnable = true
            ),
            ItemTouch(
                titleMain = getString(R.string.relationship),
                tvRedStar = getString(R.string.red_start),
                image = R.drawable.ic_nav_forward,
            ),
            ItemTouch(
                titleMain = getString(R.string.birth_day)
            ),
            ItemTouch(
                titleMain = getString(R.string.gender),
                image = R.drawable.ic_nav_forward,
            ),

            ItemWelfare.ItemEdit(
                titleMain = getString(R.string.tele_phone_number),
                isEnable = true
            ),
            ItemWelfare.ItemEdit(
                titleMain = getString(R.string.notes),
                isEnable = true
            )
        )
        return listCell
    }

    /**
     * Order matters here: checkViewEdit fixes isAdd before the adapter is built with it, and the
     * rows exist before they are filled. The relatives request uses the employeeID from the cached
     * user info.
     */
    override fun initView(view: View) {
        try {
            dataGroupConfig?.toJson()?.let { it1 -> Log.e("isOpenOptionWelfareEmployee", it1) }
            checkViewEdit(isAdd, isOpenOptionWelfareEmployee)
            initListener()
            initRvAddEmployeeWelfare()
            setUpViewRvEmployeeWelfare()
            mPresenter.getEmployeeWelfare(AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same ending as a save: notify the opener, then close.
     */
    override fun onSuccessDeleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity>?) {
        try {
            callBack?.invoke()
            navigator.popFragment()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null response changes nothing. For example, if two relatives share the record's
     * employeeRelationshipID and trimmed full name, the count is 2 and the name stays editable;
     * with exactly one match the name row is greyed and disabled.
     */
    override fun onSuccessGetEmployeeWelfare(response: ArrayList<AccompanyingRelativesWelfareEntity>?) {
        response?.let { listConfig ->
            try {
                // Count relatives with the same relationship and name; exactly one match locks the name field
                val listBoolean = mutableListOf<Boolean>()
                for (entity in listConfig) {
                    if (entity.employeeRelationshipID == dataGroupConfig?.employeeRelationshipID) {
                        if (entity.fullName?.trim().equals(dataGroupConfig?.fullName?.trim())) {
                            listBoolean.add(isEditName)
                        }
                    }
                }
                Log.e("ListBoolean", listBoolean.size.toString())
                // The adapter receives the raw match count, not a flag.
                mAdapter?.isEditName = listBoolean.size
                if (listBoolean.size == 1) {
                    (listCell[0] as ItemEdit).backgroundResource = R.color.color_gray_background
                    (listCell[0] as ItemEdit).isEnable = false
                }
                mAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Runs for both add and save, which share the presenter's saveEmployeeWelfare.
     */
    override fun onSuccessSaveEmployeeWelfare(response: AccompanyingRelativesWelfareEntity?) {
        try {
            callBack?.invoke()
            navigator.popFragment()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Sets the fields directly on the new instance, with dataGroupConfig left null for the add
         * case.
         */
        fun newInstance(
            isAdd: Int,
            isOpenOptionWelfareEmployee: Boolean,
            dataGroupConfig: AccompanyingRelativesWelfareEntity? = null,
            detailWelfareEntity: DetailWelfareEntity,
            callBack: (() -> Unit)?
        ): AddEmployeeWelfareFragment {
            val addEmployeeWelfareFragment = AddEmployeeWelfareFragment()
            addEmployeeWelfareFragment.isAdd = isAdd
            addEmployeeWelfareFragment.isOpenOptionWelfareEmployee = isOpenOptionWelfareEmployee
            addEmployeeWelfareFragment.dataGroupConfig = dataGroupConfig
            addEmployeeWelfareFragment.detailWelfareEntity = detailWelfareEntity
            addEmployeeWelfareFragment.callBack = callBack
            return addEmployeeWelfareFragment
        }
    }

    /**
     * The presenter gets this view and the fragment's compositeDisposable.
     */
    override fun getPresenter(): AddEmployeeWelfarePresenter =
        AddEmployeeWelfarePresenter(
            this,
            compositeDisposable
        )

    override fun getLayoutId(): Int = R.layout.fragment_add_employee_welfare
}

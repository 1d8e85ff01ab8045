/*
 * Shows one mixed list of timekeeping requests (leave, late-in/early-out, overtime, recommended
 * work, timekeeper updates, shift changes and remote timekeeping), with the actions for each row.
 * A flag, isTypeOfMe, picks between owner actions and approval actions for recommended work, and
 * is passed inverted to the presenter and to several detail screens. initView reads the flag,
 * registers on EventBus, builds one holder per entity class in initRecyclerView and then calls
 * getData. getApprovalRequestSuccess then refills the shared items list in a fixed type order. Row
 * taps open screens through navigator, option buttons open popups or confirmation dialogs, and the
 * overridden view methods reload, remove one row, show an error or limit dialog, or post count
 * events.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationState
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.NumberApproveEvent
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.events.UpdateNumberFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.ChangeShiftViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.LateInEarlyOutHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.LeaveApplicationHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.OvertimeHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.TimeKeepRemoteHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder.UpdateTimeKeepHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.OptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import kotlinx.android.synthetic.main.fragment_tab_need_to_approve.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * The view side of TabNeedToApproveOfMePresenter. It asks the presenter for data and for changes,
 * and the overridden interface methods below are where results are handled. Holders, adapter and
 * items are fields so the setup code and those result methods share them.
 */
class TabNeedToApproveOfMeFragment : BaseFragment<TabNeedToApproveOfMePresenter>(),
    ITabNeedToApproveOfMeContact.ITabPublicDetailsView {
    /**
     * Each holder field is filled once in initRecyclerView and registered on the adapter for
     * exactly one entity class. They stay null until then, which is why registration uses !!.
     */
    var leaveApplicationHolder: LeaveApplicationHolder? = null
    var lateInEarlyOutHolder: LateInEarlyOutHolder? = null
    var overtimeHolder: OvertimeHolder? = null
    var recommendedWorkHolder: RecommendedWorkViewHolder? = null
    var updateTimeKeepHolder: UpdateTimeKeepHolder? = null
    var timeKeepHolder: TimeKeepRemoteHolder? = null
    var changeShiftHolder: ChangeShiftViewHolder? = null

    /**
     * One adapter serves all seven entity classes and picks the holder by the runtime class of
     * each element of items.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Backing list for the adapter, holding mixed types. getApprovalRequestSuccess clears and
     * refills it, and removeAttendance shrinks it. Every change here is followed by a notify call
     * on the adapter.
     */
    var items: ArrayList<Any> = arrayListOf()
    /**
     * Handed to LeaveApplicationHolder when it is built. Because the field is nullable, setup
     * falls back to a new empty list.
     */
    var listAllAttendanceType: ArrayList<AttendanceType>? = arrayListOf()


    companion object {
        // The same key is used when writing the flag in newInstance and when reading it in
        // initView.
        private const val ARG_IS_TYPE_OF_ME = "isTypeOfMe"

        fun newInstance(
                isTypeOfMe: Boolean=false
        ): TabNeedToApproveOfMeFragment {
            val args = Bundle()
            val fragment = TabNeedToApproveOfMeFragment()
            args.putBoolean(ARG_IS_TYPE_OF_ME, isTypeOfMe)
            fragment.arguments = args
            // The flag is set on the instance and also kept in the arguments Bundle, so a fragment
            // recreated from its arguments reads it back in initView. Calling newInstance()
            // with no argument gives false.
            fragment.isTypeOfMe = isTypeOfMe
            return fragment
        }
    }
    /**
     * Starts as true, so a fragment made with the plain constructor and no arguments keeps true,
     * while newInstance() with no argument writes false. initView overwrites the field from the
     * arguments when they are present.
     */
    var isTypeOfMe: Boolean = true
    /**
     * The layout must contain rvData and lnNoData, which the synthetic import resolves for
     * initRecyclerView, removeAttendance and getApprovalRequestSuccess.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_need_to_approve
    }

    override fun getPresenter(): TabNeedToApproveOfMePresenter {
        // Builds a presenter bound to this view and to the base class's compositeDisposable.
        return TabNeedToApproveOfMePresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            // getBoolean uses the current field as its default, and ?: keeps the field when
            // arguments is null. The field therefore changes only when the Bundle holds the key.
            isTypeOfMe = arguments?.getBoolean(ARG_IS_TYPE_OF_ME, isTypeOfMe) ?: isTypeOfMe
            // Registering lets ReloadDataFormEvent posts reach onEvent. EventBus throws if the
            // same object registers twice. The catch below would absorb that, but it would also
            // skip the list setup and the first load.
            EventBus.getDefault().register(this)
            // khởi tạo cacs view init
            initRecyclerView()
            //lấy dữ liệu mới nhất
            getData()
        } catch (e: Exception) {
            // An exception from any step above stops the rest of initView and goes to
            // MISACommon.handleException instead of crashing the screen.
            MISACommon.handleException(e)
        }
    }

    /**
     * Each post of ReloadDataFormEvent triggers a full reload, including the one this fragment
     * posts itself in processReject.
     */
    @Subscribe
    fun onEvent(event: ReloadDataFormEvent) {
        getData()
    }

    /**
     * Builds a late-in/early-out request from an existing entity. Its lateInEarlyOutID is sent
     * along. Without a cached user, employeeID falls back to 0 and employeeName to an
     * empty string.
     */
    internal fun addNewUpdateTimeKeeper(entity: LateInEarlyOut, state: Int, status: Int) {
        try {
            // Read once, so userInfo and the employee fields below all come from the same cached
            // object.
            val cacheUserCAndB = AppPreferences.cacheUserCAndB
            val userInfo = cacheUserCAndB?.userInfo

            // applyDate is always today's date from getDateNow, not a value taken from the entity.
            val currentDate = getDateNow()

            val resultParam = AddEditLateInEarlyOutParam(
                    approvalName = entity.approvalName,
                    approvalToID = entity.approvalToID,

                    fromDate = entity.fromDate,
                    toDate = entity.toDate,
                    employeeID = cacheUserCAndB?.userInfo?.employeeID ?: 0,
                    employeeName = cacheUserCAndB?.userInfo?.employeeName ?: "",
                    organizationUnitName = userInfo?.organizationUnitName,
                    tenantID = userInfo?.tenantID,
                    lateInEarlyOutID = entity.lateInEarlyOutID,
                    state = state,
                    workingShiftNames = entity.workingShiftNames,
                    workingShiftIDs = entity.workingShiftIDs,

                    checkInLateStartTime = entity.checkInLateStartTime,
                    checkInLateEndBreakTime = entity.checkInLateEndBreakTime,
                    checkOutEarlyStartBreakTime = entity.checkOutEarlyStartBreakTime,
                    checkOutEarlyEndTimeint = entity.checkOutEarlyEndTimeint,
                    applyDate = currentDate,
                    reason = entity.reason,
                    status = status,

                    applyDay = entity.applyDay,
                    applyDayText = entity.applyDayText,
                    relateIDs = entity.relateIDs,
                    relateNames = entity.relateNames,
            )
            // Nothing in the local list changes here. A refresh depends on a later view callback
            // such as sendUpdateTimeKeeperSuccess, which calls getData.
            mPresenter.sendUpdateTimeKeeper(resultParam)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds an update-timekeeper request from loose values. Check-in and check-out are the fixed
     * strings "06:00" and "17:30", not taken from any parameter, and applyDate is today. Without a
     * cached user, employeeID falls back to 0 and employeeName to an empty string, and the
     * organization and tenant fields become null.
     */
    internal fun addNewUpdateTimeKeeper(
            state: Int,
            status: Int,
            updateTimekeeperID: Int?,
            approvalName: String?,
            approvalID: Int?,
            explanationDate: String?,
            workingShiftID: Int?,
            workingShiftName: String?,
            reason: String?
    ) {
        try {
            val cacheUserCAndB = AppPreferences.cacheUserCAndB
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo

            val currentDate = getDateNow()

            // The presenter method has the same name as in the other overload but takes a
            // different param type.
            val param = UpdateTimeKeeperInsertParam(
                    applyDate = currentDate,
                    approvalName = approvalName,
                    approvalToID = approvalID,
                    checkInStartTime = "06:00",
                    checkOutEndTime = "17:30",
                    employeeID = cacheUserCAndB?.userInfo?.employeeID ?: 0,
                    employeeName = cacheUserCAndB?.userInfo?.employeeName ?: "",
                    explanationDate = explanationDate,
                    organizationUnitID = userInfo?.organizationUnitID,
                    organizationUnitName = userInfo?.organizationUnitName,
                    reason = reason,
                    state = state,
                    status = status,
                    tenantID = userInfo?.tenantID,
                    updateTimekeeperID = updateTimekeeperID,
                    workingShiftID = workingShiftID,
                    workingShiftName = workingShiftName
            )
            mPresenter.sendUpdateTimeKeeper(param)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy ngày hiện tại theo định dạng yyyy-MM-dd
     */
    private fun getDateNow(): String {
        val calendar = Calendar.getInstance()
        // Setting year, month and day to the values just read leaves the calendar as it was. The
        // result is therefore today's date in the device's default time zone. SimpleDateFormat
        // prints the 0-based Calendar.MONTH as a 1-based two-digit MM.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        // A new formatter is made on each call, so no formatter state is shared between calls. It
        // uses the default locale.
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /**
     * Passes the inverted flag: isTypeOfMe true calls getApprovalRequest(false), and false calls
     * it with true. Every reload in this class goes through here, and the list is replaced only
     * when getApprovalRequestSuccess runs.
     */
    internal fun getData() {
        mPresenter.getApprovalRequest(!isTypeOfMe)
    }

    /**
     * hàm khởi tạo RecyclerView
     */
    private fun initRecyclerView() {
        try {
            //khởi tạo các view holder
            rvData.layoutManager = LinearLayoutManager(context)
            // Fixed size tells RecyclerView that changes to the items do not resize the
            // RecyclerView itself.
            rvData.setHasFixedSize(true)

            // Leave rows. A tap opens AddEditAbsentFragment in VIEW state with the inverted flag
            // and a callback bound to this fragment. The two option paths open different popups,
            // both seeded with the status from getStatus_2().
            leaveApplicationHolder = LeaveApplicationHolder(object : LeaveApplicationHolder.ItemListener {
                override fun onClickItem(entity: LeaveApplicationEntity) {
                    navigator.addFragment(R.id.flRoot, AddEditAbsentFragment.newInstance(
                            !isTypeOfMe, EntityState.VIEW, entity, LeaveApplicationLoadDataCallback(this@TabNeedToApproveOfMeFragment)
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: LeaveApplicationEntity) {
                    // The owner popup is anchored with Gravity.BOTTOM, while the user popup below
                    // is anchored without a gravity argument.
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, OwnerLeaveOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = entity.getStatus_2()
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

                override fun onUserApproveOption(optionView: View, entity: LeaveApplicationEntity) {
                    val popup = ItemOptionInListPopup(mActivity, UserLeaveOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = entity.getStatus_2()
                    popup.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(popup)
                }
            }, listAllAttendanceType ?: arrayListOf())

            // Late-in/early-out rows. Unlike the leave rows, the detail screen always gets false
            // and 5 as its first arguments, whatever isTypeOfMe is. Status is mapped from the raw
            // code with ELeaveApplicationStatus.enumOf.
            lateInEarlyOutHolder = LateInEarlyOutHolder(object : LateInEarlyOutHolder.ItemListener {
                override fun onClickItem(entity: LateInEarlyOut) {
                    navigator.addFragment(R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                            false, 5, entity, consumer = LateInEarlyOutLoadDataCallback(this@TabNeedToApproveOfMeFragment)
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, OwnerLateInEarlyOutOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

                override fun onUserApproveOption(optionView: View, entity: LateInEarlyOut) {
                    val popup = ItemOptionInListPopup(mActivity, UserApproveOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(popup)
                }
            })
            // Overtime rows. The detail screen always gets true and 0. onOwnerOption opens
            // ItemOptionInListPopup and onShowOptionPopup opens OwnerLeaveApplicationOptionPopup,
            // so the listener method the holder calls decides which popup appears.
            overtimeHolder = OvertimeHolder(object : OvertimeHolder.ItemListener {
                override fun onClickItem(entity: OverTime) {
                    navigator.addFragment(R.id.flRoot, AddEditOvertime.newInstance(
                            true, 0, entity, OvertimeRefreshCallback(this@TabNeedToApproveOfMeFragment)
                    ))
                }

                override fun onOwnerOption(view: View, entity: OverTime) {
                    val popup = ItemOptionInListPopup(mActivity, OwnerOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(view, 0, 0)
                    MISACommon.dimBehind(popup)
                }

                override fun onShowOptionPopup(view: View, entity: OverTime) {
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, ShowOptionPopupCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

            })
            // Recommended-work rows use lambdas instead of a listener object. A tap opens the
            // detail in VIEW state. The option button goes to processOptionItem when isTypeOfMe is
            // true and to processOptionItemApprove otherwise. isOfMe is set to true on the holder
            // regardless of the flag.
            recommendedWorkHolder = RecommendedWorkViewHolder(consumer = { item ->
                navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(
                        EntityState.VIEW, item, true,
                        NestedLoadDataCallback(this@TabNeedToApproveOfMeFragment)))
            }, optionListener = { item, it ->
                if (isTypeOfMe) processOptionItem(item, it) else processOptionItemApprove(item, it)
            }).also { it.isOfMe = true }


            // Timekeeper-update rows pass ofMe as the inverted flag, matching the value getData
            // sends.
            updateTimeKeepHolder = UpdateTimeKeepHolder(object : UpdateTimeKeepHolder.ItemListener {
                override fun onClickItem(entity: UpdateTimekeeper) {
                    navigator.addFragment(R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                            ofMe = !isTypeOfMe, 5, entity, consumer = UpdateTimeKeepRefreshCallback(this@TabNeedToApproveOfMeFragment)
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: UpdateTimekeeper) {
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, TimekeeperOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

                override fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper) {
                    val popup = ItemOptionInListPopup(mActivity, UpdateTimeKeepUserOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(popup)
                }
            })
            // Remote-timekeeping rows. A tap opens DetailAttachmentFragment with fixed flags. The
            // option popup receives separate approve and reject action objects, and its status is
            // the constant 1 rather than a value from the entity.
            timeKeepHolder = TimeKeepRemoteHolder(object : TimeKeepRemoteHolder.ItemListener {
                override fun onClickItem(entity: TimeKeepRemoteEntity) {
                    navigator.addFragment(R.id.flRoot, DetailAttachmentFragment.newInstance(
                            toMe = true,
                            showSender = true,
                            timeKeepRemoteEntity = entity
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: TimeKeepRemoteEntity) {
                    val popup = OptionPopup(mActivity, ApproveEntityAction(this@TabNeedToApproveOfMeFragment, entity), RejectEntityAction(this@TabNeedToApproveOfMeFragment, entity))
                    popup.status = 1
                    popup.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(popup)
                }
            })
            // Shift-change rows. The detail screen gets null for both callbacks, so it is handed
            // no way to reload this list. The option branch tests entity.isTypeOfMe, which
            // getApprovalRequestSuccess copies from this fragment's flag before the row is shown.
            changeShiftHolder = ChangeShiftViewHolder(object : ChangeShiftViewHolder.ItemListener {
                override fun onClickItem(entity: ChangeShiftAppEmployeeModel) {
                    navigator.addFragment(R.id.flRoot, AddEditChangeShiftFragment.newInstance(
                            state = EntityState.VIEW,
                            changeShiftID = entity.changeShiftID,
                            toMe = !entity.isTypeOfMe,
                            refreshConsumer = null,
                            deleteChangeShiftConsumer = null
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: ChangeShiftAppEmployeeModel) {
                    if (entity.isTypeOfMe) {
                        val popup = OwnerLeaveApplicationOptionPopup(mActivity, ChangeShiftOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                        popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                        popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(popup)
                    } else {
                        val popup = ItemOptionInListPopup(mActivity, ChangeShiftUserOptionCallback(this@TabNeedToApproveOfMeFragment, entity))
                        popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                        popup.showAsDropDown(optionView, 0, 0)
                        MISACommon.dimBehind(popup)
                    }
                }
            })
            //khởi tạo các holder
            adapter.register(LeaveApplicationEntity::class.java, leaveApplicationHolder!!)
            // Every class that getApprovalRequestSuccess adds to items is registered here. A new
            // kind of row needs both a register call here and an addAll there.
            adapter.register(LateInEarlyOut::class.java, lateInEarlyOutHolder!!)
            adapter.register(OverTime::class.java, overtimeHolder!!)
            adapter.register(RecommendedWorkEntity::class.java, recommendedWorkHolder!!)
            adapter.register(UpdateTimekeeper::class.java, updateTimeKeepHolder!!)
            adapter.register(TimeKeepRemoteEntity::class.java, timeKeepHolder!!)
            adapter.register(ChangeShiftAppEmployeeModel::class.java, changeShiftHolder!!)

            // Later methods change items in place and then call notify on the adapter without
            // assigning the list again. This single assignment during setup is what links the two.
            adapter.items = items
            //set adapter cho rv
            rvData.adapter = adapter
        } catch (e: Exception) {
            // If setup fails partway, rvData may be left without the adapter from this call.
            MISACommon.handleException(e)
        }
    }

    /**
     * Approval actions for one recommended-work row. Approve asks for confirmation first. Edit
     * opens the edit screen with false as the third argument, where processOptionItem passes true.
     * Forward and reject open dialogs.
     */
    private fun processOptionItemApprove(item: RecommendedWorkEntity, optionView: View?) {
        val popup = ItemOptionInListPopup(mActivity, object : ItemOptionInListPopup.IOptionCallback {
            override fun onApprove() {
                processApprove(item)
            }

            override fun onEdit() {
                navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(EntityState.EDIT, item, false,
                        ReloadOnProcessApproveCallback(this@TabNeedToApproveOfMeFragment)))
            }

            override fun onForward() {
                processTransfer(item)
            }

            override fun onReject() {
                processReject(item)
            }

        })
        // The status comes from state_2 rather than from a status code, and optionView may be null
        // here.
        popup.status = item.state_2
        popup.showAsDropDown(optionView, 0, 0)
        MISACommon.dimBehind(popup)
    }

    /**
     * The reject dialog gets a list holding the entity, or an empty list when the entity is null,
     * plus the entity itself. Its callback reloads, notifies the adapter and posts
     * ReloadDataFormEvent. Because this fragment is registered, that post also reaches onEvent and
     * calls getData once more.
     */
    private fun processReject(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val list = arrayListOf<RecommendedWorkEntity>()
            recommendedWorkEntity?.let { list.add(it) }
            // Without a fragment manager nothing is shown, so no reload happens either.
            fragmentManager?.let {
                RejectRecommendedWorkDialog.newInstance(list, recommendedWorkEntity, {
                    getData()
                    adapter.notifyDataSetChanged()
                    EventBus.getDefault().post(ReloadDataFormEvent())
                }).show(it)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the list the same way as processReject, with null and -99 as fixed first arguments.
     * Its callback reloads and notifies the adapter but posts no ReloadDataFormEvent.
     */
    private fun processTransfer(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val list = arrayListOf<RecommendedWorkEntity>()
            recommendedWorkEntity?.let { list.add(it) }
            fragmentManager?.let {
                ForwardRecommendedWorkDialog(
                        null,
                        -99,
                        list,
                        recommendedWorkEntity,
                        {
                            getData()
                            adapter.notifyDataSetChanged()
                        }
                ).show(it)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a new state for one mission allowance. With no entity the ID is an empty string;
     * otherwise it is missionAllowanceID turned into text. onSuccessUpdateRequestMissionAllowance
     * reloads the list afterwards.
     */
    private fun callServiceApprove(status: Int?, message: String = "", recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val missionAllowanceID = if (recommendedWorkEntity != null) recommendedWorkEntity.missionAllowanceID.toString() else ""
            val param = UpdateRequestParam(missionAllowanceID, status, message)
            mPresenter.updateRequestMissionAllowance(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Nothing is sent until the user accepts the dialog. Then the APPROVED state code goes out
     * with an empty message. If fragmentManager is null the dialog never shows and nothing is
     * sent.
     */
    private fun processApprove(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val message = DialogMessage.newInstance(null,
                    getString(R.string.confirm_approve_recommended_work), true)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    callServiceApprove(ELeaveApplicationState.APPROVED.code, "", recommendedWorkEntity)
                }
            })
            fragmentManager?.let { message.show(it) }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Owner actions for one recommended-work row. Delete asks for confirmation through
     * dialogDelete, and edit opens the edit screen with true. Send moves the request to
     * WAITING_APPROVE at once, with no confirmation dialog.
     */
    private fun processOptionItem(item: RecommendedWorkEntity, optionView: View?) {
        try {
            val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onDelete() {
                    dialogDelete(item.missionAllowanceID)
                }

                override fun onEdit() {
                    navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(EntityState.EDIT, item, true,
                            ReloadOnProcessOptionCallback(this@TabNeedToApproveOfMeFragment)))
                }

                override fun onSend() {
                    // Uses the two-argument UpdateRequestParam form; callServiceApprove uses
                    // three, including a message.
                    val param = UpdateRequestParam(item.missionAllowanceID.toString(), ELeaveApplicationState.WAITING_APPROVE.code)
                    mPresenter.updateRequestMissionAllowance(param)
                }

            })
            popup.status = item.state_2
            popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Confirmation before deleting a mission allowance, reusing the attendance-delete text.
     * fragmentManager!! throws when the fragment is detached; the catch then handles it and no
     * dialog appears.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun dialogDelete(id: Int?) {
        try {
            val message = DialogMessage.newInstance(null,
                    getString(R.string.confirm_delete_attendance), true)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteMissionAllowance(id)
                }

            })
            message.show(fragmentManager!!)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads, then posts UpdateNumberFormEvent. The reload's own count later arrives as a
     * NumberApproveEvent from getApprovalRequestSuccess.
     */
    override fun onSuccessDeleteMissionAllowance() {
        getData()
        // Bắn sự kiện để cập nhập số cần tôi duyệt
        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
    }

    /**
     * A state change only reloads; the count is then posted by getApprovalRequestSuccess.
     */
    override fun onSuccessUpdateRequestMissionAllowance() {
        getData()
    }

    /**
     * Same pattern as after deleting a mission allowance: reload, then a count-update event.
     */
    override fun onDeleteOvertimeSuccess() {
        getData()
        // Bắn sự kiện để cập nhập số cần tôi duyệt
        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
    }

    /**
     * hàm hiển thị dialog xác nhận xóa chấm công
     */
    @SuppressLint("UseRequireInsteadOfGet")
    internal fun showConfirmDeleteAttendance(item: LeaveApplicationEntity) {
        // The ID comes from the Attendance that convertItemDisplay keeps inside the entity; a
        // missing attendance or ID sends 0. The entity goes along inside
        // DeleteAttendanceResponseHandler, bound to this fragment.
        try {
            val message = DialogMessage.newInstance(null,
                    getString(R.string.confirm_delete_attendance), true)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.detailAttendance(item.attendance?.attendanceID
                            ?: 0,
                            DeleteAttendanceResponseHandler(this@TabNeedToApproveOfMeFragment, item))
                }
            })
            message.show(fragmentManager!!)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * The row is removed in every case. The extra message shows only when item.status equals the
     * APPROVED code; any other status gives removal only.
     */
    override fun deleteAttendanceSuccess(item: LeaveApplicationEntity) {
        removeAttendance(item)
        if (item.status == ELeaveApplicationStatus.APPROVED.code) {
            showMessage(getString(R.string.not_edit_delete_approved))
        }
    }

    /**
     * hàm thông báo khi gửi đơn nghỉ thành công
     */
    override fun sendAttendanceSuccess(item: LeaveApplicationEntity) {
        // A successful send removes the row from this list locally instead of reloading.
        try {
            removeAttendance(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * indexOf matches by equals, so the entity must equal one held in items. For example, with 3
     * rows and a match at index 1: removeAt(1), notifyItemRemoved(1), 2 rows remain and lnNoData
     * stays hidden. With no match the list and views are untouched, yet UpdateNumberFormEvent is
     * still posted.
     */
    internal fun removeAttendance(entity: LeaveApplicationEntity) {
        try {
            //xoá item ở vị trí
            val index = items.indexOf(entity)
            if (index != -1) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)
                // Only lnNoData is toggled here; rvData stays visible even when the list becomes
                // empty.
                lnNoData.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
            }
            // Bắn sự kiện để cập nhập số cần tôi duyệt
            EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same removal as the LeaveApplicationEntity overload, except the count event is posted only
     * when a row was actually removed.
     */
    internal fun removeAttendance(entity: UpdateTimekeeper) {
        try {
            //xoá item ở vị trí
            val index = items.indexOf(entity)
            if (index != -1) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)
                lnNoData.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
                // Bắn sự kiện để cập nhập số cần tôi duyệt
                EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun onSendOvertimeSuccess() {
        getData()
    }

    override fun sendUpdateTimeKeeperSuccess() {
        //load lại dữ liệu
        getData()
    }

    /**
     * Asks for confirmation, then deletes by ID; a null ID is passed on as is.
     * requireFragmentManager throws IllegalStateException when the fragment is detached, and the
     * catch absorbs it.
     */
    internal fun deleteUpdateTimeKeeper(updateTimekeeperID: Int?) {
        try {
            val message = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(updateTimekeeperID)
                }
            })
            message.show(requireFragmentManager())

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Reloads, then posts the count-update event, as after other deletes.
     */
    override fun deleteUpdateTimeKeeperSuccess() {
        getData()
        // Bắn sự kiện để cập nhập số cần tôi duyệt
        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
    }

    /**
     * The error text is ignored; every failure shows the same generic message.
     */
    override fun onFail(error: String?) {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * A null limit shows nothing. A Double is truncated by toInt, so 5.0 gives 5 and 2.9 gives 2,
     * while any other type, such as an Int, shows 0. The number fills the placeholder of
     * limit_send_absent in a dialog on childFragmentManager.
     */
    override fun onLimitSendAttendance(limit: Any?) {
        try {
            limit?.let { it ->
                val value = if (it is Double) {
                    it.toInt()
                } else 0
                val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), String.format(getString(R.string.limit_send_absent), value))
                dialog.show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same conversion as onLimitSendAttendance, with the timekeeper-update message.
     */
    override fun onLimitSendUpdateTimeKeeper(limit: Any?) {
        try {
            limit?.let { it ->
                val value = if (it is Double) {
                    it.toInt()
                } else 0
                val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), String.format(getString(R.string.limit_send_add_update_time_keeper), value))
                dialog.show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same conversion as onLimitSendAttendance, with the overtime message.
     */
    override fun onLimitSendOverTime(limit: Any?) {
        try {
            limit?.let { it ->
                val value = if (it is Double) {
                    it.toInt()
                } else 0
                val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), String.format(getString(R.string.limit_send_over_time), value))
                dialog.show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same conversion as onLimitSendAttendance, with the recommended-work message.
     */
    override fun onLimitSendRecommendWork(limit: Any?) {
        try {

            limit?.let { it ->
                val value = if (it is Double) {
                    it.toInt()
                } else 0
                val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), String.format(getString(R.string.toast_limit_send_recomended_work), value))
                dialog.show(childFragmentManager)
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Sự kiện khi có số cần tôi duyệt
     */
    override fun getApprovalRequestSuccess(overApproval: OverApproval?) {
        try {
            // The list is filled only when count is above zero; data without a positive count is
            // ignored. When count is null or zero, only the views are switched. Items keep their
            // old contents, and a count that is present is still posted as a NumberApproveEvent.
            if (overApproval?.count != null && overApproval.count!! > 0) {
                // The count is posted before items are rebuilt, so listeners still get it if
                // building the list throws afterwards.
                rvData.visibility = View.VISIBLE
                lnNoData.visibility = View.GONE
                // Bắn sự kiện để cập nhập số cần tôi duyệt
                EventBus.getDefault().post(NumberApproveEvent(isTypeOfMe, overApproval.count ?: 0))
                // The list is rebuilt in place, and the adapter is notified once after every group
                // has been added.
                items.clear()
                val listData = overApproval.data
                // Groups are appended in a fixed order, which is also the on-screen order:
                // attendance, late-in/early-out, overtime, mission allowance, timekeeper update,
                // shift change, remote timekeeping. For example, 2 attendance records and 1
                // overtime give [leave, leave, overtime]. Each element gets isTypeOfMe copied from
                // this fragment first.
                listData?.let {
                    it.attendance?.let { objAttendance ->
                        val lstAtt = convertItemDisplay(objAttendance)
                        lstAtt.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(lstAtt)
                    }
                    it.LateInEarlyOut?.let { objLate ->
                        objLate.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objLate)
                    }

                    it.OverTime?.let { objOverTime ->
                        objOverTime.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objOverTime)
                    }
                    it.MissionAllowance?.let { objMission ->
                        objMission.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objMission)
                    }
                    it.updateTimekeeper?.let { objMission ->
                        objMission.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objMission)
                    }
                    it.ChangeShift?.let { objMission ->
                        objMission.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objMission)
                    }
                    it.timeKeepingRemote?.let { objMission ->
                        objMission.forEach {
                            it.isTypeOfMe = isTypeOfMe
                        }
                        items.addAll(objMission)
                    }

                }
                adapter.notifyDataSetChanged()
                // Scrolls to the first row so a refreshed list is shown from the top.
                rvData.scrollToPosition(0)
            } else {
                rvData.visibility = View.GONE
                lnNoData.visibility = View.VISIBLE
                overApproval?.count?.let { EventBus.getDefault().post(NumberApproveEvent(isTypeOfMe, it)) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Null or empty input gives a new empty list. Each Attendance keeps its own reference in
     * attendance, which showConfirmDeleteAttendance reads for the ID. Dates are parsed with the
     * pattern yyyy-MM-dd'T'HH:mm:ss.SSS, and a null date is passed as an empty string. An
     * exception discards everything built so far and returns an empty list.
     */
    private fun convertItemDisplay(listAttendance: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        try {
            if (listAttendance.isNullOrEmpty()) {
                return arrayListOf()
            }
            val list = arrayListOf<LeaveApplicationEntity>()
            // The contract of isNullOrEmpty lets listAttendance be used as non-null here.
            listAttendance.forEach { it ->
                list.add(LeaveApplicationEntity(
                        employeeID = it.employeeID,
                        fullName = it.employeeName,
                        organizationUnitName = it.organizationUnitName,
                        jobPositionName = it.jobPositionName,
                        approvalName = it.approvalName,
                        attendanceTypeName = it.attendanceTypeName,
                        requestDate = it.requestDate,
                        fromDate = DateTimeUtil.convertStringToDate(it.fromDate
                                ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                        toDate = DateTimeUtil.convertStringToDate(it.toDate
                                ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                        leaveDay = it.leaveDay,
                        reason = it.reason,
                        status = it.status,
                        attendance = it
                ))
            }
            return list

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arrayListOf()
    }


}

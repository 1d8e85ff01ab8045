/*
 * Shows the details of one room-booking event: title, owner, place, time, reminder, repeat,
 * participants, attachments and approval state, plus a live countdown or progress ring. The flow
 * is initView, then getData asks the presenter for the event, then onSuccessDetailEvent fills the
 * three backing lists and calls initData, which stores the entity in response and renders it.
 * initTimeEvent chooses between the closed card and the progress area, and upComingTime may start
 * a one-second Timer that re-runs initTimeEvent on the UI thread until the event ends or the view
 * is destroyed. The more menu, approve and reject buttons, and attachment downloads send actions
 * back through the presenter or child screens.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.entities.roombooking.add.ERemindRoomBooking
import com.cyretro.c.amis.data.entities.roombooking.add.ERepeatRoomBooking
import com.cyretro.c.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.member.ApprovedRoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.data.enums.roombooking.EDeleteRoomBooking
import com.cyretro.c.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.c.amis.data.enums.roombooking.EStatusApprovalRoomBooking
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.ETypeAddRoom
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate.MemberSelectDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ApprovalListBottomSheet
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ChooseDeleteRoomBookingBottomSheet
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ChooseEditRoomBookingBottomSheet
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.delegate.ApprovalRBDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.delegate.AttachmentRBDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.popup.EOptionDetail
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.popup.OptionDetailRBPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.services.ServiceRetrofit
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * event supplies the ID used to load details and is passed back to the presenter on every reload.
 * callBack is invoked after an approve, reject or delete succeeds, before the screen reloads or
 * closes.
 */
class ScheduleDetailFragment(var event: Event?, var callBack: (() -> Unit)? = null) : BaseFragment<ScheduleDetailPresenter>(),
    IScheduleDetailContact.IScheduleDetailView {

    /**
     * Created lazily by startTimer and set back to null by stopTimer; a null value is what lets
     * the next startTimer create a new timer.
     */
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    /**
     * Original background of tvPlus, captured in initView before any rendering, so processApproval
     * can restore it after the rejected state replaced it with no background.
     */
    private var plusBackground: Drawable? = null
    /**
     * Last loaded entity, set by initData before anything else renders. processApproval, the menu
     * actions and the approve and reject dialogs all read this field rather than a parameter, so
     * it must be assigned first.
     */
    internal var response: RoomBookingEntity? = null
    /**
     * Each adapter is bound once in initRecyclerview to the list below it. The lists are then
     * cleared and refilled in place, so the adapters keep the same list objects and only need
     * notifyDataSetChanged.
     */
    private val adapterMember = MultiTypeAdapter()
    private val adapterAttachment = MultiTypeAdapter()
    private val adapterApproval = MultiTypeAdapter()
    private val listMember = arrayListOf<MemberRoomBookingEntity>()
    /**
     * Holds at most the first four approvers, trimmed in onSuccessDetailEvent. Both approver
     * bottom sheets also receive this capped list.
     */
    private val listApproval = arrayListOf<MemberRoomBookingEntity>()
    private val listAttachment = arrayListOf<FileAttachment>()

    /**
     * Read once when the fragment is created. All permission checks here are substring checks on
     * this string. When it is null, every `contains(...) == false` test is false, so the more menu
     * stays visible.
     */
    val permission = AppPreferences.getString("PERMISSION_ROOM_BOOKING")

    /**
     * type chooses both the dialog text and the ID to delete. DETAIL shows the single-event
     * message; any other value shows the multi-event message. MASTER deletes by response.eventID,
     * and every other type deletes by response.id.
     */
    internal fun deleteSchedule(type: Int) {
        try {
            val message =
                if (type == EDeleteRoomBooking.DETAIL.value) getString(R.string.message_confirm_alone_delete_roombooking) else getString(
                    R.string.message_confirm_multi_delete_roombooking
                )
            DialogConfirm.newInstance(getString(R.string.delete_room_booking), message, getString(R.string.delete),{
                // Runs only when the user confirms; the presenter's success path ends in
                // onSuccessDeleteEvent.
                mPresenter.deleteEventRoomBooking(if (type == EDeleteRoomBooking.MASTER.value) response?.eventID else response?.id, type)
            }).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Does nothing while event is null. Called on first view setup, on pull-to-refresh, and after
     * approve or reject.
     */
    internal fun getData() {
        event?.apply {
            mPresenter.getDetailEvent(eventID,this)
        }
    }

    /**
     * Renders the in-progress state. It shows the time left until endDate as hours and minutes,
     * sets the ring's progress to the time already elapsed, and shows the time since start as
     * HH:MM:SS.
     */
    private fun happeningTime(response: RoomBookingEntity?){
        try {
            val endTime = response?.endDate?.toDateTime()?.time
            val time = DateTime.now().toDate().time
            val startTime = response?.startDate?.toDateTime()?.time
            // Milliseconds left until the end. A missing end date becomes 0, which makes the
            // remaining time negative.
            val time1 = (endTime?:0L) - time
            // Total duration of the event, used as the progress maximum
            val duration = if (startTime != null) endTime?.minus(startTime) else null
            val second = 1000
            val minute = 60 * second
            val hour = 60 * minute
            val day = 24 * hour
            var textDuration = StringBuilder()
            // Whole days are dropped by the modulo. For example, 9,000,000 ms gives 2 hours and a
            // 1,800,000 ms remainder, which is 30 minutes, so the text reads "2 hours, 30
            // minutes". At 90,000,000 ms only 1 hour remains after removing the day.
            var time1Diff = time1 % day
            val hours = time1Diff / hour
            time1Diff %= hour
            val minues = time1Diff / minute
            // The hours part is left out when under one hour, so 2,700,000 ms shows only "45" plus
            // the minutes label.
            if (hours > 0) {
                textDuration.append("$hours ")
                    .append(getString(R.string.hours))
                    .append(", ")
            }
            textDuration.append("$minues ").append(getString(R.string.minues))
            // Parsed as HTML in compact mode, so markup in the string resource is rendered rather
            // than shown as text.
            requireView().findViewById<TextView>(R.id.tvRemaining).text =
                HtmlCompat.fromHtml(
                    getString(
                        R.string.happenning_event_room_booking,
                        textDuration.toString()
                    ), HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            // Progress is duration minus remaining, which is the elapsed time. For a 3,600,000 ms
            // event with 900,000 ms left, the max is 3,600,000 and the progress is 2,700,000.
            val progress = (duration?.toFloat() ?: 0F) - time1
            requireView().findViewById<CircularProgressBar>(R.id.prgBar).progressMax = duration?.toFloat()?: 0F
            requireView().findViewById<CircularProgressBar>(R.id.prgBar).progress = progress
            // Uses the minute-of-day difference between now and the start time, so it only counts
            // within the same day. A start at 09:40 (580) and now at 11:05 (665) give 85 minutes,
            // which splits into 1 hour and 25 minutes.
            val hourTime = DateTime.now().minuteOfDay - DateTime(response?.startDate?.toDateTime()?.time).minuteOfDay
            val hourString = hourTime / 60
            val minuteTime = hourTime % 60
            val secondMinute = DateTime.now().secondOfMinute
            // Each field is zero-padded below 10. The seconds field is the current clock's second
            // of the minute, not an elapsed count.
            requireView().findViewById<TextView>(R.id.tvTimeEvent).text =
                String.format("%s:%s:%s", if (hourString < 10) "0$hourString" else hourString,if (minuteTime < 10) "0$minuteTime" else minuteTime,if (secondMinute < 10) "0$secondMinute" else secondMinute)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }

    }

    /**
     * Must run after the lists are filled, because processApproval, reached through initTimeEvent,
     * reads listApproval for the single-approver name.
     */
    private fun initData(response: RoomBookingEntity?) {
        try {
            this.response = response
            // The booking owner needs INSERT or EDITSELFCALENDAR to keep the more menu, and anyone
            // else needs INSERT or EDIT. This method only ever hides the icon and never shows it
            // again, so a hide from initView stays in effect.
            if (response?.userID == AppPreferences.getCacheUser().userID) {
                if (permission?.contains(EPermissionBookingRoomApp.INSERT.name) == false && permission?.contains(
                        EPermissionBookingRoomApp.EDITSELFCALENDAR.name) ==
                    false
                ) requireView().findViewById<ImageView>(R.id.ivMore).gone()
            } else {
                if (permission?.contains(EPermissionBookingRoomApp.INSERT.name) == false && permission?.contains(
                        EPermissionBookingRoomApp.EDIT.name) ==
                    false
                ) requireView().findViewById<ImageView>(R.id.ivMore).gone()
            }
            // Called after response is stored, because the approval rendering inside reads the
            // field rather than this parameter.
            initTimeEvent(response)
            requireView().findViewById<TextView>(R.id.tvTitleEvent).text = response?.name
            requireView().findViewById<TextView>(R.id.tvOwner).text =
                getString(R.string.owner_roombooking, response?.fullName)
            requireView().findViewById<TextView>(R.id.tvLocation).text =
                String.format("%s - %s", response?.areaName, response?.locationName)
            requireView().findViewById<TextView>(R.id.tvRoomName).text =
                response?.roomName
            requireView().findViewById<ImageView>(R.id.ivVideo).visibility =
                if (response?.usingVideo == true) View.VISIBLE else View.GONE
            // Time and date labels are filled only when both dates are non-empty; otherwise they
            // keep whatever text they already had.
            if (response != null && response.startDate?.isNotEmpty() == true && response.endDate?.isNotEmpty() == true) {
                requireView().findViewById<TextView>(R.id.tvTime).text = String.format(
                    "%s - %s", DateTimeUtil.convertDateTime(
                        response.startDate ?: "", "HH:mm"
                    ), DateTimeUtil.convertDateTime(response.endDate ?: "", "HH:mm")
                )
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    response.startDate?.let { DateTimeUtil.convertDateTime(it, "EEEE, dd/MM/yyyy") }
            }
            requireView().findViewById<TextView>(R.id.tvDescription).text = response?.description
            requireView().findViewById<TextView>(R.id.tvRemind).text =
                ERemindRoomBooking.NONE.getString(requireContext(), response?.timeRemind ?: 0)
            // With no repeat, only the repeat type label is shown. Otherwise " - ", the "to" label
            // and the repeat end date are appended. A null endDateRepeat gives the text "null"
            // through string concatenation.
            if (response?.isRepeat == 0) {
                requireView().findViewById<TextView>(R.id.tvRepeat).text =
                    ERepeatRoomBooking.NONE.getString(requireContext(), response.repeatType ?: 0)
            } else {
                requireView().findViewById<TextView>(R.id.tvRepeat).text =
                    ERepeatRoomBooking.NONE.getString(
                        requireContext(),
                        response?.repeatType ?: 0
                    ) + " - " + getString(R.string.to_room_booking) + " " + response?.endDateRepeat?.let {
                        DateTimeUtil.convertDateTime(
                            it, "dd/MM/yyyy"
                        )
                    }
            }
            // Each optional section is hidden when its source is null or empty, so an empty
            // description, participant list, attachment list or service request leaves no blank
            // block.
            requireView().findViewById<LinearLayout>(R.id.lnDescription).visibility =
                if (response?.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnRelated).visibility =
                if (response?.participantListUser.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnAttachment).visibility =
                if (response?.listFileAttachment.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnRequest).visibility =
                if (response?.serviceRequired.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvRequestService).text =
                response?.serviceRequired
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Registers click handlers once per view. The handlers read response and listApproval when
     * they fire, so they always see the latest loaded data.
     */
    private fun initListener() {
        try {
            requireView().findViewById<ImageView>(R.id.ivClose).onClick {mActivity.onBackPressed()  }
            requireView().findViewById<ImageView>(R.id.ivMore).onClick { processActionMore() }
            // A pull triggers a full reload. The spinner is cleared only in onSuccessDetailEvent
            // when the result is non-null.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { getData() }
            // The dialog wording depends on whether the booking repeats. The empty third argument
            // is the button text passed to DialogConfirm, and confirming runs ApproveEventAction
            // with this fragment.
            requireView().findViewById<CardView>(R.id.btnAgreeApproval).onClick {
                DialogConfirm.newInstance(
                    getString(R.string.approve2), if (response?.isRepeat == 1)
                        getString(R.string.confirm_multi_event) else
                        getString(R.string.confirm_single_event), "", ApproveEventAction(this@ScheduleDetailFragment)
                    ).show(parentFragmentManager)
            }
            requireView().findViewById<CardView>(R.id.btnCancelApproval).onClick {
                DialogReasonReject(RejectEventAction(this@ScheduleDetailFragment)).show(parentFragmentManager)
            }
            // The single-approver row and the multi-approver row open the same sheet over the
            // capped approver list.
            requireView().findViewById<LinearLayout>(R.id.rlApprover).onClick {
                ApprovalListBottomSheet(listApproval).show(
                    parentFragmentManager,
                    ApprovalListBottomSheet::class.java.simpleName
                )
            }
            requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).onClick {
                ApprovalListBottomSheet(listApproval).show(
                    parentFragmentManager,
                    ApprovalListBottomSheet::class.java.simpleName
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the progress area unless the start day is before today, in which case it shows the
     * closed card and stops. Otherwise it hands off to upComingTime.
     */
    private fun initProcess(response: RoomBookingEntity?){
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlProcess).visible()
            requireView().findViewById<CardView>(R.id.cardEventClose).gone()
            // Dates become yyyyMMdd integers, so integer order matches calendar order and equal
            // values mean the same day. A failed conversion throws and lands in the catch.
            val startDate = DateTimeUtil.convertDateTime(response?.startDate?:"","yyyyMMdd").toInt()
            val currentDate = (DateTimeUtil.convertDateToString(DateTime.now().toDate(),"yyyyMMdd")?:"0").toInt()
            if (startDate < currentDate) {
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                return
            }
            upComingTime(response)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the three lists. Members and approvers scroll horizontally, and attachments use a
     * two-column grid.
     */
    private fun initRecyclerview() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvMember)
                .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Tapping a member opens their profile. The member's fields are copied into a
            // UserInfoNewFeed and passed as JSON under AuthorProfileActivity.USER_OBJECT.
            adapterMember.register(
                MemberRoomBookingEntity::class.java,
                MemberSelectDelegate(true) {
                    startActivity(
                        Intent(
                            mActivity,
                            AuthorProfileActivity::class.java
                        ).putExtra(
                            AuthorProfileActivity.USER_OBJECT,
                            Gson().toJson(
                                UserInfoNewFeed(
                                    userID = it.userID,
                                    userName = it.userName,
                                    fullName = it.fullName,
                                    email = it.email,
                                    organizationUnitID = it.organizationUnitID,
                                    organizationUnitName = it.organizationUnitName,
                                    jobPositionName = it.jobPositionName
                                )
                            )
                        )
                    )
                }
            )
            adapterMember.items = listMember
            requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = adapterMember

            requireView().findViewById<RecyclerView>(R.id.rvAttachment)
                .layoutManager = GridLayoutManager(context, 2)
            adapterAttachment.register(
                FileAttachment::class.java,
                AttachmentRBDelegate {
                    // The download starts only if write storage permission is already granted.
                    // Otherwise the permission is requested with request code 1000 and no download
                    // is started from this tap.
                    if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startDownload(it)
                    } else {
                        ActivityCompat.requestPermissions(
                            mActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1000
                        )
                    }
                }
            )
            adapterAttachment.items = listAttachment
            requireView().findViewById<RecyclerView>(R.id.rvAttachment).adapter = adapterAttachment

            requireView().findViewById<RecyclerView>(R.id.rvApproval).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Approvers use ApprovalRBDelegate with no click handler; taps on the approver rows
            // are handled in initListener instead.
            adapterApproval.register(
                MemberRoomBookingEntity::class.java, ApprovalRBDelegate()
            )
            adapterApproval.items = listApproval
            requireView().findViewById<RecyclerView>(R.id.rvApproval).adapter = adapterApproval
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Renders the upcoming state as the hours and minutes left until startDate, using the same
     * modulo breakdown as happeningTime. endTime here holds the start time, and a missing start
     * date gives 0.
     */
    private fun initRemaining(response: RoomBookingEntity?){
        try {
            val endTime = response?.startDate?.toDateTime()?.time
            val time = DateTime.now().toDate().time
            val time1 = endTime?.minus(time) ?: 0L
            val second = 1000
            val minute = 60 * second
            val hour = 60 * minute
            val day = 24 * hour
            var textDuration = StringBuilder()
            // Days are dropped and the hours part is left out when under an hour. For example,
            // 5,400,000 ms shows "1 hours, 30 minutes" using the string resources.
            var time1Diff = time1 % day
            val hours = time1Diff / hour
            time1Diff %= hour
            val minues = time1Diff / minute
            if (hours > 0) {
                textDuration.append("$hours ")
                    .append(getString(R.string.hours))
                    .append(", ")
            }
            textDuration.append("$minues ").append(getString(R.string.minues))
            requireView().findViewById<TextView>(R.id.tvRemaining).text = getString(R.string.start_event_room_booking, textDuration.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called on load and then every second by the timer. It always re-renders the approval block
     * first, and it touches the time display only for the NO_APPROVAL and APPROVAL statuses.
     * Pending and rejected states get their layout from processApproval alone.
     */
    private fun initTimeEvent(response: RoomBookingEntity?) {
        try {
            processApproval()
            if (response?.statusApproval == EStatusApprovalRoomBooking.NO_APPROVAL.value || response?.statusApproval == EStatusApprovalRoomBooking.APPROVAL.value) {
                // Without a start date there is nothing to count, so the event is shown as closed.
                if (response.startDate.isNullOrEmpty()) {
                    requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                    return
                }
                // The start day is compared with today as yyyyMMdd integers. Only an earlier day
                // closes the event; today or later goes on to initProcess.
                val startDate = DateTimeUtil.convertDateTime(response.startDate ?: "","yyyyMMdd").toInt()
                val currentDate = (DateTimeUtil.convertDateToString(DateTime.now().toDate(),"yyyyMMdd")?:"0").toInt()
                if (startDate < currentDate) {
                    requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                } else {
                    requireView().findViewById<CardView>(R.id.cardEventClose).gone()
                    requireView().findViewById<RelativeLayout>(R.id.rlProcess).visible()
                    initProcess(response)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the options popup under the more icon and routes the chosen option. setData receives
     * the entity before the popup is shown.
     */
    private fun processActionMore() {
        try {
            val popup = OptionDetailRBPopup(requireContext(), {
                when (it) {
                    EOptionDetail.COPY -> {
                        val ownerRoom = Room(response?.roomID,response?.roomName)
                        // Copy and edit screens go into flRoot when hosted in DetailCnBActivity,
                        // and into frBookingRoot otherwise.
                        navigator.addFragment(
                            if (mActivity is DetailCnBActivity) R.id.flRoot else R.id.frBookingRoot,
                            AddRoomBookingFragment.newInstance(ownerRoom, typeADd = ETypeAddRoom.COPY, entity = response)
                        )
                    }
                    EOptionDetail.DELETE -> {
                        // A repeating booking asks which occurrences to delete through a bottom
                        // sheet. A single booking goes straight to the confirm dialog with MASTER,
                        // which deletes by eventID.
                        if (response?.isRepeat == 1) ChooseDeleteRoomBookingBottomSheet(DeleteChoiceAction(this@ScheduleDetailFragment))
                            .show(parentFragmentManager, null) else deleteSchedule(EDeleteRoomBooking.MASTER.value)
                    }
                    EOptionDetail.EDIT -> {
                        // A repeating booking first asks what to edit. A single booking opens the
                        // edit screen directly, with RefreshCallbackAction passed as the consumer.
                        if (response?.isRepeat == 1) ChooseEditRoomBookingBottomSheet(EditChoiceAction(this@ScheduleDetailFragment))
                            .show(parentFragmentManager, ChooseEditRoomBookingBottomSheet::class.java.simpleName) else
                            navigator.addFragment(
                                if (mActivity is DetailCnBActivity) R.id.flRoot else R.id.frBookingRoot,
                                AddRoomBookingFragment.newInstance(
                                    Room(response?.roomID,response?.roomName),
                                    typeADd = ETypeAddRoom.EDIT,
                                    entity = response,
                                    consumer = RefreshCallbackAction(this@ScheduleDetailFragment)
                                )
                            )
                    }
                }
            }).apply {
                setData(response)
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Anchored below ivMore with no horizontal shift and a vertical offset of the
                // _6sdp dimension.
                showAsDropDown(
                    requireView().findViewById<ImageView>(R.id.ivMore),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
            }
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Renders the approval block from this.response. It first resets every view it may change
     * (hidden sections, approver list shown, default plus background, pending icon and text), so
     * repeated calls from the timer start from the same state.
     */
    private fun processApproval() {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).gone()
            requireView().findViewById<LinearLayout>(R.id.lnApproved).gone()
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvReason).gone()
            requireView().findViewById<RecyclerView>(R.id.rvApproval).visible()
            requireView().findViewById<AppCompatTextView>(R.id.tvPlus).background = plusBackground
            requireView().findViewById<AppCompatImageView>(R.id.ivPending).setImageResource(R.drawable.ic_pending_rb)
            requireView().findViewById<AppCompatTextView>(R.id.tvPending).text =
                getString(R.string.initiative_awaiting_approval)
            // NO_APPROVAL stops right after the reset. PENDING and REJECT_APPROVAL share the next
            // branch, and APPROVAL gets the approved line.
            if (response?.statusApproval == EStatusApprovalRoomBooking.NO_APPROVAL.value) return
            if (response?.statusApproval == EStatusApprovalRoomBooking.PENDING.value || response?.statusApproval == EStatusApprovalRoomBooking.REJECT_APPROVAL.value) {
                requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).visible()
                requireView().findViewById<CardView>(R.id.cardEventClose).gone()
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).visible()
                // A single approver is named in text from listApproval's first entry, and the
                // multi-approver row is hidden; otherwise the name text is cleared and the row is
                // shown.
                if (response?.listUserApprove?.size == 1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSingleApproval).text =
                        getString(R.string.approval_by, listApproval.firstOrNull()?.fullName)
                    requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).gone()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSingleApproval).text = ""
                    requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).visible()
                }

                // Only four approvers are listed, so tvPlus shows the overflow count. For example,
                // six approvers give "+2".
                if ((response?.listUserApprove?.size ?: 0) > 4) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).text = "+" + response?.listUserApprove?.let { it.size - 4 }.toString()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).gone()
                }
                // Approve and reject buttons appear only when the current user is among the
                // approvers. The pending banner is hidden for them.
                if (response?.listUserApprove?.any {
                        it.userID == AppPreferences.getCacheUser().userID
                    } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).gone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()

                }
                // Rejection overrides the pending layout. Buttons and the approver list are
                // hidden, and the reason and reject banner are shown.
                if (response?.statusApproval == EStatusApprovalRoomBooking.REJECT_APPROVAL.value) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    requireView().findViewById<AppCompatImageView>(R.id.ivPending)
                        .setImageResource(R.drawable.ic_cancel_approval)
                    requireView().findViewById<AppCompatTextView>(R.id.tvPending).text =
                        getString(R.string.request_reject)
                    requireView().findViewById<RecyclerView>(R.id.rvApproval).gone()
                    requireView().findViewById<AppCompatTextView>(R.id.tvReason).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).visible()
                    val approver = MISACommon.convertJsonToObject(
                        response?.approvedBooking ?: "",
                        MemberRoomBookingEntity::class.java
                    )
                    // tvPlus is reused to name the rejecter, with its background removed. The
                    // reset at the top restores the saved background on the next call.
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).text = getString(
                        R.string.reject_approval_roombooking,
                        approver?.fullName
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).setBackgroundResource(0)
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvReason).text =
                        response?.commentApproval
                }
                return
            }
            // For the approved state, approvedBooking is parsed as JSON into
            // ApprovedRoomBookingEntity to name the approver.
            if (response?.statusApproval == EStatusApprovalRoomBooking.APPROVAL.value) {
                requireView().findViewById<LinearLayout>(R.id.lnApproved).visible()
                val approvalBy = response?.approvedBooking?.let {
                    MISACommon.convertJsonToObject(
                        it,
                        ApprovedRoomBookingEntity::class.java
                    )
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvApprovalBy).text =
                    getString(R.string.approval_by, approvalBy?.fullName)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Downloads an attachment into the app's root directory, using attachmentID as the file name,
     * then opens it with a view intent built from the same path.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            // Tenant code read from preferences, with "test" as the default when none is stored.
            val tenant = AppPreferences.getString("TENANT_CODE", "test")
            PRDownloader.download(
                ServiceRetrofit.baseUrl + "/APIS/RoomBookingMobileAPI/api/download/file/${tenant}/110/${item.attachmentID}?temp=false",
                MISACommon.getRootDirPath(mActivity), item.attachmentID
            ).build()
                .setOnStartOrResumeListener {
                    // The loading dialog is shown on start or resume and hidden on completion or
                    // error. Pause and cancel leave it as it is.
                    showDialogLoading()
                }
                .setOnPauseListener {
                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                }
                .start(object : OnDownloadListener {
                    // The path must match the directory and file name passed to download above, or
                    // the intent would point at a missing file.
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val intent = MISACommon.getIntentViewFile(
                            mActivity, File(
                                (MISACommon.getRootDirPath(mActivity) + "/" + item.attachmentID)
                            )
                        )
                        startActivity(intent)
                    }

                    override fun onError(error: com.downloader.Error) {
                        hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The `mTimer == null` guard matters because each tick calls initTimeEvent, which can call
     * startTimer again. Without it, every second would stack another timer.
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            // Timer runs on its own thread, so the work is posted to the UI thread before touching
            // views.
            val task = object : TimerTask() {
                override fun run() {
                    mActivity.runOnUiThread {
                        initTimeEvent(response)
                    }
                }
            }
            mTimerTask = task
            // The first run happens immediately and then repeats every 1000 ms.
            mTimer?.schedule(task, 0, 1000)
        }
    }

    /**
     * Cancels the timer and drops queued tasks. Clearing the field lets a later startTimer create
     * a fresh timer.
     */
    private fun stopTimer() {
        try {
            mTimer?.apply {
                cancel()
                purge()
            }
            mTimer = null
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * For a start day of today or later, it decides between a day countdown, the closed state, the
     * live in-progress view, and a same-day countdown. In the last two cases it starts the
     * one-second refresh.
     */
    private fun upComingTime(response: RoomBookingEntity?){
        try {
            requireView().findViewById<TextView>(R.id.tvTimeEvent).text = "00:00:00"
            val startDate = DateTimeUtil.convertDateTime(response?.startDate?:"","yyyyMMdd").toInt()
            val currentDate = (DateTimeUtil.convertDateToString(DateTime.now().toDate(),"yyyyMMdd")?:"0").toInt()
            // A future start day shows only the number of days. The timer is not started here, so
            // the text does not tick.
            if (startDate > currentDate) {
                // The day count is the number of calendar days from today to the start date.
                val day = Days.daysBetween(LocalDate.now(), LocalDate(DateTimeUtil.getDateFromString(response?.startDate))).days
                requireView().findViewById<TextView>(R.id.tvTimeEvent).text = "00:00:00"
                requireView().findViewById<TextView>(R.id.tvRemaining).text =
                    StringBuilder(getString(R.string.start_event_room_booking, day.toString())).append(" ").append(getString(
                            R.string.date_event_room_booking
                        ))
                return
            }
            // Both values are the minutes from now until the end and start within today. Negative
            // values mean the moment has already passed.
            val end = DateTime(response?.endDate?.toDateTime()).minuteOfDay - DateTime.now().minuteOfDay
            val start = DateTime(response?.startDate?.toDateTime()).minuteOfDay - DateTime.now().minuteOfDay
            // The event has already finished today
            if (end < 0 && start < 0) {
                stopTimer()
                requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                return
            }
            // Checks that now falls within start and end using hour and minute-of-day together.
            // Inside that window the progress view is shown; otherwise the remaining time until
            // start is shown.
            if (DateTime(response?.startDate?.toDateTime()).hourOfDay <= DateTime.now().hourOfDay
                && DateTime(response?.startDate?.toDateTime()).minuteOfDay <= DateTime.now().minuteOfDay
                && DateTime(response?.endDate?.toDateTime()).hourOfDay >= DateTime.now().hourOfDay
                && DateTime(response?.endDate?.toDateTime()).minuteOfDay >= DateTime.now().minuteOfDay
            ) {
                startTimer()
                happeningTime(response)
            }else{
                startTimer()
                initRemaining(response)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters: adapters are bound before data arrives, plusBackground is captured before
     * processApproval can change tvPlus, and listeners are set before the load in getData.
     */
    override fun initView(view: View) {
        try {
            // Status-bar padding is applied only outside DetailCnBActivity.
            if (mActivity !is DetailCnBActivity) {
                MISACommon.setHeightStatusBar(
                    mActivity,
                    requireView().findViewById<View>(R.id.viewStatusBar)
                )
            }
            initRecyclerview()
            plusBackground = requireView().findViewById<AppCompatTextView>(R.id.tvPlus).background
            // Hides the more menu when the permission string contains none of INSERT, EDIT and
            // DELETE. initData may hide it further per owner.
            if (permission?.contains(EPermissionBookingRoomApp.INSERT.name) == false
                && permission.contains(EPermissionBookingRoomApp.EDIT.name) == false
                && permission.contains(EPermissionBookingRoomApp.DELETE.name) == false
            ) requireView().findViewById<ImageView>(R.id.ivMore).gone()
            initListener()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getPresenter(): ScheduleDetailPresenter {
        return ScheduleDetailPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_detail
    }

    /**
     * A null result means the event could not be loaded. In DetailCnBActivity it shows an error
     * toast and finishes the activity; elsewhere it pops this fragment.
     */
    override fun onSuccessDetailEvent(response: RoomBookingEntity?) {
        try {
            if (response != null) {
                // Lists are cleared before refilling so that reloads replace the data rather than
                // append to it.
                listApproval.clear()
                listMember.clear()
                listAttachment.clear()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    false
                response.participantListUser?.let {
                    listMember.addAll(it)
                }
                response.listFileAttachment?.let {
                    listAttachment.addAll(it)
                }
                // Only the first four approvers go into listApproval. processApproval counts the
                // full listUserApprove for the "+N" badge.
                response.listUserApprove?.forEachIndexed { index, memberRoomBookingEntity ->
                    if (index < 4) {
                        listApproval.add(memberRoomBookingEntity)
                    }
                }
                adapterMember.notifyDataSetChanged()
                adapterAttachment.notifyDataSetChanged()
                adapterApproval.notifyDataSetChanged()
                // Rendering runs after the adapters are notified and listApproval is filled,
                // because the approval block reads that list.
                initData(response)
            } else {
                if (mActivity is DetailCnBActivity){
                    MISACommon.showToastError(mActivity, getString(R.string.schedule_not_exist))
                    mActivity.finish()
                }
                else{
                    navigator.popFragment()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads the detail to show the new status, and tells the caller the booking changed.
     */
    override fun onApproveOrRejectEvent() {
        getData()
        callBack?.invoke()
    }

    /**
     * The caller is notified before leaving, so it can refresh its own list.
     */
    override fun onSuccessDeleteEvent() {
        try {
            callBack?.invoke()
            mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Stops the ticking timer, because its task calls requireView and would run against a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopTimer()
    }
}

/*
 * Runs the personal timekeeping overview screen. It loads the current working shift and recent
 * remote check-ins through the presenter, then shows either a countdown to shift end or the first
 * recorded check-in. It can also show a timesheet summary header, and it builds a tabbed pager of
 * approval lists. Tapping the check-in button runs timeSheetNow, which chains the setting choice,
 * GPS, Wi-Fi, QR, face, approver and attachment checks as nested callbacks before
 * callServiceTimekeepingNow submits the request. The require* flags, workShift and timeNowParam
 * are shared state: processWorkShift or the setting dialog writes them, and every check reads
 * them. Face enrolment goes over gRPC, triggered by a TakePhotoEvent from EventBus, and the cached
 * getPerson response decides hasFaceData.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.chinalwb.are.android.inner.Html
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.protobuf.ByteString
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.entities.timekeepremote.CustomData
import com.cyretro.c.amis.data.entities.timekeepremote.GPSSettings
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.NumberApproveEvent
import com.cyretro.c.amis.events.TakePhotoEvent
import com.cyretro.c.amis.events.UpdateNumberFormEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseattactment.ChooseAttactmentTimesheetFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface.AddFaceSuccessDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.managerconfirm.ManagerConfirmFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme.TabNeedToApproveOfMeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.qr.QrTimekeepingFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogDetailTimeSheet
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_overview_timekeeping.*
import mface.MFaceGrpc
import mface.Mface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import java.io.FileInputStream
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Only an explicit false for isHasTimeShhet hides the summary and day-off blocks in initView; null
 * and true both show the summary and load it.
 */
class TimekeepingOverviewFragment(var isHasTimeShhet: Boolean? = null) :
    BaseFragment<TimekeepingOverviewPresenter>() {
    /**
     * Request code handed to startResolutionForResult when Play services can fix the location
     * settings; the outcome is delivered to mActivity, not to this fragment.
     */
    val REQUEST_CHECK_SETTINGS = 102
    /**
     * Verification flags start false and are overwritten from the loaded shift in processWorkShift
     * or from the picked setting in checkSettingBeforeTimeKeepingNow; the check* methods read them
     * to decide whether to open their screens.
     */
    var requireFace: Boolean = false
    var requireWifi: Boolean = false
    var requireGPS: Boolean = false
    var requireQr: Boolean = false
    var workShift: WorkingShift? = null
    /**
     * Alternative timekeeping settings for the shift; under isMisa, more than one entry makes
     * checkSettingBeforeTimeKeepingNow ask the user to pick one, and any VERIFY_FACE_ID entry
     * makes processTimeKeepingRemote load face data.
     */
    var listSettingTimeKeeping: List<WorkingShift>? = null
    /**
     * Attachment and manager confirmation default to true, and the same true is the fallback
     * whenever the shift leaves these fields null.
     */
    var requireAttacthment: Boolean = true
    var isManagerConfirmTimekeeping: Boolean = true
    /**
     * Shared accumulator for one check-in. Each check screen gets this same instance and fills its
     * part, such as wifiName, latitude/longitude, QRCodeName, approver or documents. A check skips
     * its screen when its field is already set. callServiceTimekeepingNow clears the location
     * fields after a submit.
     */
    var timeNowParam = TimeNowParam()
    /**
     * Four slots, one per photo path from a TakePhotoEvent; addPerson decodes each slot, and
     * AddFaceSuccessDialog receives the same list.
     */
    private var listFaceImagePath = arrayListOf<String?>(null, null, null, null)
    var listAllAttendanceType: ArrayList<AttendanceType>? = arrayListOf()
    /**
     * True once the user is known to have enrolled face images, either from the cached getPerson
     * response or the IS_HAS_FACE preference; validateFace uses it to choose between the face
     * check and the enrolment camera.
     */
    var hasFaceData : Boolean = false
    var forwardFragment: ForwardApplicationOverviewFragment? = null
    private var ofMeFragment: TabNeedToApproveOfMeFragment? = null
    var toMeFragment: ToMeFragment? = null
    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_timekeeping
    }

    /**
     * EventBus registration comes first so badge and photo events reach this fragment; onDestroy
     * unregisters it.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            if (isHasTimeShhet == false) {
                lnTimeSheetSummary.gone()
                lnDayOff.gone()
            }else{
                lnTimeSheetSummary.visible()
                initTimeSheetSummaryBlock()
            }
            getData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): TimekeepingOverviewPresenter {
        return TimekeepingOverviewPresenter(this, compositeDisposable)
    }

    private fun initListener() {
        // The pull-to-refresh spinner is stopped at once because getData shows its own loading
        // dialog through initTimekeepingNowBlock(true).
        swipeView.setOnRefreshListener {
            swipeView.isRefreshing = false
            getData()
        }

        // Reads the flags and list from the host activity, so the cast requires this fragment to
        // sit inside TimeKeepingActivity.
        tvHistory.onClick {
            navigator.addFragment(
                R.id.flRoot,
                HistoryTimeSheetFragment.newInstance(
                    (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping,
                    (mActivity as TimeKeepingActivity).listData
                )
            )
        }

        tvSighUpNow.setOnClickListener {
            MISACommon.disableView(it)
            timeSheetNow()
        }

        icBack.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reloads the shift block with a loading dialog and, independently, fetches attendance types,
     * which always ends in a rebuilt approval pager.
     */
    private fun getData() {
        try {
            initTimekeepingNowBlock(true)
            getAttendanceType()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The history link is shown only when the presenter's check-in list has entries, and the
     * loaded data then drives processWorkShift.
     */
    fun initTimekeepingNowBlock(showLoading: Boolean) {
        initTimeKeepingNowBlock(showLoading) {
            tvHistory.visibility =
                if (mPresenter.timeKeepRemoteList.isNullOrEmpty()) View.GONE else View.VISIBLE
            processWorkShift(it)
        }
    }

    /**
     * User info must load before the remote timekeeping call; onDone receives the CustomData from
     * that second call, which may be null.
     */
    private fun initTimeKeepingNowBlock(showLoading: Boolean, onDone: (CustomData?) -> Unit) {
        try {
            mPresenter.getUserInfoCAndB {
                mPresenter.getTimeKeepingRemote(showLoading) { data ->
                    onDone(data)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies shift identity and times into timeNowParam and turns the shift's booleans into the
     * require* flags; a null CustomData hides the whole remote-timekeeping block.
     */
    fun processWorkShift(customData: CustomData?) {
        if (customData != null) {
            listSettingTimeKeeping = customData.listSettingTimeKeepingApplication
            workShift = customData.workingShift
            timeNowParam.workingShiftCode = workShift?.workingShiftCode
            timeNowParam.workingShiftID = workShift?.workingShiftID
            timeNowParam.workingShiftName = workShift?.workingShiftName
            timeNowParam.startWorkingShift = workShift?.startTime
            timeNowParam.endWorkingShift = workShift?.endTime

            forwardFragment?.requireFace = requireFace
            toMeFragment?.requireFace = requireFace
            // Elvis defaults: when a shift field is null, face, Wi-Fi, GPS and QR are treated as
            // off, while attachment and manager confirmation are treated as on.
            requireFace = workShift?.isRequireFaceIdentifi ?: false
            requireAttacthment = workShift?.isRequireAttachment ?: true
            requireWifi = workShift?.isRequireWifi ?: false
            requireGPS = workShift?.isRequireGPS ?: false
            requireQr = workShift?.isRequireQrCode ?: false
            isManagerConfirmTimekeeping = workShift?.isManagerConfirmTimekeeping ?: true
            // The activity keeps its own copy of the confirmation flag because the history screen
            // reads it from there.
            if (mActivity is TimeKeepingActivity) {
                (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping =
                    workShift?.isManagerConfirmTimekeeping ?: true
            }
            processTimeKeepingRemote(workShift)
        } else {
            flTimeKeepingRemote.visibility = View.GONE
        }
    }

    /**
     * Sets up the check-in block. Face data is resolved first, and the button's enabled state,
     * alpha and padding are then reset because an earlier pass may have disabled or hidden them.
     * The shift is then tested in a fixed order: checkout mode, remote disabled, outside a working
     * shift, already checked in, and finally inside or outside the shift window. The first
     * matching case returns or decides the layout.
     */
    private fun processTimeKeepingRemote(workShift: WorkingShift?) {
        try {
            Log.e("processTimeKeepingRemote", workShift.toString())
            // Face data matters when face is required, when face is the replacement method, or
            // when any alternative setting verifies by face.
            if (requireFace || workShift?.replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.FaceId.value || checkHasFaceInTimeKeepingSetting()) {
                // With no cached getPerson response, the person is fetched over gRPC and
                // hasFaceData is recomputed only after the cache is written; otherwise it is
                // computed from the cache and the IS_HAS_FACE preference straight away.
                if(AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()){
                    callGetPersonGRPCAndCacheWithoutLoading {
                        hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                    }
                }else{
                    hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                }
            }
            tvSighUpNow.isEnabled = true
            tvSighUpNow.alpha = 1f
            tvContentTimeKeeping.setPadding(0, 0, 0, 0)
            flTimeKeepingRemote.visible()
            tvSighUpNow.visible()

            if (workShift != null) {
                // A null isTimekeepingRemote is stored on the activity as true.
                if (mActivity is TimeKeepingActivity) {
                    (mActivity as TimeKeepingActivity).mIsTimekeepingRemote =
                        workShift.isTimekeepingRemote ?: true
                }

                //Cai dat mode cap nhat 2 ca.
                if (workShift.isSettingCheckOutWorkingShift == true && workShift.isCheckOutWorkingShift == true) {
                    // When both checkout-shift flags are true, the button stays visible whatever
                    // the other shift fields say, and the text falls back to the check-in summary.
                    tvSighUpNow.visible()
                    flTimeKeepingRemote.visible()
                    viewShowTextTimeKeeping()
                    return
                }

                // The block is hidden only when neither remote timekeeping nor face identification
                // is explicitly true.
                if (workShift.isTimekeepingRemote != true && workShift.isRequireFaceIdentifi != true) {
                    flTimeKeepingRemote.gone()
                    return
                } else {
                    flTimeKeepingRemote.visible()
                }

                // Outside a working shift: with no check-ins the button stays visible but disabled
                // at half alpha under a notice; with check-ins the button is hidden and the first
                // check-in is shown.
                if (workShift.isWorkingShift == false) {
                    if (mPresenter.timeKeepRemoteList.isNullOrEmpty()) {
                        tvContentTimeKeeping.text =
                            getString(R.string.not_time_time_keeping_remote)
                        tvSighUpNow.isEnabled = false
                        tvSighUpNow.alpha = 0.5f
                    } else {
                        tvContentTimeKeeping.setPadding(0, 0, 0, 0)
                        tvSighUpNow.gone()
                        viewShowTextTimeKeeping()
                    }
                    return
                }
                // Already checked in. For a break shift the button comes back while
                // countBreakChecking is below 2, with null counting as 0; for example, count 1
                // shows it and count 2 hides it. Each case sets its own top padding.
                if (workShift.isChecking == true) {
                    tvSighUpNow.gone()
                    viewShowTextTimeKeeping()

                    if (workShift.isBreakWorkingShift == true) {
                        if ((workShift.countBreakChecking ?: 0) < 2) {
                            tvSighUpNow.visible()
                            viewShowTextTimeKeeping()
                            tvContentTimeKeeping.setPadding(
                                0,
                                resources.getDimensionPixelOffset(R.dimen.padding_layout),
                                0,
                                0
                            )
                        } else {
                            tvSighUpNow.gone()
                            tvContentTimeKeeping.setPadding(
                                0,
                                resources.getDimensionPixelOffset(R.dimen._16sdp),
                                0,
                                0
                            )
                        }
                    } else {
                        tvContentTimeKeeping.setPadding(
                            0,
                            resources.getDimensionPixelOffset(R.dimen._16sdp),
                            0,
                            0
                        )
                    }
                } else {
                    // Not yet checked in: inside the shift's start–end window the button shows
                    // with a countdown to the end; outside it the button is hidden and the
                    // check-in summary is shown.
                    val startTime = workShift.startWorkingShift?.toDateTime()
                    val endTime = workShift.endWorkingShift?.toDateTime()
                    if (DateTimeUtil.checkBetween(startTime, endTime)) {
                        tvSighUpNow.visible()
                        if (workShift.endWorkingShift != null) {
                            val end = workShift.endWorkingShift?.toDateTime()?.time
                            val now = DateTime.now().toDate().time
                            val difference = if (end == null) 0L else end - now

                            val secondsInMilli: Long = 1000
                            val minutesInMilli = secondsInMilli * 60
                            val hoursInMilli = minutesInMilli * 60
                            val daysInMilli = hoursInMilli * 24

                            // Splits the remaining milliseconds into units. For example,
                            // 90,061,000 ms gives 1 day with 3,661,000 left, then 1 hour with
                            // 61,000 left, then 1 minute and 1 second.
                            val elapsedDays = difference / daysInMilli
                            var differences = difference % daysInMilli
                            val elapsedHours = differences / hoursInMilli
                            differences %= hoursInMilli
                            val elapsedMinutes = differences / minutesInMilli
                            differences %= minutesInMilli
                            val elapsedSeconds = differences / secondsInMilli

                            // The days part appears only when it is above zero, but hours, minutes
                            // and seconds are always written. The b tags make the numbers bold
                            // once Html.fromHtml renders the string.
                            tvContentTimeKeeping.text =
                                Html.fromHtml(StringBuilder().apply {
                                    append(getString(R.string.remaining))
                                    append(" ")
                                    append("<b>")
                                    if (elapsedDays > 0) {
                                        append(elapsedDays)
                                        append(" ")
                                        append(getString(R.string.day))
                                        append(" ")
                                    }
                                    append(elapsedHours)
                                    append(" ")
                                    append(getString(R.string.hours))
                                    append(" ")
                                    append(elapsedMinutes)
                                    append(" ")
                                    append(getString(R.string.minues))
                                    append(" ")
                                    append(elapsedSeconds)
                                    append(" ")
                                    append(getString(R.string.seconds))
                                    append("</b>")
                                }.toString())
                        }
                    } else {
                        tvContentTimeKeeping.setPadding(
                            0,
                            resources.getDimensionPixelOffset(R.dimen._16sdp),
                            0,
                            0
                        )
                        tvSighUpNow.gone()
                        viewShowTextTimeKeeping()
                    }

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns true when any alternative setting has the VERIFY_FACE_ID type; a null list gives
     * false, and so does an exception, after it is reported.
     */
    private fun checkHasFaceInTimeKeepingSetting(): Boolean {
        var hasFaceSetting = false
        try {
            if (listSettingTimeKeeping?.any { it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_FACE_ID.code } == true) {
                hasFaceSetting = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return hasFaceSetting
    }

    /**
     * Shows either a notice or the first entry of the presenter's check-in list. With no entries,
     * the notice text is set, and in checkout mode it is hidden once checkout is done. With
     * entries, the detail row shows that entry's time, weekday and date, and hides the Wi-Fi, GPS
     * and QR lines whose names are empty.
     */
    private fun viewShowTextTimeKeeping() {
        try {
            lnHasTimeKeeping.gone()
            tvContentTimeKeeping.visible()
            val listTimeKeepRemote = mPresenter.timeKeepRemoteList
            if (listTimeKeepRemote.isNullOrEmpty()) {
                if (workShift?.isSettingCheckOutWorkingShift == true) {
                    if (workShift?.isCheckOutWorkingShift == true) {
                        tvContentTimeKeeping.hide()
                    } else {
                        tvContentTimeKeeping.visible()
                    }
                } else {
                    tvContentTimeKeeping.visible()
                }
                tvContentTimeKeeping.text = getString(R.string.not_time_time_keeping_remote)
            } else {
                lnHasTimeKeeping.visible()
                tvContentTimeKeeping.gone()

                // Produces text shaped as "HH:mm (weekday - dd/MM/yyyy)" from the first entry's
                // checkTime.
                tvHasTimeKeeping.text = String.format(
                    "%s (%s - %s)",
                    listTimeKeepRemote.firstOrNull()?.checkTime?.toDate("HH:mm"),
                    getDayOfWeek(listTimeKeepRemote.firstOrNull()?.checkTime?.toDateTime()),
                    listTimeKeepRemote.firstOrNull()?.checkTime?.toDate("dd/MM/yyyy")
                )

                tvWifi.text = listTimeKeepRemote.firstOrNull()?.wifiName
                tvGps.text = listTimeKeepRemote.firstOrNull()?.gpsName
                tvQr.text = listTimeKeepRemote.firstOrNull()?.QRCodeName

                if (listTimeKeepRemote.firstOrNull()?.wifiName.isNullOrEmpty()) {
                    tvWifi.gone()
                }

                if (listTimeKeepRemote.firstOrNull()?.gpsName.isNullOrEmpty()) {
                    tvGps.gone()
                }

                if (listTimeKeepRemote.firstOrNull()?.QRCodeName.isNullOrEmpty()) {
                    tvQr.gone()
                }

                // The success label needs both a non-empty list and the isMisa branch.
                if (listTimeKeepRemote.isNotEmpty() && MISACommon.isMisa()) {
                    tvTimeKeepingSuccess.visible()
                } else {
                    tvTimeKeepingSuccess.gone()
                }


                // The notice view was made gone above, but its text is still filled with the same
                // time, weekday and date through the you_have_timed_at template.
                tvContentTimeKeeping.text =
                    Html.fromHtml(
                        getString(
                            R.string.you_have_timed_at,
                            listTimeKeepRemote.firstOrNull()?.checkTime?.toDate("HH:mm"),
                            getDayOfWeek(listTimeKeepRemote.firstOrNull()?.checkTime?.toDateTime()),
                            listTimeKeepRemote.firstOrNull()?.checkTime?.toDate("dd/MM/yyyy")
                        )
                    )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, so each case maps to its
     * localized name. Calendar.setTime throws on a null date, and that case, like the else branch,
     * falls back to the Sunday string.
     */
    private fun getDayOfWeek(toDateTime: Date?): String {
        var dow = try {
            val c = Calendar.getInstance()
            c.time = toDateTime
            when (c[Calendar.DAY_OF_WEEK]) {
                1 -> {
                    getString(R.string.sunday_str)
                }
                2 -> {
                    getString(R.string.monday_str)
                }
                3 -> {
                    getString(R.string.tuesday_str)
                }
                4 -> {
                    getString(R.string.wednesday_str)
                }
                5 -> {
                    getString(R.string.thursday_str)
                }
                6 -> {
                    getString(R.string.friday_str)
                }
                7 -> {
                    getString(R.string.saturday_str)
                }
                else -> {
                    getString(R.string.sunday_str)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            getString(R.string.sunday_str)
        }
        return dow
    }

    fun checkFace(
        usingGpsQrWifiAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        doneConsumer: () -> Unit
    ) {
        if (MISACommon.isMisa()) {
            if (requireFace) {
                validateFace(usingFaceAsReplace, doneConsumer)
            } else {
                doneConsumer()
            }
        } else {
            if (requireFace) {
                if (usingGpsQrWifiAsReplace) {
                    if (requireQr || requireGPS || requireWifi) {
                        validateFace(usingFaceAsReplace, doneConsumer)
                    } else {
                        doneConsumer()
                    }
                } else {
                    validateFace(usingFaceAsReplace, doneConsumer)
                }
            } else {
                if (usingFaceAsReplace) {
                    validateFace(usingFaceAsReplace, doneConsumer)
                } else {
                    doneConsumer()
                }
            }
        }
    }

    /**
     * With enrolled face data, camera permission is requested and the face screen opens; if
     * permission is refused, the activity's own request is used and the screen opens 500 ms after
     * it succeeds. Without face data, the enrolment camera starts instead and doneConsumer is not
     * called. The attempt resumes only after a TakePhotoEvent leads addPerson to restart
     * timeSheetNow.
     */
    private fun validateFace(usingReplaceFace: Boolean, doneConsumer: () -> Unit) {
        if(hasFaceData){
            try {
                (activity as BaseActivity<*>).subscribeWithDelay {
                    (activity as BaseActivity<*>).rxPermissions.requestEachCombined(
                        Manifest.permission.CAMERA
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { permission ->
                            if(permission.granted){
                                toFaceIDFragment(usingReplaceFace, doneConsumer)
                            }else{
                                mActivity.requestPermissionCameras {
                                    Handler().postDelayed({
                                        toFaceIDFragment(usingReplaceFace, doneConsumer)
                                    }, 500)
                                }
                            }
                        }
                }
            } catch (e: Exception) {
                // If the permission request itself throws, the face screen is opened anyway.
                MISACommon.handleException(e)
                toFaceIDFragment(usingReplaceFace, doneConsumer)
            }
        }else{
            mActivity.requestPermissionCameras {
                Handler().postDelayed({
                    startActivity(Intent(mActivity, CustomCameraUIActivity::class.java).putExtra("SCREEN",false))
                }, 500)
            }
        }

    }

    /**
     * The first callback reloads the shift after the face screen records a check-in, and the
     * second continues the caller's chain.
     */
    private fun toFaceIDFragment(usingReplaceFace: Boolean = false, doneConsumer: () -> Unit) {
        navigator.addFragment(
            R.id.flRoot,
            FaceCamDetectFragment(
                requireFace,
                timeNowParam,
                requireWifi || requireGPS || requireQr,
                requireAttacthment,
                isManagerConfirmTimekeeping,
                {
                    mPresenter.getTimeKeepingRemote(true) {
                        processWorkShift(it)
                    }
                },
                { doneConsumer() }
            )
        )
    }

    fun checkWifi(
        usingGpsAsReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false,
        usingQrAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        b: () -> Unit
    ) {
        if ((usingQrAsReplace || usingFaceAsReplace || usingGpsAsReplace) && requireWifi && !usingWifiAsReplace) {
            b()
        }else if ((requireWifi || usingWifiAsReplace) && timeNowParam.wifiName == null) {
            val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                enableLocationSettings()
            } else {
                mActivity.requestPermissionWifi {
                    navigator.addFragment(
                        R.id.flRoot,
                        WifiTimeKeepingFragment(
                            timeNowParam, workShift, requireFace, requireAttacthment,
                            isManagerConfirmTimekeeping
                        ) { b() })
                }
            }
        } else {
            b()
        }
    }

    private fun checkGPS(
        usingReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false,
        usingQrAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        c: () -> Unit
    ) {
        if ((usingQrAsReplace || usingFaceAsReplace || usingWifiAsReplace) && requireGPS && !usingReplace) {
            c()
        }else  if ((requireGPS || usingReplace) && (timeNowParam.latitude == null || timeNowParam.longitude == null)) {
            if (workShift?.blockFakeGPS != null && workShift?.blockFakeGPS == true && areThereMockPermissionApps(mActivity)) {
                FakeGPSWarningDialog().show(parentFragmentManager)
            } else {
                val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    enableLocationSettings()
                } else {
                    mActivity.requestPermissionGPS {
                        val isGPSFixed = if (usingReplace) {
                            workShift?.replaceTimekeepingData?.isGPSFixed
                        } else {
                            workShift?.isGPSFixed
                        }

                        val gpsSettings = if (usingReplace) {
                            MISACommon.convertJsonToList<GPSSettings>(
                                Gson().toJson(workShift?.replaceTimekeepingData?.ReplaceData),
                                object : TypeToken<java.util.ArrayList<GPSSettings>>() {}.type
                            )
                        } else {
                            workShift?.GPSSettings
                        }

                        navigator.addFragment(
                            R.id.flRoot,
                            GPSTimekeepingFragment.newInstance(
                                requireFace, requireAttacthment, isManagerConfirmTimekeeping,
                                isGPSFixed, gpsSettings, timeNowParam
                            ) { c() }
                        )
                    }
                }
            }
        } else {
            c()
        }
    }

    /**
     * Scans every installed package the PackageManager returns and counts those, other than this
     * app, that request ACCESS_MOCK_LOCATION; any count above zero gives true. A package that
     * disappears during the scan is logged and skipped, and any other failure is reported and
     * gives false.
     */
    fun areThereMockPermissionApps(context: Context): Boolean {
        try {
            var count = 0
            val pm = context.packageManager
            val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            for (applicationInfo in packages) {
                try {
                    val packageInfo = pm.getPackageInfo(
                        applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS
                    )

                    // Get Permissions
                    val requestedPermissions = packageInfo.requestedPermissions
                    if (requestedPermissions != null) {
                        for (i in requestedPermissions.indices) {
                            if (requestedPermissions[i] == "android.permission.ACCESS_MOCK_LOCATION"
                                && applicationInfo.packageName != context.packageName
                            ) {
                                count++
                            }
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("Got exception ", e.message.toString())
                }
            }
            return count > 0
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }

    }


    /**
     * Asks Play services whether device settings meet a high-accuracy request with a 30-second
     * interval and a 10-second fastest interval. When they don't and the problem is resolvable,
     * the system dialog is shown. Neither outcome continues the check-in chain, so the user starts
     * it again afterwards.
     */
    private fun enableLocationSettings() {
        val locationRequest = LocationRequest.create()
            .setInterval(30000)
            .setFastestInterval(10000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(mActivity)
        val task: Task<LocationSettingsResponse> =
            client.checkLocationSettings(builder.build())

        task.addOnSuccessListener(mActivity) { }

        task.addOnFailureListener(mActivity) { e ->
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(
                        mActivity,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }

        }
    }

    fun checkQr(
        usingGpsAsReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false,
        usingQrAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        b: () -> Unit
    ) {
        if ((usingFaceAsReplace || usingGpsAsReplace || usingWifiAsReplace) && requireQr && !usingQrAsReplace) {
            b()
        }else if ((requireQr || usingQrAsReplace) && timeNowParam.QRCodeName.isNullOrEmptyOrBlankValue()) {
            mActivity.requestPermissionCameras {
                navigator.addFragment(
                    R.id.flRoot,
                    QrTimekeepingFragment.newInstance(
                        workShift?.QRCodeSettings,
                        timeNowParam, requireAttacthment, isManagerConfirmTimekeeping, requireFace
                    ) { b() }
                )
            }
        } else {
            b()
        }
    }

    /**
     * With manager confirmation on, the approver screen returns an id and name that are stored in
     * timeNowParam before the chain continues.
     */
    fun checkAuthenticator(b: () -> Unit) {
        if (isManagerConfirmTimekeeping) {
            navigator.addFragment(
                R.id.flRoot,
                ManagerConfirmFragment(
                    requireWifi || requireGPS || requireQr, requireAttacthment, requireFace, workShift
                ) { id, nameApprove ->
                    timeNowParam.approvalToID = id
                    timeNowParam.approvalName = nameApprove
                    b()
                })
        } else {
            b()
        }
    }

    /**
     * When an attachment is required, the chosen documents are serialized to JSON into
     * timeNowParam.documents before continuing.
     */
    fun checkAttach(b: () -> Unit) {
        if (requireAttacthment) {
            navigator.addFragment(
                R.id.flRoot,
                ChooseAttactmentTimesheetFragment(
                    requireFace,
                    requireWifi || requireGPS || requireQr, isManagerConfirmTimekeeping,
                    {
                        timeNowParam.documents = it.toJson()
                        b()
                    })
            )
        } else {
            b()
        }
    }

    /**
     * In the isMisa branch, two requests run in sequence: the summary list for the cached
     * employee, then the detail for its first entry, with standard and workCalculator defaulting
     * to 0. The same id goes into timeSheetSummaryID when isTimeSheetsSummary is 1 and into
     * timeSheetID otherwise, and an empty list hides the block. The other branch gets both parts
     * from one V2 call.
     */
    private fun initTimeSheetSummaryBlock() {
        try {
            if(MISACommon.isMisa()){
                mPresenter.getTimeSheetSummaryData(TimeSheetSummaryParam(
                    employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                )) { data ->
                    if (data.isNullOrEmpty().not()) {
                        timeSheetSummaryEntity = data?.firstOrNull()
                        mPresenter.getDetailTimeSheetData(
                            TimeSheetSummaryParam(
                                employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                                standard = timeSheetSummaryEntity?.standard ?: 0,
                                workCalculator = timeSheetSummaryEntity?.workCalculator ?: 0,
                            ).apply {
                                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                                    timeSheetSummaryID =
                                        timeSheetSummaryEntity?.timeSheetsSummaryID
                                } else {
                                    timeSheetID =
                                        timeSheetSummaryEntity?.timeSheetsSummaryID
                                }
                            }
                        ){ detail->
                            detailTimeSheetEntity = detail?.summaryData
                            setupViewHeader(detailTimeSheetEntity)
                        }
                    } else {
                        lnTimeSheetSummary.gone()
                    }


                }
            }else {
                mPresenter.getTimeSheetSummaryV2 { data ->
                    timeSheetSummaryEntity = data?.timeSheet
                    setupViewHeader(data?.summaryData)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Renders the header totals. Leave is summed from the leaveDetail JSON array, with a null item
     * total counted as 0, and the parse is skipped for null, empty or "[]". The working total and
     * title depend on the isMisa branch, as they do in the dialog rules.
     */
    fun setupViewHeader(response: DetailTimeSheetEntity?) {
        try {
            detailTimeSheetEntity = response
            var totalLeave=0.0;
            if(detailTimeSheetEntity?.leaveDetail?.isNullOrEmpty()==false && detailTimeSheetEntity?.leaveDetail !="[]")
            {
                var leaveDetail = MISACommon.convertJsonToList<LeaveDetailEntity>(detailTimeSheetEntity?.leaveDetail ?: "",
                    object : TypeToken<java.util.ArrayList<LeaveDetailEntity>>() {}.type)
                leaveDetail?.forEach { item->
                    totalLeave += item?.totalLeave ?: 0.0
                }
            }
  
            detailTimeSheetEntity?.workingWeekDay
            detailTimeSheetEntity?.workingWeekEnd
            detailTimeSheetEntity?.workingHoliday
            // DecimalFormat("#.##") keeps at most two decimals, so 21.456 shows as "21.46" and
            // 22.0 as "22"; a null total shows "0".
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking==null) {
                        tvTotalWorking.text = "0"
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")
                }
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                    tvTitleTotalSalary.text = getString(R.string.total_wages_paid)
                } else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0) {
                    tvTitleTotalSalary.text = getString(R.string.actual_total_work)
                }

            } else {
                // A non-summary sheet with workCalculator 1 shows "--" and hides the navigation
                // arrow; the same condition makes the click below do nothing.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    tvTotalWorking.text = "--"
                    ivNav.setVisibility(View.INVISIBLE)
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")

                    ivNav.setVisibility(View.VISIBLE)
                }
            }
            // Overtime shown is taxable plus compensation; for example, 1.5 and 2.0 give "3.5".
            // The comma replace makes locales whose DecimalFormat separator is a comma show a
            // period.
            tvTotalOTSalary.text = DecimalFormat("#.##").format((detailTimeSheetEntity?.totalOTSalaryTaxable ?: 0.0)+(detailTimeSheetEntity?.totalOTCompensation ?: 0.0))
                .toString()
                .removeSuffix(".0")
                .replace(",", ".")
                .removeSuffix(".0")
            // Uses the plain Double string with ".0" removed, so 3.0 shows as "3".
            tvTotalLateOutEarly.text =
                "${detailTimeSheetEntity?.totalLateOutEarly ?: 0.0}"
                    .replace(".0", "")
            tvTotalLeave.text = DecimalFormat("#.##").format(totalLeave).toString()
                .removeSuffix(
                    ".0"
                )
            // Each tile opens a detail dialog for its category; showDialog decides whether there
            // is anything to show.
            lnTotalWagesPaid.setOnClickListener {
                MISACommon.disableView(it)
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    return@setOnClickListener
                }
                showDialog(ETypeDialog.TOTAL_WAGES_PAID)
                
            }

            lnTotalOvertime.setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_OVERTIME)
            }

            lnLaterGoEarly.setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
            }

            lnTotalDaysOff.setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_DAYS_OFF)
            }
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking==null) {
                    tvTotalWorking.text = "0"
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")
                }
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                    tvTitleTotalSalary.text = getString(R.string.total_wages_paid)
                } else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0) {
                    tvTitleTotalSalary.text = getString(R.string.actual_total_work)
                }

            } else {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    tvTotalWorking.text = "--"
                    ivNav.setVisibility(View.INVISIBLE)
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")

                    ivNav.setVisibility(View.VISIBLE)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * isHasValue stays true only when every field for the type equals zero or is empty, and in
     * that case no dialog opens. A null numeric field does not equal 0.0, so it counts as a value.
     * For example, overtime with compensation 0.0 and a null salary still opens the dialog. Any
     * type outside the four cases opens it too.
     */
    private fun showDialog(typeDialog: ETypeDialog? = ETypeDialog.TOTAL_DAYS_OFF) {
        try {
            var entity = detailTimeSheetEntity
            var isHasValue = true
            when (typeDialog) {
                ETypeDialog.TOTAL_WAGES_PAID -> {
                    if (entity?.workingWeekDay ==0.0 && entity?.workingWeekEnd == 0.0 && entity?.workingHoliday == 0.0 &&
						entity?.totalMissionAllowance == 0.0 &&  entity?.workingOffHoliday == 0.0 &&
                        (entity?.workingDetail == null || entity?.workingDetail == "[]")) {
                    } else {
                        isHasValue = false
                    }
                }
                ETypeDialog.TOTAL_OVERTIME -> {
                    if (entity?.totalOTCompensation == 0.0 && entity?.totalOTSalary == 0.0) {
                    } else {
                        isHasValue = false
                    }
                }
                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    if (entity?.totalLateOutEarly == 0.0 && entity?.totalMinuteLateOutEarly == 0.0) {
                    } else {
                        isHasValue = false
                    }
                }
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    if (entity?.leaveDetail==null) {
                    } else  if(entity?.leaveDetail =="[]"){}else {
                        isHasValue = false
                    }
                }
                else -> {
                    isHasValue = false
                }
            }
            if (isHasValue){
            }else {
                fragmentManager?.let {
                    DialogDetailTimeSheet.newInstance(typeDialog, detailTimeSheetEntity).show(
                        it
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tab 0 is used when the event is of-me, tab 1 otherwise. A null count shows the badge with 0,
     * and an explicit 0 hides it.
     */
    @Subscribe
    fun onEvent(event: NumberApproveEvent) {
        try {

            val tab: TabLayout.Tab = this.tabCustomize.getTabAt(if (event.isTypeOfMe) 0 else 1)!!
            val badge = tab.orCreateBadge

            if (event.count == null || event.count != 0) {
                badge.isVisible = true
                badge.number = event.count ?: 0
                badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
            } else {
                badge.isVisible = false
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the first four captured file paths and starts enrolment. A list shorter than four
     * throws inside the try, so addPerson is not reached.
     */
    @Subscribe
    fun onTakePhotoEvent(event: TakePhotoEvent) {
        try {
            listFaceImagePath[0] = event.file?.get(0)?.absolutePath
            listFaceImagePath[1] = event.file?.get(1)?.absolutePath
            listFaceImagePath[2] = event.file?.get(2)?.absolutePath
            listFaceImagePath[3] = event.file?.get(3)?.absolutePath
            addPerson()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens a TLS gRPC channel that trusts the certificate read from the app's assets. Each photo
     * is decoded, scaled and compressed into a ByteString, and an AddPersonRequest is sent for the
     * cached tenant and user. A response with code 200 shows the success dialog, whose callback
     * records face data, notifies the presenter and restarts timeSheetNow. The channel is shut
     * down on error or completion.
     */
    private fun addPerson() {
        try {


            showDialogLoading()
            val channel = Grpc.newChannelBuilderForAddress(
                MISACommon.ipGrpc, 9900, FileInputStream(
                    MISACommon.assetFilePath(
                        mActivity,
                        MISACommon.credentialGrpc
                    )
                ).use { certStream ->
                    TlsChannelCredentials.newBuilder().trustManager(certStream).build()
                }
            ).build()

            val stubFaceAdd = MFaceGrpc.newStub(channel)

            val listResult = arrayListOf<ByteString?>()
            listFaceImagePath.forEach {
                // BitmapFactory.decodeFile returns null when a path is null or unreadable.
                val bitmap = BitmapFactory.decodeFile(it)
                try {
                    val compressData = MISACommon.convertBitmapToByteArray(
                        MISACommon.scaleBitmap(bitmap)
                    )
                    val mByteStr = ByteString.copyFrom(compressData, 0, compressData?.size ?: 0)
                    listResult.add(mByteStr)
                } catch (e: java.lang.Exception) {
                    MISACommon.handleException(e)
                    val compressData = MISACommon.convertBitmapToByteArray(
                        MISACommon.scaleBitmap(bitmap)
                    )
                    val mByteStr = ByteString.copyFrom(compressData, 0, compressData?.size ?: 0)
                    listResult.add(mByteStr)
                }
            }
            val addPersonRequest = Mface.AddPersonRequest.newBuilder()
                .setCompanyId(
                    AppPreferences.cacheUserCAndB?.userInfo?.tenantID ?: ""
                ).setPerson(
                    Mface.Person.newBuilder()
                        .setId(AppPreferences.cacheUserCAndB?.userInfo?.userID ?: "")
                        .setName(
                            AppPreferences.cacheUserCAndB?.userInfo?.fullName
                                ?: ""
                        )
                        .setPosition(
                            AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                                ?: ""
                        )
                        .build()
                )
                .addAllImages(listResult).build()

            val streamObserver: StreamObserver<Mface.AddPersonResponse> =
                object : StreamObserver<Mface.AddPersonResponse> {
                    override fun onNext(value: Mface.AddPersonResponse?) {
                        hideDialogLoading()
                        if (value?.code == 200) {
							// gRPC callbacks arrive off the main thread, so the dialog is shown
							// through runOnUiThread.
							mActivity.runOnUiThread {
                                AddFaceSuccessDialog(true, listFaceImagePath) {
                                    hasFaceData = true
                                    AppPreferences.setBoolean(MISAConstant.IS_HAS_FACE, hasFaceData)
                                    mPresenter.updateIsTimeKeeping()
                                    timeSheetNow()
                                }.show(fragmentManager!!)
							}
                            
                        }
                    }

                    override fun onError(t: Throwable?) {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }

                    override fun onCompleted() {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }
                }

            // The async stub returns at once, and the result arrives later through the observer
            // above.
            stubFaceAdd.addPerson(addPersonRequest, streamObserver)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            mActivity.runOnUiThread {
                hideDialogLoading()
            }
        }
    }

    /**
     * Lowers the tab's badge by one for each handled form; for example, 3 becomes 2 and stays
     * visible, while a badge already at 0 is hidden.
     */
    @Subscribe
    fun onEvent(event: UpdateNumberFormEvent) {
        val tab: TabLayout.Tab =
            this.tabCustomize.getTabAt(if (event.isTypeOfMe) 0 else 1)!!
        val badge = tab.orCreateBadge
        if (badge.number > 0) {
            badge.number = badge.number - 1
            badge.isVisible = true
            badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }

    /**
     * Fetches attendance types and then builds the approval pager whether the call succeeds, fails
     * or throws, so the tabs always appear. Outside isMisa a fixed customFilter string is added to
     * the request.
     */
    private fun getAttendanceType() {

        val param = AttendanceTypeParam()
        if (!MISACommon.isMisa()) {
            param.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
        }
        val timesheetService = TimeSheetServiceRetrofit.newInstance()
        BaseModel().async(
            CompositeDisposable(),
            timesheetService.getAttendanceType(param),
            object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    try {
                        listAllAttendanceType = response?.pageData
                        initViewPaper()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        initViewPaper()
                    }
                }

                override fun onFail(error: String?) {
                    initViewPaper()
                }

            })
    }

    /**
     * Builds two tabs, or three in the isMisa branch, and the titles are added in the same order
     * as the fragments so each label matches its page. The adapter gets a random UUID string on
     * every build. The last selected tab is restored from MISACache, and each selection is saved
     * back there. Selecting index 1 reloads ToMeFragment.
     */
    private fun initViewPaper() {
        try {
            ofMeFragment = TabNeedToApproveOfMeFragment.newInstance(true)
            toMeFragment = ToMeFragment()
            ofMeFragment?.listAllAttendanceType = listAllAttendanceType ?: ArrayList()
            val adapter = SectionsPagerAdapter(childFragmentManager, mActivity, UUID.randomUUID().toString())
            adapter.addFragment(ofMeFragment!!)
            adapter.addFragment(toMeFragment!!)
            if (MISACommon.isMisa()) {
                forwardFragment = ForwardApplicationOverviewFragment()
                adapter.addFragment(forwardFragment!!)
            }
            val listTitle = arrayListOf<String>()
            listTitle.add(getString(R.string.of_me))
            listTitle.add(getString(R.string.me_approve))
            if (MISACommon.isMisa()) {
                listTitle.add(getString(R.string.forward))
            }
            adapter.setListTitle(listTitle)
            vpNeedToApprove.offscreenPageLimit = listTitle.size
            vpNeedToApprove.adapter = adapter
            tabCustomize.setupWithViewPager(vpNeedToApprove)
            vpNeedToApprove.currentItem =
                MISACache.getInstance().getInt("KEY_TAB_APPROVE")
            vpNeedToApprove.offscreenPageLimit = listTitle.size
            vpNeedToApprove.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    MISACache.getInstance().putInt(
                        "KEY_TAB_APPROVE",
                        position
                    )

                    when (position) {
                        1 -> {
                            toMeFragment?.getData()
                        }
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fetches the user's face record with a 20-second deadline and caches the response as Gson
     * JSON in preferences before calling onDone on the UI thread. On error or exception onDone is
     * never called, so whatever waits on it stops.
     */
    private fun callGetPersonGRPCAndCacheWithoutLoading(onDone:()->Unit){
        try {
            showDialogLoading()
            val personRequest =
                Mface.GetPersonRequest.newBuilder().setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID).setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID)
                    .build()
            Log.e("devlog_call_getperson", Gson().toJson(personRequest).toString())
            val channel = Grpc.newChannelBuilderForAddress(
                MISACommon.ipGrpc, 9900, FileInputStream(
                    MISACommon.assetFilePath(
                        mActivity,
                        MISACommon.credentialGrpc
                    )
                ).use { certStream ->
                    TlsChannelCredentials.newBuilder().trustManager(certStream).build()
                }
            ).build()

            val stubPerson = MFaceGrpc.newStub(channel)

            val deadline = 20L//second
            stubPerson.withDeadlineAfter(deadline, TimeUnit.SECONDS).getPerson(
                personRequest,object : StreamObserver<Mface.GetPersonResponse> {
                    override fun onNext(value: Mface.GetPersonResponse?) {
                        hideDialogLoading()
                        mActivity.runOnUiThread {
                            AppPreferences.cacheGetPersonGRPC = Gson().toJson(value)
                            onDone()
                        }
                    }

                    override fun onError(t: Throwable?) {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }

                    override fun onCompleted() {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }
                })
        } catch (e: Exception) {
            mActivity.runOnUiThread {
                Log.e("devlog_grpc_error", e.toString())
                hideDialogLoading()
            }
            MISACommon.handleException(e)
        }
    }

    /**
     * Reads the cached getPerson JSON and reports whether its "imageUrls_" array has any element.
     * The key is the field name Gson writes when serializing the generated message, including the
     * trailing underscore.
     */
    private fun isSettingFace():Boolean{
        val json = AppPreferences.cacheGetPersonGRPC
        if(json.isNullOrEmptyOrBlankValue().not()){
            val jsonParser = JsonParser()
            var jsonObject = jsonParser.parse(json) as JsonObject
            val jsonArr =jsonObject["imageUrls_"] as JsonArray
            return jsonArr.size() > 0
        }
        return false
    }

    /**
     * Replaces timeNowParam with a fresh object that holds only the current shift's identity and
     * times, dropping any location, QR, approver or document data collected so far.
     */
    fun setUpNewTimenowParam() {
        val workingShiftCode = workShift?.workingShiftCode
        val workingShiftID = workShift?.workingShiftID
        val workingShiftName = workShift?.workingShiftName
        val startWorkingShift = workShift?.startTime
        val endWorkingShift = workShift?.endTime
        timeNowParam = TimeNowParam().apply {
            this.workingShiftID = workingShiftID
            this.workingShiftCode = workingShiftCode
            this.workingShiftName = workingShiftName
            this.endWorkingShift = endWorkingShift
            this.startWorkingShift = startWorkingShift
        }
    }

    fun timeSheetNow(usingGPSAsReplace:Boolean = false,
                     usingWifiAsReplace:Boolean = false,
                     usingQrAsReplace:Boolean = false,
                     usingFaceAsReplace:Boolean = false){
        try {
            if (AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue() && requireFace) {
                callGetPersonGRPCAndCacheWithoutLoading {
                    timeSheetNow()
                }
            } else {
                timeNowParam.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
                this@TimekeepingOverviewFragment.checkSettingBeforeTimeKeepingNow {
                    this@TimekeepingOverviewFragment.checkGPS(usingGPSAsReplace, usingWifiAsReplace, usingQrAsReplace, usingFaceAsReplace) {
                        this@TimekeepingOverviewFragment.checkWifi(usingGPSAsReplace, usingWifiAsReplace, usingQrAsReplace, usingFaceAsReplace) {
                            this@TimekeepingOverviewFragment.checkQr(usingGPSAsReplace, usingWifiAsReplace, usingQrAsReplace, usingFaceAsReplace) {
                                this@TimekeepingOverviewFragment.checkFace(usingGPSAsReplace || usingWifiAsReplace || usingQrAsReplace, usingFaceAsReplace) {
                                    this@TimekeepingOverviewFragment.checkAuthenticator {
                                        this@TimekeepingOverviewFragment.checkAttach {
                                            this@TimekeepingOverviewFragment.callServiceTimekeepingNow()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a successful submit, the per-attempt Wi-Fi, GPS, QR and organization fields are
     * cleared so the next attempt collects them again. Shift fields are rewritten from workShift,
     * undoing any values a picked setting put there, and the returned data refreshes the block.
     */
    fun callServiceTimekeepingNow(){
        mPresenter.timeKeepingNow(timeNowParam) {
            (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = false
            timeNowParam.wifiName = null
            timeNowParam.gpsName = null
            timeNowParam.latitude = null
            timeNowParam.longitude = null
            timeNowParam.QRCodeName = null
            timeNowParam.organizationUnitNames = null
            timeNowParam.organizationUnitIDs = null

            timeNowParam.workingShiftCode = workShift?.workingShiftCode
            timeNowParam.workingShiftID = workShift?.workingShiftID
            timeNowParam.workingShiftName = workShift?.workingShiftName
            timeNowParam.startWorkingShift = workShift?.startTime
            timeNowParam.endWorkingShift = workShift?.endTime
            processWorkShift(it)
        }
    }



    /**
     * Only the isMisa branch with more than one setting shows SelectTimeKeepingDialog; every other
     * case continues at once. Type 1 picks the first no-verify setting, 2 the first QR setting and
     * 3 the first face setting. Any other type leaves the setting null, so face, Wi-Fi, GPS and QR
     * turn off and attachment and confirmation turn on. The picked setting's shift fields and
     * flags then replace the shift's own.
     */
    private fun checkSettingBeforeTimeKeepingNow(b: () -> Unit) {
        try {
            if (MISACommon.isMisa()) {
                if (listSettingTimeKeeping != null && (listSettingTimeKeeping?.size
                        ?: 0) > 1
                ) {
                    val fragment =
                        SelectTimeKeepingDialog(listSettingTimeKeeping) { type ->
                            var setting: WorkingShift? = null
                            when (type) {
                                1 -> {
                                    setting =
                                        listSettingTimeKeeping?.firstOrNull { it?.timeKeepingApplicationType == TimeKeepingTypeEnum.NO_VERIFY.code }
                                }
                                2 -> {
                                    setting =
                                        listSettingTimeKeeping?.firstOrNull { it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_QRCODE.code }
                                }
                                3 -> {
                                    setting =
                                        listSettingTimeKeeping?.firstOrNull { it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_FACE_ID.code }
                                }
                            }
                            timeNowParam.workingShiftCode = setting?.workingShiftCode
                            timeNowParam.workingShiftID = setting?.workingShiftID
                            timeNowParam.workingShiftName = setting?.workingShiftName
                            timeNowParam.startWorkingShift = setting?.startTime
                            timeNowParam.endWorkingShift = setting?.endTime

                            forwardFragment?.requireFace = requireFace
                            toMeFragment?.requireFace = requireFace
                            requireFace = setting?.isRequireFaceIdentifi ?: false
                            requireAttacthment = setting?.isRequireAttachment ?: true
                            requireWifi = setting?.isRequireWifi ?: false
                            requireGPS = setting?.isRequireGPS ?: false
                            requireQr = setting?.isRequireQrCode ?: false
                            isManagerConfirmTimekeeping =
                                setting?.isManagerConfirmTimekeeping ?: true
                            if (mActivity is TimeKeepingActivity) {
                                (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping =
                                    (setting?.isManagerConfirmTimekeeping
                                        ?: true)
                            }
                            b.invoke()
                        }
                    fragment.show(parentFragmentManager)
                } else {
                    b.invoke()
                }
            } else {
                b.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

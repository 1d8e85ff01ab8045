/*
 * Builds the extra-options menu of the timekeeping screen and opens the fragment that matches each
 * tapped entry. initView fills listData from the constructor flag, two MISACommon.isMisa checks
 * and the Retrofit base URL, then binds it to a vertical RecyclerView through Adapter. The
 * presenter's permission check answers later in onSuccessCheckPermissionEmployeeBreak, which may
 * insert a day-off entry into the same list. The face-data entry first refreshes the cached person
 * record over gRPC, and isSettingFace reads that cache. The BSSID entry first needs location
 * settings and GPS permission.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.more

import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceMoreEntity
import com.cyretro.c.amis.data.enums.ETimeSheetMore
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeebreaktheday.EmployeeBreakDayFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.RegisterShiftRequestFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.EmployeeShiftPlanFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.TimeAttendanceFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.wifiinfo.WifiInfoFragment
import com.cyretro.c.amis.services.ServiceRetrofit
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import kotlinx.android.synthetic.main.fragment_time_keeping_more.*
import mface.MFaceGrpc
import mface.Mface
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

/**
 * isHasTimeShhet adds the shift-registration entry only when it is exactly true; null and false
 * both leave that entry out.
 */
class TimekeepingMoreFragment(var isHasTimeShhet: Boolean? = null) : BaseFragment<TimekeepingMorePresenter>(), ITimeKeepingMoreView {

    var adapter: Adapter? = null
    /**
     * Shared by initView and the permission callback, so its order is the order the menu shows and
     * the adapter reads it directly.
     */
    var listData = ArrayList<TimeAttendanceMoreEntity>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_keeping_more
    }

    override fun getPresenter(): TimekeepingMorePresenter {
        return TimekeepingMorePresenter(this, compositeDisposable)
    }

    private fun initEvent() {
        try {
            // Setting a listener, even an empty one, makes llMain clickable, so taps on it are
            // consumed here instead of reaching views underneath.
            llMain.setOnClickListener {

            }
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs consumer only when the settings check succeeds. On a resolvable failure it shows the
     * system dialog with request code 102 and does not call consumer, so that outcome must be
     * handled by the activity's result handling. Other failures and a failed dialog launch do
     * nothing.
     */
    private fun enableLocationSettings(consumer: () -> Unit) {
        val locationRequest = LocationRequest.create().apply {
            // The interval values are in milliseconds: 30 s regular and 10 s fastest, checked
            // against high-accuracy mode.
            interval = 30000
            fastestInterval = 10000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        LocationServices.getSettingsClient(mActivity).checkLocationSettings(builder.build())
            .addOnSuccessListener(mActivity) {

                consumer.invoke()

            }.addOnFailureListener(mActivity) { e ->
                if (e is ResolvableApiException) {
                    try {
                      e.startResolutionForResult(mActivity, 102)
                    } catch (e: IntentSender.SendIntentException) {

                    }
                }
            }
    }

    /**
     * Returns false whenever the cache is blank, even if IS_HAS_FACE is set, because the flag is
     * read only inside the branch. For example, {"imageUrls_":["x"]} gives true, and
     * {"imageUrls_":[]} gives true only when the flag is set.
     */
    fun isSettingFace(): Boolean {
        val cacheGetPersonGRPC = AppPreferences.cacheGetPersonGRPC
        if (cacheGetPersonGRPC.isNullOrEmptyOrBlankValue().not()) {
            // The cache holds Gson output of GetPersonResponse, which explains the field name
            // imageUrls_ with its trailing underscore.
            val jsonObject = JsonParser().parse(cacheGetPersonGRPC) as JsonObject
            if ((jsonObject.get("imageUrls_") as JsonArray).size() > 0 || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)){
                return true
            }
        }
        return false
    }


    override fun initView(view: View) {
        try {
            initEvent()

            // The answer arrives asynchronously in onSuccessCheckPermissionEmployeeBreak, after
            // the base entries below have been added.
            mPresenter.checkPermissionEmployeeBreak("Attendance_ViewDailyDayOff", AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID)

            // With every condition met, the list is register, shift plan, time attendance,
            // history, face data, BSSID: six entries, with history at index 3.
            if(isHasTimeShhet == true){
                listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.REGISTER_FOR_SHIFTS))
            }
            if (MISACommon.isMisa().not()) {
                listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.SHIFT_PLAN))
            }

            // Hides the time-attendance entry when the server base URL contains this text.
            if (!ServiceRetrofit.baseUrl.contains("misajsc")) {
                listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.TIME_ATTENDANCE))
            }

            listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP))
            listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.SETTING_FACE_DATA))

            if (MISACommon.isMisa().not()) {
                listData.add(TimeAttendanceMoreEntity(ETimeSheetMore.BSSID))
            }

            adapter = Adapter(listData) {
                when (it.type) {
                    ETimeSheetMore.REGISTER_FOR_SHIFTS -> {
                        navigator.addFragment(R.id.flRoot, RegisterShiftRequestFragment.newInstance(), true, 1)
                    }
                    ETimeSheetMore.TIME_ATTENDANCE -> {
                        navigator.addFragment(R.id.flRoot, TimeAttendanceFragment.newInstance(), true, 1)
                    }
                    ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP -> {
                        // Casts the host to TimeKeepingActivity to pass its manager-confirmation
                        // flag and listData along.
                        navigator.addFragment(R.id.flRoot, HistoryTimeSheetFragment.newInstance((mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping, (mActivity as TimeKeepingActivity).listData), true, 1)
                    }
                    ETimeSheetMore.SETTING_FACE_DATA -> {
                        // The face screen opens only after the person lookup calls onDone, so
                        // isSettingFace() sees the freshly cached response; if the call fails,
                        // nothing opens.
                        callGetPersonGRPCAndCacheWithoutLoading {
                            navigator.addFragment(
                                R.id.flRoot,
                                ChooseFaceFragment.newInstance(isSettingFace(), false) {
                                    // On finish, the face screen is popped and the host activity
                                    // is told that face data now exists.
                                    navigator.popFragment()
                                    if (mActivity is TimeKeepingActivity){
                                        (mActivity as TimeKeepingActivity).setHasFaceData()
                                    }
                                }
                            )
                        }
                    }
                    ETimeSheetMore.SHIFT_PLAN -> {
                        navigator.addFragment(R.id.flRoot, EmployeeShiftPlanFragment.newInstance(), true, 1)
                    }
                    ETimeSheetMore.BSSID -> {
                        val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // When GPS is already on, only the runtime permission is requested;
                        // otherwise the settings check must pass first.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            mActivity.requestPermissionGPS {
                                navigator.addFragment(R.id.flRoot, WifiInfoFragment.newInstance(), true, 1)
                            }
                        } else {
                            enableLocationSettings {
                                mActivity.requestPermissionGPS {
                                    navigator.addFragment(R.id.flRoot, WifiInfoFragment.newInstance(), true, 1)
                                }
                            }
                        }
                    }

                    ETimeSheetMore.EMPLOYEE_BREAK_THE_DAY -> {
                        navigator.addFragment(R.id.flRoot, EmployeeBreakDayFragment.newInstance(), true, 1)
                    }

                    else -> {
                    }
                }
            }
            rvData.adapter = adapter
            rvData.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessCheckPermissionEmployeeBreak(response: EmployeeBreakPermissionEntity?) {
        try {

            // This is a substring match, so any configValue containing "true" adds the entry. Each
            // matching response adds another one.
            if (response?.configValue?.contains("true") == true){
                // Day-off entry goes right after the timekeeping history entry
                val index = listData.indexOfFirst { it.type == ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP }
                // With the six-entry list, history is at 3, so the day-off entry goes to index 4.
                // If history were missing, indexOfFirst gives -1 and the entry lands at index 0.
                listData.add(index + 1,TimeAttendanceMoreEntity(ETimeSheetMore.EMPLOYEE_BREAK_THE_DAY))
            }
            // Runs even when nothing was inserted, so the adapter also refreshes after the list
            // built in initView.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Fetches the current user's person record from the face service and caches it as JSON before
     * calling onDone. The loading dialog stays up until a response, an error, completion or a
     * setup exception.
     */
    private fun callGetPersonGRPCAndCacheWithoutLoading(onDone: () -> Unit) {
        try {
            showDialogLoading()
            val requestGetPerson =
                Mface.GetPersonRequest.newBuilder().setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID)
                    .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID).build()
            Log.e("dev_call_getperson", Gson().toJson(requestGetPerson).toString())
            var stubStreamGrpc: MFaceGrpc.MFaceStub? = null
            // use closes the certificate stream once the credentials are built; the asset file
            // supplies the trust certificate for TLS.
            val credentials = FileInputStream(
                MISACommon.assetFilePath(
                    mActivity,
                    MISACommon.credentialGrpc
                )
            ).use {
                TlsChannelCredentials.newBuilder()
                    .trustManager(it).build()
            }
            val channel = Grpc.newChannelBuilderForAddress(
                MISACommon.getIpGrpc(), 9900,
                credentials
            ).build()
            stubStreamGrpc = MFaceGrpc.newStub(channel)
            // The call is abandoned after 20 seconds, which reaches onError and so shuts the
            // channel and hides the dialog.
            stubStreamGrpc?.withDeadlineAfter(20, TimeUnit.SECONDS)
                ?.getPerson(requestGetPerson, object : StreamObserver<Mface.GetPersonResponse> {
                    override fun onNext(value: Mface.GetPersonResponse?) {
                        hideDialogLoading()
                        mActivity.runOnUiThread {
                            // The cache is written on the UI thread before onDone so that
                            // isSettingFace, called inside onDone, reads the new value.
                            AppPreferences.cacheGetPersonGRPC = Gson().toJson(value)
                            onDone.invoke()
                        }
                    }

                    override fun onError(t: Throwable?) {
                        // Each call builds its own channel, so both terminal callbacks shut it
                        // down to release it.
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
        } catch (ex: Exception) {
            // Setup failures such as a missing asset or a bad address end here; the dialog is
            // hidden and onDone is never called.
            mActivity.runOnUiThread {
                Log.e("dev_grpc_error", ex.toString())
                hideDialogLoading()
            }
            MISACommon.handleException(ex)
        }
    }


}

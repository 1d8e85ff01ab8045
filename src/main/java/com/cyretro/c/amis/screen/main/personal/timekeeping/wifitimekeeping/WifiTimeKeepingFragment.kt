/*
 * Checks whether the device's current Wi-Fi access point is one of the Wi-Fi settings allowed for
 * a work shift and, on a match, writes the Wi-Fi name and work location into timeNowParam before
 * the user may continue the check-in. initView fills listWifi from one of two sources, then calls
 * checkWifiCurrent, which ends in success() or fail(). After that it wires the listeners and the
 * recycler view. On failure, the overview fragment's shift in the hosting TimeKeepingActivity
 * decides whether an alternative timekeeping label is shown, and tapping that label hands control
 * to that fragment's timeSheetNow. tvDone hands timeNowParam to continueConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WifiSettings
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping.delegate.WifiSettingDelegate
import kotlinx.android.synthetic.main.fragment_wifi_time_keeping.*

/**
 * The shift, the flags and a copy of timeNowParam are kept in the arguments, which the framework
 * gives back when it re-creates the screen through the no-argument constructor after a rotation
 * or a restored process. The screen then fills that copy, and continueConsumer, which is not kept,
 * does nothing.
 */
class WifiTimeKeepingFragment(
    timeNowParam: TimeNowParam? = null,
    workShift: WorkingShift? = null,
    isFace: Boolean = false,
    isAttachment: Boolean = false,
    isManagerConfirmTimekeeping: Boolean = false,
    val continueConsumer: (TimeNowParam?) -> Unit = {}
) : BaseFragment<WifiTimeKeepingPresenter>(), IWifiTimeKeepingContact.IWifiTimeKeepingView {
    init {
        // Arguments are written on every construction, so the lazy properties and flag getters
        // below always find a bundle to read, whether or not the caller passed its objects.
        arguments = bundleOf(
            "timeNowParam" to MISACommon.convertObjectToJson(timeNowParam),
            "workShift" to MISACommon.convertObjectToJson(workShift),
            "isFace" to isFace,
            "isAttachment" to isAttachment,
            "isManagerConfirmTimekeeping" to isManagerConfirmTimekeeping
        )
    }

    // The caller's own timeNowParam is the one filled in place, as long as it is given.
    val timeNowParam: TimeNowParam? by lazy {
        // Resolved once, on first access, and the same instance is returned afterwards. The fields
        // that checkWifiCurrent writes therefore persist until tvDone passes this object on. When
        // it is decoded from the arguments, it is a separate object from anything the caller
        // holds.
        timeNowParam ?: MISACommon.convertJsonToObject(requireArguments().getString("timeNowParam"), TimeNowParam::class.java)
    }
    val workShift: WorkingShift? by lazy {
        workShift ?: MISACommon.convertJsonToObject(requireArguments().getString("workShift"), WorkingShift::class.java)
    }
    // The flag is re-read from the arguments on each access rather than cached, so it always
    // reflects the current bundle.
    val isFace get() = requireArguments().getBoolean("isFace")
    val isAttachment get() = requireArguments().getBoolean("isAttachment")
    val isManagerConfirmTimekeeping get() = requireArguments().getBoolean("isManagerConfirmTimekeeping")

    // The adapter's items are set to the same listWifi instance, not a copy.
    val adapter = MultiTypeAdapter()
    val listWifi = arrayListOf<WifiSettings>()
    // Holds the BSSID of the last connected access point, with quotes removed. It is left
    // unchanged while the device is disconnected.
    var bssid: String? = null
    // Filled only by fail(). It is read by the initView description and by the
    // tvReplaceTimekeeping click handler.
    var replaceTimekeepingData: ReplaceTimekeepingData? = null

    override fun initView(view: View) {
        try {
            // The status block stays hidden until checkWifiCurrent decides between the
            // disconnected, success and fail layouts.
            lnStatus.gone()

            // check có đang sử dụng wifi sau miss báo data không
            val usingWifiAsReplaceTimekeeping = usingWifiAsReplaceMethod()
            if (usingWifiAsReplaceTimekeeping) {
                // ReplaceData is serialised to JSON and read back as an ArrayList<WifiSettings>,
                // so its fields are mapped onto WifiSettings by name. A null parse result adds
                // nothing to the list.
                val ojectString = Gson().toJson(workShift?.replaceTimekeepingData?.ReplaceData)
                MISACommon.convertJsonToList<WifiSettings>(
                    ojectString, object : TypeToken<ArrayList<WifiSettings>>() {}.type
                )?.let { listWifi.addAll(it) }
            } else {
                // A null wifiSettings leaves listWifi empty, so no BSSID can match and the check
                // always ends in fail().
                workShift?.wifiSettings?.let { listWifi.addAll(it) }
            }
            // listWifi must already be filled here, because the matching below and
            // initRecyclerView both read it.
            checkWifiCurrent()
            initListener()
            setTextRight()
            initRecyclerView()
            // hiển thị mô tả mặc định so với cấu hình bên bảng cấu hình hình thức chấm công phụ
            if (!MISACommon.isMisa()) {
                // True only when the overview fragment's shift enables replacement timekeeping
                // with a method other than Wi-Fi. A null shift yields null, which the == true
                // turns into false.
                val flag =
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.run {
                        replaceTimekeeping == true &&
                                (replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.Wifi.value)
                    } == true
                if (flag) {
                    // The replaceTimekeepingData field used here is set only inside fail(), which
                    // has already run through checkWifiCurrent. After a match or a disconnect the
                    // field is still null, so the else branch fills the format with an empty
                    // string.
                    tvDesReplace.text = String.format(
                        getString(R.string.wifi_timekeeping_with_other), when (replaceTimekeepingData?.id) {
                            ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
                            ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                            ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                            else -> ""
                        }
                    )
                } else {
                    tvDesReplace.text = getString(R.string.description_wifi_screen)
                }
            } else {
                tvDesReplace.text = getString(R.string.description_wifi_screen)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wifi_time_keeping
    }

    override fun getPresenter(): WifiTimeKeepingPresenter {
        return WifiTimeKeepingPresenter(this, compositeDisposable)
    }

    private fun checkWifiCurrent() {
        try {
            // Restores the blue colour and visibility because the disconnected branch turns them
            // grey and hidden. tvAgain re-runs this method.
            tvCurrentWifi.setTextColor(ContextCompat.getColor(mActivity, R.color.textBlue))
            tvTitleCurrentWifi.visible()
            lnListWifi.visible()
            val wifiManager = mActivity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            // A disconnected state returns before any matching, so timeNowParam is left unchanged,
            // and tvDone is hidden so that no earlier match lets the check-in go on.
            if (info.supplicantState === SupplicantState.DISCONNECTED) {
                tvDone.gone()
                tvCurrentWifi.text = getString(R.string.empty_connect_wifi)
                tvCurrentWifi.setTextColor(ContextCompat.getColor(mActivity, R.color.textGray))
                tvTitleCurrentWifi.hide()
                tvCurrentWifi.visible()
                lnBottomFail.visible()
                lnStatus.visible()
                lnSettingWifi.visible()
                ivStatus.setImageResource(R.drawable.ic_group_46286)
                tvStatus.text = getString(R.string.failure)
                tvBssid.visibility = View.GONE
                return
            }
            // Quotes are stripped so the value can be compared with the configured BSSIDs. The
            // comparison ignores case, so "AA:BB" matches "aa:bb".
            bssid = info.bssid.replace("\"", "")
            val wifiName = info.ssid.toString().replace("\"", "")
            tvCurrentWifi.text = info.ssid.toString().replace("\"", "")
            tvBssid.visibility = View.VISIBLE
            tvBssid.text = String.format("(BSSID %s)", bssid)
            ivWifi.setImageResource(R.drawable.ic_wifi)
            // BSSID of a setting may hold several values separated by ";"
            listWifi.firstOrNull { wifiItem ->
                wifiItem.BSSID.equals(bssid, ignoreCase = true) ||
                        wifiItem.BSSID?.split(";")?.any { it.equals(bssid, ignoreCase = true) } == true
            }?.let { wifiItem ->
                timeNowParam?.wifiName = wifiName
                timeNowParam?.workLocationID = wifiItem.workLocationID
                timeNowParam?.workLocationName = wifiItem.workLocationName
                timeNowParam?.workLocationCode = wifiItem.workLocationCode

                // The link to the system Wi-Fi settings is hidden only on a match. A fail keeps
                // whatever visibility it had from an earlier call.
                lnSettingWifi.gone()
                success()
            } ?: run {
                fail()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun fail() {
        try {
            lnStatus.visible()
            ivStatus.setImageResource(R.drawable.ic_group_46286)
            tvStatus.text = getString(R.string.failure)
            // tvDone is hidden on every failure, so a success from an earlier tvAgain cannot still
            // be used to continue.
            tvDone.gone()
            lnBottomFail.visible()
            tvReplaceTimekeeping.visibility = View.GONE

            // neu nhu cau hinh chinh sach cho cham cong phu thi hiển thị label
            if (!MISACommon.isMisa()) {

                // Neu dang cau hinh cham cong phu la wifi => khong hien label
                val flag =
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.run {
                        // When Wi-Fi is itself the replacement method there is no other method to
                        // offer, so the method returns before any label is shown.
                        replaceTimekeeping == true &&
                                (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Wifi.value)
                    } == true
                if (flag) {
                    return
                }

                // neu nhu cau hinh chinh sach cho cham cong phu thi hiển thị label
                val noLabelForReplaceTimekeeping =
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.run {
                        replaceTimekeeping == true &&
                                (replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.Wifi.value)
                    } == true
                // This is the remaining case in which replacement is enabled with some other
                // method. It stays false when replacement is off or the shift is null.
                if (noLabelForReplaceTimekeeping) {
                    tvReplaceTimekeeping.visibility = View.VISIBLE
                    // The data is stored on the fragment so that the tvReplaceTimekeeping click
                    // handler can pick the same method later.
                    replaceTimekeepingData =
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData

                    // An id outside the three handled values leaves the label visible but with
                    // empty text.
                    tvReplaceTimekeeping.text = when (replaceTimekeepingData?.id) {
                        ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
                        ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                        ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                        else -> ""
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            icBack.onClick {
                mActivity.onBackPressed()
            }
            tvAgain.onClick {
                // A retry re-reads only the connection. listWifi is not rebuilt, so a network
                // joined through the settings screen is matched against the same list.
                checkWifiCurrent()
            }
            lnSettingWifi.setOnClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            tvDone.onClick {
                (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = true
                continueConsumer(timeNowParam)
            }
            tvTutorial.setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://help.example/timekeeping/kb/wifi-timekeeping-error/")
                    )
                )
            }
            // Switch bằng điểm danh thay thế
            tvReplaceTimekeeping.setOnClickListener { view ->
                MISACommon.disableView(view)
                // Any other id, including null, matches no branch, so a tap only runs disableView.
                when (replaceTimekeepingData?.id) {
                    ReplaceTimekeepingIdEnum.Gps.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            usingGPSAsReplace = true
                        )
                    }
                    ReplaceTimekeepingIdEnum.QrCode.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            usingQrAsReplace = true
                        )
                    }
                    ReplaceTimekeepingIdEnum.FaceId.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            usingFaceAsReplace = true
                        )
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            rvWifi.layoutManager = LinearLayoutManager(context)
            // The delegate is registered before items are assigned, so every WifiSettings row has
            // a binder when the list is attached.
            adapter.register(WifiSettings::class.java, WifiSettingDelegate())
            adapter.items = listWifi
            rvWifi.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setTextRight() {
        try {
            tvRight.visibility = View.VISIBLE
            // Wi-Fi is always step 1, and each enabled extra step adds one. For example, with
            // attachment and face on and manager confirmation off, the label reads "1/3".
            var screenCount = 1
            if (isAttachment) screenCount++
            if (isFace) screenCount++
            if (isManagerConfirmTimekeeping) screenCount++
            tvRight.text = getString(R.string.step, "1/$screenCount")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun success() {
        tvReplaceTimekeeping.visibility = View.GONE
        ivStatus.setImageResource(R.drawable.ic_checked)
        tvStatus.text = getString(R.string.success)
        tvDone.visible()
        ivWifi.setImageResource(R.drawable.ic_wifi_select)
        lnBottomFail.gone()
        lnListWifi.gone()
        // When any later step is enabled the button reads as continue. Otherwise it ends the flow,
        // with a label chosen by isMisa().
        tvDone.text = if (isFace || isAttachment || isManagerConfirmTimekeeping) {
            getString(R.string.continues2)
        } else {
            if (MISACommon.isMisa()) getString(R.string.done) else getString(R.string.done3)
        }
    }

    override fun onSuccessTimeKeepingNow() {
        // The status block is shown once the presenter reports that timekeeping succeeded.
        lnStatus.visible()
    }

    private fun usingWifiAsReplaceMethod(): Boolean {
        // check có dùng chấm công wifi làm chấm công bổ sung không
        return !MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.run {
            // This uses the same shift condition as the early return in fail(), so when it is true
            // a failed match never offers another method.
            replaceTimekeeping == true && replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Wifi.value
        } == true
    }
}

/*
 * Runs the GPS check-in step of a timekeeping flow. getLocation creates a LocationUtils whose
 * listener receives location results. In fixed mode, validateRadius compares the first reported
 * location against the allowed points and shows success or failure. Otherwise any fix is accepted
 * and shown as raw coordinates. The text on tvDone acts as the screen's state, and tapping it
 * continues, retries or cancels. On continue, the chosen point is copied into timeNowParam and
 * passed to continueConsumer. newInstance sets every field before the view exists, and onPause and
 * onResume stop and restart updates on the current LocationUtils.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.LocationResult
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.GPSSettings
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import kotlinx.android.synthetic.main.fragment_gps_timekeeping.*
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * State is held in plain properties assigned by newInstance, and the arguments bundle stays empty.
 */
class GPSTimekeepingFragment : BaseFragment<GPSTimekeepingPresenter>() {
    /**
     * Created or replaced by getLocation, and used by onPause and onResume to stop and restart
     * updates.
     */
    var locationUtil: LocationUtils? = null
    /**
     * Holds the point accepted by displaySuccess, and stays null until a success is shown.
     */
    var gpsSettings: GPSSettings? = null
    var isAttachment: Boolean = false
    var isFace: Boolean = false
    var continueConsumer: ((TimeNowParam?) -> Unit)? = null
    var isManagerConfirmTimekeeping: Boolean = false
    /**
     * Only true selects fixed mode, because every check uses == true, so null behaves like false.
     */
    var IsGPSFixed: Boolean? = true
    /**
     * This property shadows the GPSSettings type inside the class, which is why getLocation names
     * the constructor with its full package.
     */
    var GPSSettings: ArrayList<GPSSettings>? = null
    var timeNowParam: TimeNowParam? = null
    /**
     * Assigned only in displayFail and read by the replace button's click handler.
     */
    var replaceTimekeepingData: ReplaceTimekeepingData? = null

    private fun initListener() {
        icBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        // Each known id calls timeSheetNow with a single true in a different one of the last three
        // positions, and any other id, including null, does nothing.
        tvReplaceTimekeeping.setOnClickListener {
            MISACommon.disableView(it)
            when (replaceTimekeepingData?.id) {
                ReplaceTimekeepingIdEnum.Wifi.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        false,
                        true,
                        false,
                        false
                    )
                }
                ReplaceTimekeepingIdEnum.QrCode.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        false,
                        false,
                        true,
                        false
                    )
                }
                ReplaceTimekeepingIdEnum.FaceId.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        false,
                        false,
                        false,
                        true
                    )
                }
            }
        }
    }

    private fun getLocation() {
        try {
            locationUtil =
                LocationUtils(mActivity, object : LocationListener {
                    // Only the first location in the result batch is used.
                    override fun locationResponse(l: LocationResult) {
                        if (IsGPSFixed == true) {
                            validateRadius(
                                l.locations[0].latitude,
                                l.locations[0].longitude
                            )
                        } else {
                            // Non-fixed mode builds a point straight from the fix, with a label
                            // like "10.5, 106.7 ", so any location counts as a success.
                            displaySuccess(
                                com.cyretro.c.amis.data.entities.timekeepremote.GPSSettings(
                                    null,
                                    null,
                                    String.format(
                                        "%s, %s ",
                                        l.locations[0].latitude, l.locations[0].longitude
                                    ),
                                    l.locations[0].longitude,
                                    l.locations[0].latitude
                                )
                            )
                        }
                    }
                })
        } catch (e: Exception) {
            // If creation throws, the exception is only reported and the screen keeps showing the
            // getting-location state.
            MISACommon.handleException(e)
        }
    }

    /**
     * Listeners and the step label are set up before the location request, so a fast result finds
     * the views ready.
     */
    override fun initView(view: View) {
        initListener()
        setTextRight()
        getLocation()

        // The action is chosen by comparing the button text with resource strings, so any label
        // set elsewhere must match one of these exactly or the tap does nothing.
        tvDone.setOnClickListener {
            MISACommon.disableView(it)
            when {
                (tvDone.text == getString(R.string.continues2)) || (tvDone.text == getString(R.string.done3)) -> {
                    // If gpsSettings is null, every field is cleared to null; if timeNowParam is
                    // null, nothing is copied, but the consumer is still called with null.
                    timeNowParam?.gpsName = gpsSettings?.gpsName
                    timeNowParam?.latitude = gpsSettings?.latitude
                    timeNowParam?.longitude = gpsSettings?.longitude
                    timeNowParam?.workLocationID = gpsSettings?.workLocationID
                    timeNowParam?.workLocationName = gpsSettings?.workLocationName
                    timeNowParam?.workLocationCode = gpsSettings?.workLocationCode
                    continueConsumer?.invoke(timeNowParam)
                }
                (tvDone.text == getString(R.string.retry)) -> {
                    // Resets the screen to the getting-location state and relabels the button as
                    // cancel, so a second tap before a result leaves the screen.
                    lnListGps.visibility = View.GONE
                    tvGettingGps.visibility = View.VISIBLE
                    lnStatus.visibility = View.GONE
                    tvTooFar.visibility = View.GONE
                    tvDone.text = getString(R.string.cancel)
                    tvDone.setTextColor(resources.getColor(R.color.blue))
                    tvDone.background = context?.resources?.getDrawable(R.drawable.border_blue_8)
                    // Creates a new LocationUtils and overwrites the previous reference.
                    getLocation()
                }
                (tvDone.text == getString(R.string.cancel)) -> {
                    navigator.popFragment()
                }
            }
        }
    }

    private fun displaySuccess(checkInLocation: GPSSettings) {
        try {
            tvReplaceTimekeeping.visibility = View.GONE
            // The label reads "continue" when another step follows, the same flags that
            // setTextRight counts.
            tvDone.text = if (isFace || isAttachment || isManagerConfirmTimekeeping) {
                getString(R.string.continues2)
            } else {
                if (!MISACommon.isMisa()) getString(R.string.done3) else getString(R.string.done)
            }
            tvDone.background = context?.resources?.getDrawable(R.drawable.selector_button_blue)
            tvDone.setTextColor(resources.getColor(R.color.white))
            gpsSettings = checkInLocation
            lnStatus.visibility = View.VISIBLE
            lnCurrentCheckInLocation.visibility = View.VISIBLE
            // Falls back to the coordinates when the point has no name.
            tvCurrentLocationName.text =
                checkInLocation.gpsName ?: String.format(
                    "%s, %s ",
                    checkInLocation.latitude,
                    checkInLocation.longitude
                )
            tvTooFar.visibility = View.GONE
            tvGettingGps.visibility = View.GONE
            tvStatus.text = context?.getString(R.string.success)
            ivStatus.setImageResource(R.drawable.ic_checked)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayFail() {
        try {
            tvReplaceTimekeeping.visibility = View.GONE
            lnStatus.visibility = View.VISIBLE
            tvTooFar.visibility = View.VISIBLE
            // The replacement method is named in the message only when it is not GPS itself, so
            // the text never points back to this screen; an unknown id inserts an empty string.
            if (!MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true && !usingGpsAsReplaceMethod()) {
                replaceTimekeepingData = (mActivity as TimeKeepingActivity)
                    .mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
                tvTooFar.text = String.format(
                    "%s %s",
                    getString(R.string.gps_too_far),
                    String.format(
                        getString(R.string.gps_replace_timekeeping), when (replaceTimekeepingData?.id) {
                            ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi)
                            ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                            ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                            else -> ""
                        }
                    )
                )
            } else {
                tvTooFar.text = getString(R.string.gps_too_far)
            }
            tvGettingGps.visibility = View.GONE
            lnCurrentCheckInLocation.visibility = View.GONE
            tvStatus.text = context?.getString(R.string.failure)
            ivStatus.setImageResource(R.drawable.ic_group_46286)
            // In fixed mode the allowed points are listed so the user can see where check-in is
            // possible.
            initListGps()
            tvDone.text = getString(R.string.retry)
            tvDone.setTextColor(resources.getColor(R.color.blue))
            tvDone.background = context?.resources?.getDrawable(R.drawable.border_blue_8)
            // This check omits usingGpsAsReplaceMethod, so a Gps id reaches the else branch and
            // the button stays hidden.
            if (!MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true) {
                replaceTimekeepingData = (mActivity as TimeKeepingActivity)
                    .mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
                when (replaceTimekeepingData?.id) {
                    ReplaceTimekeepingIdEnum.Wifi.value -> {
                        tvReplaceTimekeeping.visibility = View.VISIBLE
                        tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_wifi)
                    }
                    ReplaceTimekeepingIdEnum.QrCode.value -> {
                        tvReplaceTimekeeping.visibility = View.VISIBLE
                        tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_qr)
                    }
                    ReplaceTimekeepingIdEnum.FaceId.value -> {
                        tvReplaceTimekeeping.visibility = View.VISIBLE
                        tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_face)
                    }
                    else -> {
                        tvReplaceTimekeeping.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e)
        }
    }

    /**
     * A null list gives an empty adapter rather than an error.
     */
    private fun initListGps() {
        try {
            if (IsGPSFixed == true) {
                lnListGps.visibility = View.VISIBLE
                rvData.layoutManager = LinearLayoutManager(context)
                rvData.adapter = GpsAdapter(GPSSettings ?: ArrayList())
            } else {
                lnListGps.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Great-circle distance in meters (spherical law of cosines)
    private fun meterDistanceBetweenPoints(
        lat_a: Double,
        lng_a: Double,
        lat_b: Double,
        lng_b: Double
    ): Double {
        // Earth radius in meters, so the result is the central angle in radians times 6366000.
        val radius = 6366000
        // degrees per radian
        val pk = 57.29578f
        // Dividing a Double by the Float pk yields a Double, so later math stays in double
        // precision.
        val a1 = lat_a / pk
        val a2 = lng_a / pk
        val b1 = lat_b / pk
        val b2 = lng_b / pk
        // The three terms add up to cos(a1)cos(b1)cos(a2-b2)+sin(a1)sin(b1), the cosine of the
        // central angle.
        val t1 = cos(a1) * cos(a2) * cos(b1) * cos(b2)
        val t2 = cos(a1) * sin(a2) * cos(b1) * sin(b2)
        val t3 = sin(a1) * sin(b1)
        // For two identical points the sum is 1, acos gives 0 and the distance is 0 m. A 1 degree
        // change in latitude alone gives about 0.017453 rad, or roughly 111,108 m. If rounding
        // pushes the sum above 1, acos returns NaN, and the radius comparison in validateRadius is
        // then false.
        val tt = acos(t1 + t2 + t3)
        return radius * tt
    }

    private fun setTextRight() {
        tvRight.visibility = View.VISIBLE
        // With attachment and face on and manager confirmation off, the count is 3 and the label
        // shows "1/3".
        var tmp = if (isAttachment) 2 else 1
        tmp = if (isFace) tmp + 1 else tmp
        tmp = if (isManagerConfirmTimekeeping) tmp + 1 else tmp
        tvRight.text = getString(R.string.step, "1/$tmp")
    }

    /**
     * True only in a non-Misa build whose work shift enables a replacement method with the Gps id.
     */
    private fun usingGpsAsReplaceMethod(): Boolean {
        return (!MISACommon.isMisa() && ((mActivity as TimeKeepingActivity)
            .mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                (mActivity as TimeKeepingActivity)
                    .mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Gps.value))
    }

    /**
     * Points are checked in list order and the first one in range wins. A missing coordinate
     * counts as 0.0, and a missing radius counts as 0.0, which accepts only an exact match.
     */
    private fun validateRadius(latitude: Double, longitude: Double) {
        // A null or empty list fails at once, without any distance check.
        if (GPSSettings.isNullOrEmpty()) {
            displayFail()
            return
        } else {
            GPSSettings?.forEach {
                if ((meterDistanceBetweenPoints(
                        it.latitude ?: 0.0,
                        it.longitude ?: 0.0,
                        latitude,
                        longitude
                    ) <= (it.allowedRadius ?: 0.0))
                ) {
                    displaySuccess(it)
                    return
                }
            }
        }
        // Reached only when no point was within its radius.
        displayFail()
    }

    override fun onPause() {
        super.onPause()
        // Stops updates while the screen is not visible. Resume restarts them on the same
        // instance.
        locationUtil?.stopUpdateLocation()
    }

    override fun onResume() {
        super.onResume()
        // Updates restart on resume. The LocationUtils instance is created in getLocation, so
        // before that this call does nothing.
        locationUtil?.inicializeLocation()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gps_timekeeping
    }

    override fun getPresenter(): GPSTimekeepingPresenter {
        return GPSTimekeepingPresenter(this, compositeDisposable)
    }

    companion object {
        /**
         * Fields are set directly on the new instance. With the defaults, fixed mode is on and the
         * list is null, so every location result ends in failure.
         */
        fun newInstance(
            isFace: Boolean = false,
            isAttachment: Boolean = false,
            isManagerConfirmTimekeeping: Boolean = false,
            isGPSFixed: Boolean? = true,
            list: ArrayList<GPSSettings>? = null,
            timeNowParam: TimeNowParam? = null,
            continueConsumer: (TimeNowParam?) -> Unit
        ): GPSTimekeepingFragment {
            val gpsTimekeepingFragment = GPSTimekeepingFragment()
            val bundle = Bundle()
            gpsTimekeepingFragment.arguments = bundle
            gpsTimekeepingFragment.isAttachment = isAttachment
            gpsTimekeepingFragment.isFace = isFace
            gpsTimekeepingFragment.continueConsumer = continueConsumer
            gpsTimekeepingFragment.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
            gpsTimekeepingFragment.IsGPSFixed = isGPSFixed
            gpsTimekeepingFragment.GPSSettings = list
            gpsTimekeepingFragment.timeNowParam = timeNowParam
            return gpsTimekeepingFragment
        }
    }
}

package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.c.amis.customview.dashcircularprogress.DashedCircularProgress
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.mikhaellopez.circularprogressbar.CircularProgressBar

/**
 * The check-in screen's one-second countdown, started each time a face is seen in the preview.
 * On its last tick the current frame goes to the face service. A match ends the polling and shows
 * the done (or continue) button; a mismatch counts a failed call and shows retry, with the
 * shift's replacement method when it has one.
 */
class FaceCamCountDownTimer(private val fragment: FaceCamDetectFragment) : CountDownTimer(1000, 1000) {
    private var isRunning = false

    override fun onTick(millisUntilFinished: Long) {
        try {
            if (millisUntilFinished / 1000 > 1 || !fragment.detector.isOperational) return
            if (isRunning || fragment.callingService) return
            isRunning = true
            val view = fragment.requireView()
            val bitmap = view.findViewById<AutoFitTextureView>(R.id.textureView).bitmap
            fragment.verifyGrpc(bitmap) { matched ->
                fragment.activity?.runOnUiThread { showResult(matched) }
            }
        } catch (e: Exception) {
            isRunning = false
            MISACommon.handleException(e)
        }
    }

    private fun showResult(matched: Boolean) {
        try {
            val view = fragment.view ?: return
            val dashCircle = view.findViewById<DashedCircularProgress>(R.id.dashCircle)
            view.findViewById<CircularProgressBar>(R.id.pgb).gone()
            view.findViewById<CircularProgressBar>(R.id.pgbStatus).gone()
            view.findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
            fragment.stopTimer()
            if (matched) {
                dashCircle.setProgressColor(Color.parseColor("#48c586"))
                view.findViewById<TextView>(R.id.tvDes).text = fragment.getString(R.string.success_detect_face)
                view.findViewById<TextView>(R.id.tvCancel).gone()
                view.findViewById<TextView>(R.id.tvDone).visible()
            } else {
                fragment.callServiceFalseCount++
                dashCircle.setProgressColor(Color.TRANSPARENT)
                view.findViewById<TextView>(R.id.tvDes).text = fragment.getString(R.string.user_not_found)
                view.findViewById<LinearLayout>(R.id.lnFail).visible()
                view.findViewById<TextView>(R.id.tvRetry).visible()
                if (fragment.visibleButtonReplaceTimeKeeping()) {
                    view.findViewById<TextView>(R.id.tvReplaceTimekeeping).visible()
                    view.findViewById<TextView>(R.id.tvDesReplace).visible()
                }
            }
            dashCircle.reset()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        } finally {
            isRunning = false
        }
    }

    /**
     * Nothing waits for the end of the countdown: the screen calls it to stop, and the check
     * runs on the last tick.
     */
    override fun onFinish() {
    }
}

package com.cyretro.c.amis.screen.main.personal.timekeeping.qr.scanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView

/**
 * The QR check-in's camera view: shows the camera preview and hands the first code it reads to
 * the result handler. Preview and decoding run through zxing-android-embedded's BarcodeView;
 * after a result the preview waits until resumeCameraPreview asks for the next code.
 */
class ZXingScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    private val barcodeView = BarcodeView(context, attrs)
    private var resultHandler: ResultHandler? = null

    init {
        addView(barcodeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    fun startCamera() {
        barcodeView.resume()
        decodeNext()
    }

    fun stopCamera() {
        barcodeView.pause()
    }

    fun stopCameraPreview() {
        barcodeView.stopDecoding()
    }

    fun resumeCameraPreview(handler: ResultHandler?) {
        resultHandler = handler
        decodeNext()
    }

    private fun decodeNext() {
        barcodeView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                resultHandler?.handleResult(result.result)
            }

            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {
            }
        })
    }
}

/*
 * onResume opens the camera once the texture view has a surface, choosing the first camera facing
 * lensFacing, or else the first camera. The opened device makes a preview request targeting a
 * Surface over the texture, plus a capture session. Once the session is configured, the repeating
 * preview runs with the auto-exposure mode for the chosen flash. close releases the session, the
 * device and the surface; switchCamera and the device's disconnect and error callbacks go through
 * it. takePhoto copies the texture view's current bitmap rather than capturing a still.
 */
package com.cyretro.c.amis.customview.camera.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.view.Surface
import android.view.TextureView
import com.cyretro.c.amis.common.MISACommon

/**
 * Shows the camera's preview in a texture view, through Android's camera2 API. A photo is the
 * preview's current frame.
 */
open class Camera2(private val activity: Activity, private val textureView: AutoFitTextureView) {

    enum class FLASH { ON, OFF, AUTO }

    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var request: CaptureRequest.Builder? = null
    private var surface: Surface? = null
    /**
     * Starts on the front camera; openCamera falls back to the first listed id if no camera
     * matches.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_FRONT
    private var flash = FLASH.OFF

    private val manager: CameraManager
        get() = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /** Opens the camera once the texture is ready. */
    fun onResume() {
        // If the texture is not ready, the listener opens the camera when it becomes available,
        // replacing any listener set earlier.
        if (textureView.isAvailable) openCamera()
        else textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = openCamera()
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the texture view release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * Each field is checked for null, so calling close twice, or before anything is open, does
     * nothing more.
     */
    fun close() {
        session?.close()
        session = null
        device?.close()
        device = null
        surface?.release()
        surface = null
    }

    fun switchCamera() {
        lensFacing = if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT)
            CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
        // The current device is closed before reopening, so that openCamera picks a camera for the
        // new lensFacing.
        close()
        onResume()
    }

    fun setFlash(flash: FLASH) {
        this.flash = flash
        // With a running session the repeating request is rebuilt at once; otherwise the flash is
        // applied when the next session is configured.
        startPreview()
    }

    fun takePhoto(consumer: (Bitmap) -> Unit) {
        // Nothing is delivered if the texture view cannot give a bitmap, for example when it has
        // no surface yet.
        textureView.bitmap?.let(consumer)
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        try {
            // For example, lensFacing BACK on a device listing front camera "0" and back camera
            // "1" picks "1". An empty list returns without opening anything.
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
            } ?: manager.cameraIdList.firstOrNull() ?: return
            // With a null handler, the callbacks run on the calling thread's looper.
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    device = camera
                    createSession(camera)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    // close also releases the session and surface that were built for this device.
                    close()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    close()
                }
            }, null)
        } catch (e: Exception) {
            // Failures such as CameraAccessException, or a SecurityException when permission is
            // missing, are passed to handleException instead of being thrown.
            MISACommon.handleException(e)
        }
    }

    @Suppress("DEPRECATION")
    private fun createSession(camera: CameraDevice) {
        // Without a SurfaceTexture no session is made. The Surface is kept in the field so that
        // close can release it.
        val surface = Surface(textureView.surfaceTexture ?: return).also { this.surface = it }
        request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                startPreview()
            }

            // A failed configuration leaves session null, so no preview shows and setFlash has no
            // effect.
            override fun onConfigureFailed(captureSession: CameraCaptureSession) {}
        }, null)
    }

    private fun startPreview() {
        // There is no request until createSession has run on an opened device.
        val builder = request ?: return
        builder.set(CaptureRequest.CONTROL_AE_MODE, when (flash) {
            FLASH.ON -> CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
            FLASH.AUTO -> CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
            FLASH.OFF -> CaptureRequest.CONTROL_AE_MODE_ON
        })
        try {
            session?.setRepeatingRequest(builder.build(), null, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

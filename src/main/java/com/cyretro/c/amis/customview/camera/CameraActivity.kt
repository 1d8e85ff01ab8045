/*
 * Runs a full-screen camera screen that takes one photo and hands it back to the caller. onCreate
 * sets the layout, checks camera and storage permission, builds a Camera3 helper over the texture
 * view and wires the rotate, flash, capture and cancel buttons. A capture sends the bitmap through
 * Converters into a file, and CameraResultCallback then sets the result and finishes the activity.
 * Lifecycle methods forward pause and resume to the helper and dispose the pending conversion on
 * destroy.
 */
package com.cyretro.c.amis.customview.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.camera.camera.Camera3
import com.cyretro.c.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.c.amis.customview.camera.core.Camera2
import com.cyretro.c.amis.customview.camera.core.Converters
import com.cyretro.c.amis.extensions.onClick
import io.reactivex.disposables.Disposable

class CameraActivity : AppCompatActivity() {

    /**
     * Holds the subscription from the latest capture's file conversion; each capture overwrites
     * it, and onDestroy disposes only the one held here.
     */
    private var disposable: Disposable? = null

    /**
     * Stays null until initCamera3Api runs, so every use goes through a safe call.
     */
    private var cameraCoreHelper: Camera3? = null

    private fun init() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initCamera3Api()
        } else {
            // Asks for both permissions under request code 3; the camera setup below then runs in
            // this branch too, without waiting for the answer.
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                3
            )
            initCamera3Api()
        }
    }

    private fun initCamera3Api() {
        val autoFitTextureView = findViewById<AutoFitTextureView>(R.id.camera_view)
        cameraCoreHelper = Camera3(this, autoFitTextureView)

        findViewById<ImageView>(R.id.iv_rotate_camera).setOnClickListener {
            cameraCoreHelper?.switchCamera()
        }

        // The three flash buttons act as one choice: the tapped one gets alpha 1 and the other two
        // 0.4, so only the current mode looks active.
        findViewById<ImageView>(R.id.iv_camera_flash_on).setOnClickListener {
            cameraCoreHelper?.setFlash(Camera2.FLASH.ON)
            it.alpha = 1f
            findViewById<ImageView>(R.id.iv_camera_flash_auto).alpha = 0.4f
            findViewById<ImageView>(R.id.iv_camera_flash_off).alpha = 0.4f
        }
        findViewById<ImageView>(R.id.iv_camera_flash_auto).setOnClickListener {
            findViewById<ImageView>(R.id.iv_camera_flash_off).alpha = 0.4f
            findViewById<ImageView>(R.id.iv_camera_flash_on).alpha = 0.4f
            it.alpha = 1f
            cameraCoreHelper?.setFlash(Camera2.FLASH.AUTO)
        }
        findViewById<ImageView>(R.id.iv_camera_flash_off).setOnClickListener {
            cameraCoreHelper?.setFlash(Camera2.FLASH.OFF)
            it.alpha = 1f
            findViewById<ImageView>(R.id.iv_camera_flash_on).alpha = 0.4f
            findViewById<ImageView>(R.id.iv_camera_flash_auto).alpha = 0.4f
        }
    }

    private fun initListener() {

        findViewById<RelativeLayout>(R.id.iv_capture_image).onClick {
            processCaptureImage()
        }

        findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
            finish()
        }
    }

    //region: process capture image
    private fun processCaptureImage() {
        try {
            // The bitmap is written to a file by Converters with a CameraResultCallback, which
            // finishes this activity with that file; the returned Disposable is kept so onDestroy
            // can cancel it.
            cameraCoreHelper?.takePhoto() { callback: Bitmap ->
                disposable = Converters.convertBitmapToFile(callback, CameraResultCallback(this))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init and initListener, because both look up their views by
        // id in it.
        setContentView(R.layout.activity_camera)
        MISACommon.setFullStatusBar(this)
        init()
        initListener()
    }

    /// override fun:
    override fun onDestroy() {
        if (disposable != null) disposable?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // The helper is closed on every pause and gets onResume on every resume, so these two
        // calls come in pairs over the activity's life.
        cameraCoreHelper?.close()
        super.onPause()
    }

    override fun onResume() {
        cameraCoreHelper?.onResume()
        super.onResume()
    }

}

package com.cyretro.c.amis.customview.camera.camera

import android.app.Activity
import com.cyretro.c.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.c.amis.customview.camera.core.Camera2

/**
 * The camera of CameraActivity; it works as Camera2 does.
 */
class Camera3(activity: Activity, textureView: AutoFitTextureView) : Camera2(activity, textureView)

package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyretro.c.amis.customview.camera.CustomCameraUIActivity

/**
 * Runs once the camera permission is granted: opens the face capture camera to set up the face
 * data again. The face settings screens (choose face, detection demo) get the photos back as a
 * TakePhotoSettingEvent; the check-in screen hands them to the overview as a TakePhotoEvent.
 */
class CameraPermissionCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(
            Intent(fragment.requireContext(), CustomCameraUIActivity::class.java)
                .putExtra(CustomCameraUIActivity.SCREEN, fragment !is FaceCamDetectFragment)
        )
    }
}

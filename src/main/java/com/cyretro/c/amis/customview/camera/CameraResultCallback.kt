/*
 * Acts as the function that receives the saved photo file and ends the given CameraActivity with
 * RESULT_OK, putting the file as JSON under "result" and its absolute path under "absolutepath".
 */
package com.cyretro.c.amis.customview.camera

import android.app.Activity
import android.content.Intent
import com.cyretro.c.amis.common.MISACommon
import java.io.File

class CameraResultCallback(private val activity: CameraActivity) : (File) -> Unit {

    override fun invoke(file: File) {
        finishWithFile(file)
    }

    private fun finishWithFile(file: File) {
        val i = Intent()
        i.putExtra("result", MISACommon.convertObjectToJson(file))
        i.putExtra("absolutepath", file.absolutePath)
        activity.setResult(Activity.RESULT_OK, i)
        activity.finish()
    }
}

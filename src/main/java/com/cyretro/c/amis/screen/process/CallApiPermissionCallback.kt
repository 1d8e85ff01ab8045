/*
 * Shows a progress dialog for the duration of an API call that returns a PermissionAppProcess. On
 * success, it passes the response's license subscription, with the activity, to
 * ProcessCommon.checkLicenseProcess.
 */
package com.cyretro.c.amis.screen.process

import androidx.appcompat.app.AppCompatActivity
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.listener.ICallbackResponse

class CallApiPermissionCallback(
    private val dialog: CustomProgressDialog,
    private val activity: AppCompatActivity
) : ICallbackResponse<PermissionAppProcess> {
    override fun onStart() {
        dialog.show()
    }

    override fun onFinish() {
        // Runs the interface's default finish handling first, then closes the dialog opened in
        // onStart.
        super.onFinish()
        dialog.dismiss()
    }

    override fun onSuccess(response: PermissionAppProcess?) {
        // A null response, or one without a license subscription, does nothing.
        response?.let { permissionApp ->
            permissionApp.aMISProcess_LicenseSubscription?.let { subscription ->
                ProcessCommon.checkLicenseProcess(activity, subscription)
            }
        }
    }

    /**
     * Error text is not used here, so closing the dialog relies on onFinish.
     */
    override fun onFail(error: String?) {
    }
}

/*
 * Shows a dialog where the user picks another way to receive a verification code. initView fills
 * the phone and email text, hides each option whose data is missing, and then wires the click
 * handlers. onClick turns the chosen row into an integer code, passes it to resendOTPListener, and
 * closes the dialog. newInstance sets the listener and data that onClick and initView read.
 */
package com.cyretro.c.amis.screen.login.twoverification

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.CustomViewLine
import com.cyretro.c.amis.data.entities.login.LoginWithOTPAnotherWay

class DialogTwoStepVerification : BaseDialogFragment(), View.OnClickListener {
    private var loginWithOTPAnotherWay: LoginWithOTPAnotherWay? = null

    companion object {
        /**
         * Sets both fields on the new instance before it is shown. A null loginWithOTPAnotherWay
         * is accepted; initView then hides the app, mail and SMS rows, because the null-safe
         * checks treat every value as missing.
         */
        fun newInstance(loginWithOTPAnotherWay: LoginWithOTPAnotherWay?, resendOTPListener: ResendOTPListener): DialogTwoStepVerification {
            var args = DialogTwoStepVerification()
            args.resendOTPListener = resendOTPListener
            args.loginWithOTPAnotherWay = loginWithOTPAnotherWay
            return args
        }
    }

    lateinit var resendOTPListener: ResendOTPListener

    /**
     * Receives the channel code chosen in onClick: 0 for email, 1 for SMS and 2 for the
     * authenticator app.
     */
    interface ResendOTPListener{
        fun resendOTPListener(type: Int)
    }

    /**
     * Called at the end of initView, after row visibility is set. Rows marked GONE still get a
     * listener but cannot be tapped.
     */
    private fun initEvents() {
        try {
            requireView().findViewById<TextView>(R.id.tvReturnLogin).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationApp).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationMail).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationSMS).setOnClickListener(this)

        } catch (err: Exception) {
            MISACommon.handleException(err)
        }
    }

    override fun getLayoutId() = R.layout.dialog_two_step_verification


    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus the _20sdp dimension. For example, a 1080 px screen
        // with a 40 px offset gives 1040 px.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._20sdp)
    }

    override fun initView(view: View) {
        try {
            // Each value is put into an HTML string resource, so markup in the resource shows as
            // styled text. A null phone or email is passed to getString as it is.
            requireView().findViewById<TextView>(R.id.tvVerificationPhone).text = HtmlCompat.fromHtml(getString(R.string.receive_verification_phone,loginWithOTPAnotherWay?.phoneNumber),HtmlCompat.FROM_HTML_MODE_COMPACT)
            requireView().findViewById<TextView>(R.id.tvVerificationEmail).text = HtmlCompat.fromHtml(getString(R.string.receive_verification_email,loginWithOTPAnotherWay?.email),HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The app row and its divider show only when hasAuthenticatorApp is exactly true; null
            // counts as false.
            requireView().findViewById<LinearLayout>(R.id.lnVerificationApp).visibility = if(loginWithOTPAnotherWay?.hasAuthenticatorApp == true) View.VISIBLE else View.GONE
            requireView().findViewById<CustomViewLine>(R.id.lineApp).visibility = if(loginWithOTPAnotherWay?.hasAuthenticatorApp == true) View.VISIBLE else View.GONE
            // The mail and SMS rows show only when their value is neither null nor empty. Only the
            // mail row has a divider toggled here.
            requireView().findViewById<LinearLayout>(R.id.lnVerificationMail).visibility = if(loginWithOTPAnotherWay?.email.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<CustomViewLine>(R.id.lineEmail).visibility = if(loginWithOTPAnotherWay?.email.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnVerificationSMS).visibility = if(loginWithOTPAnotherWay?.phoneNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
            initEvents()
        } catch (err: Exception) {
            MISACommon.handleException(err)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        try{
            // Channel rows send their code to the listener, tvReturnLogin finishes the host
            // activity, and tvCancel dismisses.
            when (v.id) {
                R.id.lnVerificationApp -> resendOTPListener.resendOTPListener(2)
                R.id.lnVerificationMail -> resendOTPListener.resendOTPListener(0)
                R.id.lnVerificationSMS -> resendOTPListener.resendOTPListener(1)
                R.id.tvReturnLogin -> activity?.finish()
                R.id.tvCancel -> dismiss()
            }
            // Runs after every branch, so any click on a wired view, even an unmatched id, closes
            // the dialog.
            dismiss()
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

}

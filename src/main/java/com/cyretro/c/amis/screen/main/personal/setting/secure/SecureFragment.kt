/*
 * Manages the passcode lock and the biometric unlock option, both persisted in AppPreferences.
 * initView loads the stored flags, lowers the biometric flag if the device can no longer
 * authenticate, draws both rows, then wires clicks. Passcode changes go through
 * SettingPassCodeFragment, which reports back through securityCodeSetupListener; that listener
 * writes the preferences and redraws the rows. Biometric unlock is shown only while a passcode is
 * on, and disabling the passcode clears the biometric flag too.
 */
package com.cyretro.c.amis.screen.main.personal.setting.secure

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode.SecurityCodeSetupListener
import com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode.SettingPassCodeFragment

import io.reactivex.disposables.CompositeDisposable

/**
 * Màn hình thiết lập bảo mật.
 */
class SecureFragment :
        BaseFragment<SecurePresenter>(),
        IBaseView {

    /**
     * Mirror of KEY_SETTING_PASS_CODE; drives the passcode switch, the change-code row and whether
     * the biometric row is visible.
     */
    private var useSecurityCode = false
    private var securityCode = ""
    /**
     * Mirror of KEY_ENABLE_BIOMETRIC_SECURE, shown in the biometric switch.
     */
    private var mIsEnableBiometricSecure = false
    /**
     * Starts true and is only ever set to false, once canAuthenticate reports no hardware on API
     * 23 and up.
     */
    private var mIsSupportBiometric = true

    /**
     * lắng nghe thay đổi của mã bảo mật người dùng.
     */
    val securityCodeSetupListener = object : SecurityCodeSetupListener {
        // An empty or null code is ignored, leaving the passcode state unchanged.
        override fun onEnableSecurityCode(code: String) {
            try{
                if (!MISACommon.isNullOrEmpty(code)) {
                    AppPreferences.setString("KEY_PASS_CODE", code)
                    AppPreferences.setBoolean("KEY_SETTING_PASS_CODE", true)
                    useSecurityCode = true
                    setUpViewPassCode()
                    // Redrawn as well because the biometric row only appears while a passcode is
                    // on.
                    setUpViewTouchIDAndFaceID()
                }
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }

        override fun onDisableSecurityCode() {
           try{
               AppPreferences.clearByKey("KEY_PASS_CODE")
               AppPreferences.clearByKey("KEY_SETTING_PASS_CODE")
               // The biometric flag is removed with the passcode, since biometric unlock is
               // offered only on top of a passcode.
               AppPreferences.clearByKey("KEY_ENABLE_BIOMETRIC_SECURE")
               useSecurityCode = false
               mIsEnableBiometricSecure = false
               setUpViewPassCode()
               setUpViewTouchIDAndFaceID()
           }catch (e:Exception){
               MISACommon.handleException(e)
           }
        }

        override fun onChangeSecurityCode(code: String) {
            // Only the stored code changes; the enabled flag and the rows stay as they are.
            if (!MISACommon.isNullOrEmpty(code)) {
                AppPreferences.setString("KEY_PASS_CODE", code)
            }
        }
    }

    companion object {
        /**
         * Mode values passed to SettingPassCodeFragment.newInstance.
         */
        const val TYPE_ENABLE = 1
        const val TYPE_DISABLE = 2
        const val TYPE_CHANGE = 3
    }

    override fun getLayoutId(): Int = R.layout.fragment_secure

    override fun initView(view: View) {
        try {
            useSecurityCode = AppPreferences
                    .getBoolean("KEY_SETTING_PASS_CODE", false)
            securityCode = AppPreferences
                    .getString("KEY_PASS_CODE") ?: ""
            mIsEnableBiometricSecure = AppPreferences
                    .getBoolean("KEY_ENABLE_BIOMETRIC_SECURE", false)
            // API 29 and up get the combined touch/face label; older versions get the fingerprint
            // label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.view!!.findViewById<TextView>(R.id.tvTouchIDAndFaceID)
                        .text = getString(R.string.touch_id_and_face_id)
            } else {
                this.view!!.findViewById<TextView>(R.id.tvTouchIDAndFaceID)
                        .text = getString(R.string.security_code_setting_finger_authentication)
            }
            // Runs before the rows are drawn so a stale enabled flag is already cleared when the
            // switch is set.
            reCheckBiometricAvailable()
            setUpViewPassCode()
            setUpViewTouchIDAndFaceID()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            view!!.findViewById<AppCompatImageView>(R.id.ivBack)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        mActivity.navigator.popFragment()
                    }

            view!!.findViewById<SwitchCompat>(R.id.swSecureSwitch)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        // Opens the passcode screen in disable mode when a passcode is on,
                        // otherwise in enable mode.
                        navigator.addFragment(
                                R.id.flSettingRoot,
                                SettingPassCodeFragment.newInstance(if (useSecurityCode) TYPE_DISABLE else TYPE_ENABLE, securityCodeSetupListener),
                                true,
                                2
                        )
                        // The tap has already toggled the switch; 300 ms later it is reset to
                        // useSecurityCode, so the switch only changes for real when a listener
                        // callback updates the flag.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                view!!.findViewById<SwitchCompat>(R.id.swSecureSwitch).isChecked = useSecurityCode
                            },300)
                    }

            view!!.findViewById<RelativeLayout>(R.id.rlChangeSecureCode)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        // Change mode; the result arrives in onChangeSecurityCode.
                        navigator.addFragment(
                                R.id.flSettingRoot,
                                SettingPassCodeFragment.newInstance(TYPE_CHANGE, securityCodeSetupListener),
                                true,
                                2
                        )
                    }

            view!!.findViewById<SwitchCompat>(R.id.swTouchIDSwitch)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        // By now the switch shows the toggled state; checkAuthentication sets it
                        // back to the real flag at its end.
                        checkAuthentication()
                    }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * kiểm tra tính năng đăng nhập sinh trắc học.
     */
    private fun checkAuthentication() {
        try {
            // Turning on requires a usable biometric; turning off always succeeds and is persisted
            // straight away.
            if (!mIsEnableBiometricSecure) {

                when (BiometricManager.from(mActivity).canAuthenticate()) {

                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        // Only this outcome enables the option, e.g. a device with an enrolled
                        // fingerprint.
                        AppPreferences.setBoolean("KEY_ENABLE_BIOMETRIC_SECURE", true)
                        mIsEnableBiometricSecure = true
                    }

                    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                        showMessage(getString(R.string.hardware_not_avaiable_pls_try_again))
                        mIsEnableBiometricSecure = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        // The flag stays false; the dialog offers the system settings so the user
                        // can enroll.
                        showRequireEnableFunction()
                    }

                    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                        showMessage(getString(R.string.hardware_not_supported))
                        mIsEnableBiometricSecure = false
                    }

                    else -> {
                    }
                }

            } else {
                AppPreferences.setBoolean("KEY_ENABLE_BIOMETRIC_SECURE", false)
                mIsEnableBiometricSecure = false
            }

            // Sets the switch back to the actual flag, undoing the tap's toggle on every path that
            // did not enable it.
            view!!.findViewById<SwitchCompat>(R.id.swTouchIDSwitch).isChecked =
                    mIsEnableBiometricSecure
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị hộp thoại yêu cầu người dùng bật tính năng sinh trắc học.
     */
    private fun showRequireEnableFunction() {
        try {
            val notifyBiometricDialog = DialogMessage.newInstance(
                    getString(R.string.require_enable_biometric),
                    getString(R.string.require_enable_biometric_desc)
            )
            notifyBiometricDialog.onClickAccept = object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    navigateSetting()
                }

                override fun onClickCancel() {
                    super.onClickCancel()
                    // Keeps the switch off when the user declines to go to settings.
                    view!!.findViewById<SwitchCompat>(R.id.swTouchIDSwitch).isChecked = false
                }
            }
            notifyBiometricDialog.show(childFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * điều hướng vào màn hình cài đặt chung.
     */
    private fun navigateSetting() {
        // Opens the general system settings screen, not a biometric-specific one.
        navigator.startActivity(Intent(Settings.ACTION_SETTINGS))
    }

    /**
     * Kiểm tra lại sinh trắc học còn dùng được hay không, nếu không thì tắt đăng nhập sinh trắc học.
     */
    private fun reCheckBiometricAvailable() {
        try {
            // Can only lower the flag: success leaves it as stored, while hardware unavailable,
            // none enrolled or no hardware turn it off; e.g. a stored true with no enrolled
            // fingerprint is saved back as false.
            when (BiometricManager.from(mActivity).canAuthenticate()) {

                BiometricManager.BIOMETRIC_SUCCESS -> {
                }

                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    mIsEnableBiometricSecure = false
                }

                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    mIsEnableBiometricSecure = false
                }

                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    mIsEnableBiometricSecure = false
                }

                else -> {
                }
            }
            // Written back on every call, so the preference matches the flag even when nothing
            // changed.
            AppPreferences.setBoolean("KEY_ENABLE_BIOMETRIC_SECURE", mIsEnableBiometricSecure)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo trạng thái của công tắc bảo mật mã code và layout đổi mã bảo mật.
     */
    private fun setUpViewPassCode() {
        // The change-code row is shown only while a passcode is on.
        if (useSecurityCode) {
            view!!.findViewById<RelativeLayout>(R.id.rlChangeSecureCode)
                    .visibility = View.VISIBLE
            view!!.findViewById<SwitchCompat>(R.id.swSecureSwitch).isChecked = true
        } else {
            view!!.findViewById<SwitchCompat>(R.id.swSecureSwitch).isChecked = false
            view!!.findViewById<RelativeLayout>(R.id.rlChangeSecureCode)
                    .visibility = View.GONE
        }
    }

    /**
     * Khởi tạo trạng thái của công tắc bảo mật sinh trắc học.
     */
    private fun setUpViewTouchIDAndFaceID() {
        try {
            // canAuthenticate is queried only from API 23; below that mIsSupportBiometric keeps
            // its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (BiometricManager.from(mActivity).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                    mIsSupportBiometric = false
                }
            }
            // Example: passcode on but no biometric hardware hides the row; passcode off hides it
            // whatever the hardware.
            view!!.findViewById<RelativeLayout>(R.id.rlTouchIDAndFaceID).visibility =
                    if (mIsSupportBiometric && useSecurityCode) {
                        View.VISIBLE
                    } else View.GONE
            view!!.findViewById<SwitchCompat>(R.id.swTouchIDSwitch).isChecked =
                    mIsEnableBiometricSecure
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter() = SecurePresenter(view = this, disposable = CompositeDisposable())
}

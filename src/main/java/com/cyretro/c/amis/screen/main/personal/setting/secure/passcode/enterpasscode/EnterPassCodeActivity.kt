/*
 * Gates the app behind a four-digit passcode typed on an on-screen keypad, with a biometric prompt
 * as an optional shortcut. Each digit tap appends to edtCode. Its watcher redraws four dots and,
 * at four digits, compares the entry with the "KEY_PASS_CODE" preference, finishing the activity
 * on a match. Wrong entries are counted in memory. Past MAX_WRONG, the keypad is hidden and a lock
 * flag plus an unlock time are written to AppPreferences, so onResume can rebuild the countdown
 * when the screen returns. When the CountDownTimer ends, it clears both keys and brings back the
 * keypad and the biometric option.
 */
package com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.enterpasscode

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

import kotlinx.android.synthetic.main.activity_secure_pass_code.*

import java.util.Calendar
import java.util.concurrent.Executor

/**
 * Back presses are swallowed, so within this class the screen closes only through finish(), after
 * either a matching code or a successful biometric check.
 */
@Suppress("DEPRECATION")
class EnterPassCodeActivity : BaseActivity<EnterPassCodePresenter>(), IBaseView, View.OnClickListener {
    /**
     * Number of digits in a passcode; the watcher runs the check when the text reaches this
     * length.
     */
    private val MAX_LENGTH_CODE: Int = 4
    /**
     * Lock length after too many wrong entries: 30000 ms, which getMinutes and getSeconds render
     * as 0 minutes and 30 seconds.
     */
    private val TEN_MIN_TO_MS: Long = 30000
    /**
     * With wrongCount starting at 0 and compared with ">" after each increment, the lock starts on
     * the fifth wrong entry.
     */
    private val MAX_WRONG: Int = 4
    /**
     * Digit strings that onClick appends for each keypad button.
     */
    private val ONE: String = "1"
    private val TWO: String = "2"
    private val THREE: String = "3"
    private val FOUR: String = "4"
    private val FIVE: String = "5"
    private val SIX: String = "6"
    private val SEVEN: String = "7"
    private val EIGHT: String = "8"
    private val NINE: String = "9"
    private val ZERO: String = "0"
    override fun getLayoutID(): Int = R.layout.activity_secure_pass_code
    /**
     * Wrong attempts in this instance only; unlike the lock flag and unlock time, the count is not
     * persisted.
     */
    private var wrongCount: Int = 0
    /**
     * Written in onResume from the "IS_LOCK_APP" preference; the other checks in this class read
     * the preference directly instead.
     */
    private var isLockApp: Boolean = false
    /**
     * At most one live timer is kept: onResume and showEnterCode cancel and null it before it can
     * be replaced.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var executor: Executor
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    /**
     * Builds the biometric prompt and wires the keypad, then offers the prompt at once unless a
     * stored lock still has more than one second left. For example, an unlock time 5000 ms away
     * skips the prompt, while one 800 ms away shows it.
     */
    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this, viewStatusBar)
            executor = ContextCompat.getMainExecutor(this)

            // Callbacks run on the main executor, so they may touch views. Only success acts, by
            // closing the screen; errors and failed matches leave the keypad as the fallback.
            biometricPrompt = BiometricPrompt(
                this, executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int, errString: CharSequence
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }

                    override fun onAuthenticationSucceeded(
                        result: BiometricPrompt.AuthenticationResult
                    ) {
                        super.onAuthenticationSucceeded(result)
                        finish()
                    }
                })
            // On Android Q and later a different subtitle string is used; below Q the touch-ID
            // wording stays.
            var subTitle = getString(R.string.enter_security_code_touch_id_to_amis)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                subTitle = getString(R.string.enter_security_code_to_amis)
            }
            // The title is the cached user's full name, or empty if it is null. The negative
            // button dismisses the prompt, which leaves the user on the keypad.
            promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(AppPreferences.getCacheUser().fullName.orEmpty())
                .setSubtitle(subTitle)
                .setNegativeButtonText(getString(R.string.enter_pass_code))
                .build()
            initEvents()
            val lockTimeLeftInMs = AppPreferences.getLong("TIME_OPEN_APP") - Calendar.getInstance().timeInMillis
            if (!AppPreferences.getBoolean("IS_LOCK_APP", false) || lockTimeLeftInMs <= 1000) {
                showBiometricForm()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the biometric row only when the setting "KEY_ENABLE_BIOMETRIC_SECURE" is on and the
     * device reports BIOMETRIC_SUCCESS; in that case it also opens the prompt immediately through
     * showConfirm. Otherwise the row is hidden, so the keypad is the only way in.
     */
    internal fun showBiometricForm() {
        try {
            val isEnableBiometricFromSetting = AppPreferences.getBoolean("KEY_ENABLE_BIOMETRIC_SECURE", false)
            if (isEnableBiometricFromSetting && (BiometricManager.from(this)
                    .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS)
            ) {
                lnBiometric.visibility = View.VISIBLE
                // The face icon appears only from Android Q, matching the subtitle choice in
                // initView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ivFaceID.visibility = View.VISIBLE
                }
                showConfirm()
            } else {
                lnBiometric.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every keypad button and the biometric row route to onClick; typed text reaches the passcode
     * check only through enterCodeWatcher.
     */
    private fun initEvents() {
        try {
            tvOne.setOnClickListener(this)
            tvTwo.setOnClickListener(this)
            tvThree.setOnClickListener(this)
            tvFour.setOnClickListener(this)
            tvFive.setOnClickListener(this)
            tvSix.setOnClickListener(this)
            tvSeven.setOnClickListener(this)
            tvEight.setOnClickListener(this)
            tvNine.setOnClickListener(this)
            tvZero.setOnClickListener(this)
            tvBackSpace.setOnClickListener(this)
            edtCode.addTextChangedListener(enterCodeWatcher)
            lnBiometric.setOnClickListener(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen
    }

    /**
     * Redraws the four dots from the trimmed text length after each change. This includes the
     * clear posted by processSecurityCode, which sets all dots back to inactive. Lengths above
     * MAX_LENGTH_CODE match no branch and leave the dots unchanged.
     */
    private val enterCodeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            try {
                val code = edtCode.text.toString().trim()
                val currentStringLength: Int = code.length

                when (currentStringLength) {
                    0 -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_inactive)
                    }
                    1 -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_inactive)
                    }
                    2 -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_inactive)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_inactive)
                    }
                    3 -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_inactive)
                    }
                    // The code is checked only here, at exactly four characters.
                    MAX_LENGTH_CODE -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_active)

                        processSecurityCode(code)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * Appends one digit; the resulting text change fires enterCodeWatcher.
     */
    @SuppressLint("SetTextI18n")
    private fun addCode(code: String) {
        try {
            edtCode.setText(edtCode.text.toString() + code)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On a mismatch, shows the attempts left, then after 300 ms clears the field and counts the
     * miss. For example, the first miss (wrongCount 0) shows 4. The fifth miss (wrongCount 4)
     * leaves the text unchanged because 0 is not above zero, and checkWrongCount then locks.
     */
    private fun processSecurityCode(codeInput: String) {
        try {
            val passCode = AppPreferences.getString("KEY_PASS_CODE").orEmpty()
            // Compared case-insensitively against the stored code, with a missing preference read
            // as an empty string.
            if (passCode.equals(codeInput, ignoreCase = true)) {
                this.finish()
            } else {
                val numberWrongCodeLeft: Int = MAX_WRONG - wrongCount
                if (numberWrongCodeLeft > 0) {
                    tvError.text = String.format(getString(R.string.enter_security_code_code_wrong), numberWrongCodeLeft.toString())
                }
                tvError.visibility = View.VISIBLE
                // The delay keeps the fourth dot and the error on screen briefly before the field
                // resets.
                Handler(Looper.getMainLooper()).postDelayed({
                    edtCode.setText(String())
                    checkWrongCount()
                }, 300)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Increments the miss count. Once the count passes MAX_WRONG, hides the keypad and biometric
     * row, stores the lock flag and now + 30000 ms as "TIME_OPEN_APP", and starts the countdown.
     * It then resets the count, so the next round again allows four attempts.
     */
    private fun checkWrongCount() {
        try {
            wrongCount += 1
            if (wrongCount > MAX_WRONG) {
                lnKeyboard.visibility = View.INVISIBLE
                tvError.visibility = View.VISIBLE
                lnBiometric.visibility = View.GONE
                // Persisting both keys lets onResume and initView recompute the remaining lock
                // time after the activity is paused or recreated.
                AppPreferences.setBoolean("IS_LOCK_APP", true)
                val currentTimeInMillis = Calendar.getInstance().timeInMillis
                AppPreferences.setLong(
                    "TIME_OPEN_APP",
                    currentTimeInMillis + TEN_MIN_TO_MS
                )
                startCountDown(TEN_MIN_TO_MS)
                wrongCount = 0
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Recomputes the remaining lock time from the stored unlock time. Above 1000 ms, the keypad
     * stays hidden and a fresh countdown starts from the remainder; otherwise, or with no lock,
     * the keypad is shown. For example, an unlock time 12500 ms ahead shows 0 minutes 12 seconds
     * and counts down from 12500.
     */
    override fun onResume() {
        super.onResume()
        try {
            isLockApp =
                AppPreferences.getBoolean("IS_LOCK_APP", false)
            if (isLockApp) {
                val currentTimeInMillis = Calendar.getInstance().timeInMillis
                val savedTimeInMillis =
                    AppPreferences.getLong("TIME_OPEN_APP")
                val timeLeftInMs = savedTimeInMillis - currentTimeInMillis
                if (timeLeftInMs > 1000) {
                    lnKeyboard.visibility = View.INVISIBLE
                    lnBiometric.visibility = View.GONE
                    tvError.visibility = View.VISIBLE
                    tvError.text =
                        HtmlCompat.fromHtml(
                            String.format(
                                getString(R.string.enter_security_wrong_max),
                                getMinutes(timeLeftInMs),
                                getSeconds(timeLeftInMs)
                            ), HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    // Any earlier timer is cancelled first, so two timers never write tvError at
                    // the same time.
                    countDownTimer?.cancel()
                    countDownTimer = null
                    startCountDown(timeLeftInMs)
                } else {
                    // A lock with one second or less left is treated as over; the stored keys are
                    // not cleared on this path.
                    showEnterCode()
                }
            } else {
                showEnterCode()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Cancels any running countdown and shows the keypad. The error line stays visible only if a
     * miss has been counted in the current round.
     */
    internal fun showEnterCode() {
        try {
            countDownTimer?.run {
                cancel()
                countDownTimer = null
            }

            lnKeyboard.visibility = View.VISIBLE
            tvError.visibility = if (wrongCount > 0) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Minutes part of a duration, wrapped to 0–59. For example, 754000 ms is 754 s, giving 12 here
     * and 34 from getSeconds.
     */
    internal fun getMinutes(milliseconds: Long): Long {
        return ((milliseconds / 1000) / 60) % 60
    }

    /**
     * Seconds part of a duration, 0–59, with the leftover milliseconds truncated.
     */
    internal fun getSeconds(milliseconds: Long): Long {
        return (milliseconds / 1000) % 60
    }

    /**
     * Ticks once per second, rewriting the HTML lock message with the minutes and seconds left.
     */
    private fun startCountDown(timeLeft: Long) {
        try {
            countDownTimer = object : CountDownTimer(timeLeft, 1000) {
                override fun onTick(timeLeft: Long) {
                    tvError.text = HtmlCompat.fromHtml(
                        String.format(
                            getString(R.string.enter_security_wrong_max),
                            getMinutes(timeLeft), getSeconds(timeLeft)
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }

                // Both keys are cleared first, so a later onResume or initView sees no lock. The
                // keypad and, if enabled, the biometric prompt then return.
                override fun onFinish() {
                    try {
                        AppPreferences.clearByKey("IS_LOCK_APP")
                        AppPreferences.clearByKey("TIME_OPEN_APP")
                        showEnterCode()
                        showBiometricForm()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            }
            countDownTimer?.start()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): EnterPassCodePresenter = EnterPassCodePresenter(this, compositeDisposable)

    /**
     * Digit buttons append a digit, backspace drops the last character, and the biometric row
     * reopens the prompt.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvOne -> addCode(ONE)
            R.id.tvTwo -> addCode(TWO)
            R.id.tvThree -> addCode(THREE)
            R.id.tvFour -> addCode(FOUR)
            R.id.tvFive -> addCode(FIVE)
            R.id.tvSix -> addCode(SIX)
            R.id.tvSeven -> addCode(SEVEN)
            R.id.tvEight -> addCode(EIGHT)
            R.id.tvNine -> addCode(NINE)
            R.id.tvZero -> addCode(ZERO)
            R.id.tvBackSpace -> {
                val currentCode = edtCode.text.toString()
                if (MISACommon.isNullOrEmpty(currentCode).not()) {
                    // One character or fewer becomes empty, and longer text loses its last
                    // character, so "123" becomes "12". Empty text is skipped above, so no
                    // needless text change fires the watcher.
                    val newValue = if (currentCode.length <= 1) String() else currentCode.dropLast(1)
                    edtCode.setText(newValue)
                }
            }
            R.id.lnBiometric -> showConfirm()
        }
    }

    /**
     * Maps the device's biometric status to an action: show the prompt, show a dialog leading to
     * system settings when nothing is enrolled, or show a message for unavailable or missing
     * hardware. Any other status does nothing.
     */
    private fun showConfirm() {
        try {
            when (BiometricManager.from(this).canAuthenticate()) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    biometricPrompt.authenticate(promptInfo)
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    showRequireEnableFunction()
                }
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    showMessage(getString(R.string.hardware_not_avaiable_pls_try_again))
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    showMessage(getString(R.string.hardware_not_supported))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the general system settings screen rather than a biometric-specific page.
     */
    private fun navigateSetting() {
        val intentSetting = Intent(Settings.ACTION_SETTINGS)
        navigator.startActivity(intentSetting)
    }


    /**
     * Accepting the dialog calls navigateSetting, which opens system settings.
     */
    private fun showRequireEnableFunction() {
        try {
            val dialogMessage = DialogMessage.newInstance(
                getString(R.string.require_enable_biometric), getString(R.string.require_enable_biometric_desc)
            )
            dialogMessage.onClickAccept = object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    navigateSetting()
                }
            }
            dialogMessage.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

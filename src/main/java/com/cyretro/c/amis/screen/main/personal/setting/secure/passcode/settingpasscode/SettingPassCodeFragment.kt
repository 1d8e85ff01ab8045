/*
 * Runs a four-digit keypad screen that enables, disables or changes a security code, picked by the
 * type argument (1 enables, 2 disables, anything else changes). Keypad taps append to or trim
 * edtCode, and enterCodeWatcher redraws four dots on each change, handing the entry to
 * processSecurityCode once four digits are present. The step field carries the multi-entry flows:
 * enable takes a code and its confirmation, change takes the stored code, a new code and its
 * confirmation. Success reports to securityCodeSetupListener and pops the screen after 250 ms;
 * failure shows tvError and clears the entry after 250 ms.
 */
package com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.setting.secure.SecureFragment

import kotlinx.android.synthetic.main.fragment_setting_pass_code.*

class SettingPassCodeFragment : BaseFragment<SettingPassCodePresenter>(), IBaseView,
        View.OnClickListener {
    // Both the number of dots and the entry length at which the code is checked.
    private val MAX_LENGTH_CODE = 4
    private val ONE = "1"
    private val TWO = "2"
    private val THREE = "3"
    private val FOUR = "4"
    private val FIVE = "5"
    private val SIX = "6"
    private val SEVEN = "7"
    private val EIGHT = "8"
    private val NINE = "9"
    private val ZERO = "0"
    // Re-read from arguments on each access: null without arguments, 0 if the key is absent, and
    // both fall to the change-code branches.
    private val type: Int? get() = arguments?.getInt(TYPE)
    // For types 2 and 3 this is the stored code loaded in initView; in the enable flow it is
    // overwritten by the first entry.
    private var code: String = ""
    // Only the change flow uses this, holding the new code from step 2 until step 3 confirms it.
    private var newCode: String = ""
    private var codeAgain: String? = null
    // Counts which entry of a multi-entry flow is being typed, starting at 1; only the enable and
    // change flows read or advance it.
    private var step: Int = 1
    // A screen that the system re-creates has no listener of its own, and reports to the secure
    // settings screen below it.
    private var securityCodeSetupListener: SecurityCodeSetupListener? = null
        get() = field ?: (parentFragmentManager.findFragmentByTag(SecureFragment::class.java.simpleName) as SecureFragment).securityCodeSetupListener
    override fun getLayoutId(): Int = R.layout.fragment_setting_pass_code

    // The stored code must be loaded before any entry reaches the watcher, since disable and
    // change compare against it.
    override fun initView(view: View) {
        try {
            if (type == 2 || type == 3)
                code = AppPreferences.getString("KEY_PASS_CODE") ?: ""
            setDisplayData()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SettingPassCodePresenter =
            SettingPassCodePresenter(this, compositeDisposable)

    companion object {
        private const val TYPE = "TYPE"

        /**
         * The mode goes in the arguments, so a screen that the system re-creates keeps it; the
         * stored code is read when the view is built.
         */
        fun newInstance(type: Int, securityCodeSetupListener: SecurityCodeSetupListener?): SettingPassCodeFragment {
            val fragment = SettingPassCodeFragment()
            fragment.arguments = bundleOf(TYPE to type)
            fragment.securityCodeSetupListener = securityCodeSetupListener
            return fragment
        }
    }

    // A null view is ignored; the back arrow pops the screen without calling the listener, so
    // nothing is enabled, disabled or changed.
    override fun onClick(v: View?) {
        if (v != null)
            when (v.id) {
                R.id.ivBackEnterPassCode -> {
                    mActivity.navigator.popFragment()
                }
                R.id.tvOne -> {
                    addCode(ONE)
                }
                R.id.tvTwo -> {
                    addCode(TWO)
                }
                R.id.tvThree -> {
                    addCode(THREE)
                }
                R.id.tvFour -> {
                    addCode(FOUR)
                }
                R.id.tvFive -> {
                    addCode(FIVE)
                }
                R.id.tvSix -> {
                    addCode(SIX)
                }
                R.id.tvSeven -> {
                    addCode(SEVEN)
                }
                R.id.tvEight -> {
                    addCode(EIGHT)
                }
                R.id.tvNine -> {
                    addCode(NINE)
                }
                R.id.tvZero -> {
                    addCode(ZERO)
                }
                // This local shadows the code field and holds only the typed text; removing the
                // last digit fires the watcher, which redraws the dots.
                R.id.tvBackSpace -> {
                    val code = edtCode.text.toString()
                    // Nothing happens on an empty entry; for "123" the text becomes "12" and two
                    // dots stay filled.
                    if (!MISACommon.isNullOrEmpty(code)) {
                        if (code.length <= 1) {
                            edtCode.setText("")
                        } else {
                            edtCode.setText(code.substring(0, code.length - 1))
                        }
                    }
                }
            }
    }


    // The watcher is attached after setDisplayData, so the only text changes it sees come from the
    // keypad and the clears below.
    private fun initEvents() {
        try {
            ivBackEnterPassCode.setOnClickListener(this)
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
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addCode(code: String) {
        try {
            edtCode.setText(edtCode.text.toString() + code)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Runs after each change to edtCode, including the clears, which land in the 0 case and only
    // reset the dots.
    val enterCodeWatcher:TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            try {
                // Characters at or below a space are trimmed before counting, so only the digits
                // decide the length.
                val text = edtCode.text.toString().trim { it <= ' ' }
                // Lengths above MAX_LENGTH_CODE match no branch, so a digit tapped during the 250
                // ms before a clear is neither drawn nor checked.
                when (text.length) {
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
                    MAX_LENGTH_CODE -> {
                        ivPassCode1.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode2.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode3.setImageResource(R.drawable.circle_pass_code_active)
                        ivPassCode4.setImageResource(R.drawable.circle_pass_code_active)
                        // Reached each time the entry becomes exactly four characters, so every
                        // four-digit entry is checked once.
                        processSecurityCode(text)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    // Delays the pop by 250 ms, leaving the fourth dot filled that long before the screen closes.
    private fun backToSetting() {
        try {
            // The posted lambda runs after this try has returned, so it catches its own
            // exceptions.
            Handler().postDelayed({
                try {
                    mActivity.navigator.popFragment()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 250)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // For example, type 2 goes to the disable check, while 3, 0 or null all go to the change flow.
    private fun processSecurityCode(code: String) {
        try {
            if (type == 1) {
                processEnableSecurityCode(code)
            } else if (type == 2) {
                processDisableSecurityCode(code)
            } else {
                processChangeSecurityCode(code)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Example with stored "1234": entering 1234 moves to step 2, 5678 becomes newCode at step 3,
    // and a second 5678 reports onChangeSecurityCode("5678") and pops; a wrong entry at step 1 or
    // 3 shows the error and keeps the step.
    private fun processChangeSecurityCode(codeInput: String) {
        try {
            when (step) {
                1 -> {
                    // The comparison ignores case, which makes no difference for digit-only
                    // entries.
                    if (code.equals(codeInput, true)) {
                        tvGuide.text = getString(R.string.security_code_enter_new_code)
                        // The step is advanced before the clear; the clear fires the watcher with
                        // length 0, which only resets the dots.
                        step++
                        edtCode.setText("")
                        tvError.visibility = View.GONE
                    } else {
                        tvError.setText(R.string.security_code_disable_code_wrong)
                        tvError.visibility = View.VISIBLE
                        // The wrong entry stays visible for 250 ms with all dots filled, then
                        // clears, and the step does not change.
                        Handler().postDelayed({
                            try {
                                edtCode.setText("")
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }, 250)
                    }
                }
                2 -> {
                    // Any four digits are accepted as the new code here; they are checked only by
                    // the confirmation at step 3.
                    newCode = codeInput
                    tvGuide.text = getString(R.string.security_code_enter_new_code_again)
                    step++
                    Handler().postDelayed({
                        try {
                            edtCode.setText("")
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }, 250)
                    tvError.visibility = View.GONE
                }
                3 -> {
                    if (newCode.equals(codeInput, true)) {
                        // The listener receives newCode, not the stored code, and the keyboard is
                        // hidden before the delayed pop.
                        securityCodeSetupListener?.onChangeSecurityCode(newCode)
                        MISACommon.hideKeyBoard(mActivity)
                        backToSetting()
                    } else {
                        tvError.setText(R.string.security_code_disable_code_wrong)
                        tvError.visibility = View.VISIBLE
                        Handler().postDelayed({
                            try {
                                edtCode.setText("")
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }, 250)
                    }
                }
                else -> {
                    if (newCode.equals(codeInput, true)) {
                        securityCodeSetupListener?.onChangeSecurityCode(newCode)
                        MISACommon.hideKeyBoard(mActivity)
                        backToSetting()
                    } else {
                        tvError.setText(R.string.security_code_disable_code_wrong)
                        tvError.visibility = View.VISIBLE
                        Handler().postDelayed({
                            try {
                                edtCode.setText("")
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }, 250)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // No step is tracked: every four-digit entry is compared with the stored code, and only a
    // match disables it and closes the screen.
    private fun processDisableSecurityCode(codeInput: String) {
        if (code.equals(codeInput, true)) {
            securityCodeSetupListener?.onDisableSecurityCode()
            MISACommon.hideKeyBoard(mActivity)
            backToSetting()
        } else {
            tvError.setText(R.string.security_code_disable_code_wrong)
            tvError.visibility = View.VISIBLE
            Handler().postDelayed({
                try {
                    edtCode.setText("")
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 250)
        }
    }

    // Step 1 keeps any four digits as the candidate; step 2 must match it. A mismatch keeps step 2
    // and the candidate, so only the confirmation is re-entered, e.g. 1111 then 1112 shows the
    // error, and 1111 then succeeds.
    private fun processEnableSecurityCode(codeInput: String) {
        try {
            when (step) {
                1 -> {
                    code = codeInput
                    tvGuide.text = getString(R.string.security_code_enter_code_again)
                    step++
                    edtCode.setText("")
                }
                2 -> {
                    if (code.equals(codeInput, true)) {
                        // Only here does the enable flow report, passing the confirmed code to the
                        // listener.
                        securityCodeSetupListener?.onEnableSecurityCode(code)
                        MISACommon.hideKeyBoard(mActivity)
                        backToSetting()
                    } else {
                        tvError.setText(R.string.security_code_disable_code_wrong)
                        tvError.visibility = View.VISIBLE
                        Handler().postDelayed({
                            try {
                                edtCode.setText("")
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }, 250)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Types 1 and 2 share one prompt; any other type, including a missing one, gets the prompt for
    // the old code that starts the change flow.
    private fun setDisplayData() {
        try {
            when {
                type == 1 -> tvGuide.text = getString(R.string.enter_pass_code)
                type == 2 -> tvGuide.text = getString(R.string.enter_pass_code)
                else -> tvGuide.text = getString(R.string.security_code_enter_old_code)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

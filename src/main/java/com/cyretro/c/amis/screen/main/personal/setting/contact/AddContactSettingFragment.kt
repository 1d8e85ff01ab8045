/*
 * Shows one switch that mirrors the boolean preference CACHE_CONTACT and writes it back on every
 * tap. initView reads the preference into useContactCode and viewSwitch puts it into the switch.
 * Only then does initListener attach handlers, so setting the first state does not go through the
 * click handler.
 */
package com.cyretro.c.amis.screen.main.personal.setting.contact

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class AddContactSettingFragment : BaseFragment<AddContactSettingPresenter>() {
    /**
     * Last value read from CACHE_CONTACT; null is treated as false when shown.
     */
    private var useContactCode: Boolean? = false

    private fun initListener() {
        try {
            // An empty listener makes the container clickable, so taps on it are consumed instead
            // of reaching views underneath.
            view!!.findViewById<LinearLayout>(R.id.llContainer).setOnClickListener {  }
            view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
            view!!.findViewById<SwitchCompat>(R.id.swRemoveSign).setOnClickListener {
               // SwitchCompat toggles before calling the click listener, so isChecked here is
               // already the new state; e.g. tapping an off switch stores true.
               AppPreferences.setBoolean("CACHE_CONTACT",view!!.findViewById<SwitchCompat>(R.id.swRemoveSign).isChecked)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun viewSwitch(){
        try {
             view!!.findViewById<SwitchCompat>(R.id.swRemoveSign).isChecked = useContactCode ?: false
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun initView(view: View) {
        try {
            useContactCode = AppPreferences.getBoolean("CACHE_CONTACT",false)
            viewSwitch()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): AddContactSettingPresenter  = AddContactSettingPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int  = R.layout.add_contact_setting_fragment
}

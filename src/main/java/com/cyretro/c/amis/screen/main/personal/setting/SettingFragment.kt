/*
 * Shows the settings menu and opens sub-screens by adding fragments to the activity's
 * flSettingRoot container, always with the arguments true and 1. initView wires each row so that a
 * click first passes the tapped view to disableView and then navigates, or, for the back arrow,
 * finishes the activity. The SMS template and add-contact rows are shown or removed according to
 * flags on the application instance. The presenter carries only a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.setting

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.personal.setting.contact.AddContactSettingFragment
import com.cyretro.c.amis.screen.main.personal.setting.language.LanguageSettingFragment
import com.cyretro.c.amis.screen.main.personal.setting.secure.SecureFragment
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.SmsTemplateFragment
import io.reactivex.disposables.CompositeDisposable

class SettingFragment : BaseFragment<SettingPresenter>(), IBaseView {
    private val layoutId: Int = R.layout.fragment_setting

    private fun navigateToSettingSecureScreen() {
        navigator.addFragment(R.id.flSettingRoot, SecureFragment(), true, 1)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(view: View) {
        try {
            // requireView throws if the fragment has no view yet, so initView must run after the
            // view is created. Such a failure ends in the catch below and leaves the rest unwired.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlSecure).setOnClickListener {
                MISACommon.disableView(it)
                navigateToSettingSecureScreen()
            }
            // Visibility is read once here, so a later change to isHasNewFeedApp has no effect
            // until initView runs again.
            requireView().findViewById<RelativeLayout>(R.id.rlSmsTemplate).visibility = if (AMISApplication.mInstance.isHasNewFeedApp) View.VISIBLE else View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlSmsTemplate).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, SmsTemplateFragment(), true, 1)
            }
            requireView().findViewById<RelativeLayout>(R.id.rlNotify).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, SmsTemplateFragment(), true, 1)
            }
            requireView().findViewById<RelativeLayout>(R.id.rlLanguage).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, LanguageSettingFragment(), true, 1)
            }
            // GONE rather than INVISIBLE means the row takes no space when isHasContactApp is
            // false.
            requireView().findViewById<RelativeLayout>(R.id.rlAddContact).visibility = if (!AMISApplication.mInstance.isHasContactApp) View.GONE else View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlAddContact).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, AddContactSettingFragment(), true, 1)
            }
        } catch (e: Exception) {
            // Exceptions are handed to handleException, so a partly wired menu is left as it is
            // instead of crashing the screen.
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SettingPresenter {
        return SettingPresenter(this, CompositeDisposable())
    }

}

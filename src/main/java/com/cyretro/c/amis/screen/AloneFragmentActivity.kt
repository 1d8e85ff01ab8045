/*
 * Launches a screen whose only content is one fragment. Builder puts the fragment's class name and
 * an optional argument bundle into the intent. initView rebuilds the fragment from that name
 * through the fragment factory and adds it to flRoot. Fragments added later through addFragment
 * sit on the back stack above it.
 */
package com.cyretro.c.amis.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable

/**
 * Hosts a single fragment, named by its class, with the arguments given:
 * AloneFragmentActivity.with(context or fragment).parameters(bundle).start(X::class.java).
 * Fragments that draw their own status bar call setHeightStatusBar(false); addFragment stacks
 * another fragment on top, and back pops it.
 */
class AloneFragmentActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getLayoutID(): Int = R.layout.activity_alone

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            setFullStatusBarLight()
            // After a re-creation the fragment manager restores the fragment itself.
            if (supportFragmentManager.findFragmentById(R.id.flRoot) == null) {
                // With no class name there is nothing to show, so the activity closes instead of
                // staying blank.
                val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT)
                if (fragmentName == null) {
                    finish()
                    return
                }
                // The default factory uses the fragment's public no-argument constructor, so all
                // input must travel in the argument bundle.
                val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
                // A null bundle leaves the fragment without arguments.
                fragment.arguments = intent.getBundleExtra(EXTRA_PARAMETERS)
                supportFragmentManager.beginTransaction().add(R.id.flRoot, fragment).commit()
            }
        } catch (e: Exception) {
            // Any failure here, such as an unknown class name, is reported and leaves flRoot
            // empty.
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows (true) or collapses (false) the spacer that keeps content below the status bar.
     */
    fun setHeightStatusBar(isShow: Boolean) {
        // Layouts without the spacer make this a no-op.
        val view = findViewById<View>(R.id.viewAloneStatusBar) ?: return
        if (isShow) {
            MISACommon.setHeightStatusBar(this, view)
        } else {
            // Reassigning layoutParams makes the view lay out again at height 0.
            view.layoutParams = view.layoutParams?.apply { height = 0 }
        }
    }

    /**
     * commitAllowingStateLoss does not throw after the state is saved, but the added fragment may
     * then be missing when the activity is restored.
     */
    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.flRoot, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    class Builder(private val context: Context) {
        private var parameters: Bundle? = null

        fun parameters(parameters: Bundle?): Builder {
            this.parameters = parameters
            return this
        }

        /**
         * Only the class name is sent, so the class must be loadable by name for initView to
         * rebuild it.
         */
        fun start(fragmentClass: Class<out Fragment>) {
            val intent = Intent(context, AloneFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragmentClass.name)
                .putExtra(EXTRA_PARAMETERS, parameters)
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT = "ALONE_FRAGMENT_CLASS"
        private const val EXTRA_PARAMETERS = "ALONE_FRAGMENT_PARAMETERS"

        fun with(context: Context): Builder = Builder(context)

        /**
         * requireContext throws if the fragment is not attached.
         */
        fun with(fragment: Fragment): Builder = Builder(fragment.requireContext())
    }
}

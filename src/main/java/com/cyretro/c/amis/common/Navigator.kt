package com.cyretro.c.amis.common

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment

/**
 * Moves between screens for an activity, or for a fragment through its activity: fragments go
 * into the activity's container and its back stack; pop leaves the activity when nothing is left
 * to pop.
 */
class Navigator private constructor(private val activityOwner: FragmentActivity?, private val fragmentOwner: Fragment?) {

    constructor(activity: FragmentActivity) : this(activity, null)

    constructor(fragment: Fragment) : this(null, fragment)

    private val activity: FragmentActivity
        get() = activityOwner ?: fragmentOwner!!.requireActivity()

    /**
     * animationType 1 slides the fragment in from the right; 0, the default (most callers who want
     * the slide pass 1), shows it at once. With
     * addToBackStack the back key, or popFragment, returns to the screen below;
     * dismissCurrentFragment first closes the fragment on top, so back skips it.
     */
    fun addFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean = true, animationType: Int = 0,
                    dismissCurrentFragment: Boolean = false) {
        if (dismissCurrentFragment && activity.supportFragmentManager.backStackEntryCount > 0) {
            activity.supportFragmentManager.popBackStack()
        }
        val transaction = activity.supportFragmentManager.beginTransaction()
        if (animationType == 1) {
            (fragment as? BaseFragment<*>)?.isUsingAnimation = true
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.translate_none, R.anim.translate_none, R.anim.translate_none)
        }
        transaction.add(containerId, fragment, fragment.javaClass.simpleName)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()
    }

    fun popFragment() {
        val manager = activity.supportFragmentManager
        if (manager.backStackEntryCount > 0) manager.popBackStack() else activity.finish()
    }

    fun startActivity(intent: Intent) {
        fragmentOwner?.startActivity(intent) ?: activity.startActivity(intent)
    }

    fun startActivity(cls: Class<*>) = startActivity(Intent(activity, cls))

    /** Starts cls as the only screen of the task. */
    fun startActivityAtRoot(cls: Class<*>) = startActivityAtRoot(Intent(activity, cls))

    fun startActivityAtRoot(intent: Intent) {
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }

    fun finishActivity() {
        activity.finish()
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/*
 * Gives screens a shared fragment lifecycle built around a presenter. onAttach creates the
 * Navigator and keeps the host activity, and onCreate builds the presenter, passes it the context
 * and may register it with EventBus. onCreateView inflates and binds the layout, then
 * onViewCreated runs initView and afterInitView. onFragmentLoaded fires later, either after
 * onActivityCreated or after the slide_right_in enter animation ends. onDestroy unbinds views,
 * disposes subscriptions and unregisters from EventBus.
 */
package com.cyretro.c.amis.base.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.screen.main.ETabSelect
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment<P : IBasePresenter> : Fragment(), IBaseView {

    private lateinit var unBinder: Unbinder
    lateinit var mPresenter: P
    lateinit var mActivity: BaseActivity<*>
    lateinit var navigator: Navigator
    open var compositeDisposable = CompositeDisposable()
    open var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true
    /**
     * When true, onActivityCreated skips the load call and leaves it to the enter animation's end
     * listener.
     */
    var isUsingAnimation = false
    /**
     * Defaults to NEWFEEDS and is changed through setTypeTabToScroll.
     */
    var tabToScroll = ETabSelect.NEWFEEDS

    abstract fun getPresenter(): P

    abstract fun getLayoutId(): Int

    // Posts onFragmentLoaded() with a short delay so the view is ready.
    internal fun preFragmentLoaded() {
        // Handler() binds to the calling thread's Looper, which is the main thread in lifecycle
        // callbacks, so the 5 ms delay runs onFragmentLoaded on the UI thread.
        Handler().postDelayed({
            onFragmentLoaded()
        }, 5L)
    }

    open fun onFragmentLoaded() {

    }

    abstract fun initView(view: View)

    fun subscribeWithDelay(
        timeDelay: Long = 100,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        consumer: () -> Unit
    ) {
        // Adding the disposable to compositeDisposable means onDestroy cancels a callback that is
        // still waiting, for example one scheduled with the default 100 ms delay.
        compositeDisposable.add(MISACommon.getDisposableFromSubscribeWith(timeDelay, timeUnit, consumer))
    }

    open fun afterInitView() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isUsingAnimation) {
            preFragmentLoaded()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = Navigator(this)
        if (context is BaseActivity<*>)
            mActivity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mPresenter is lateinit and onDestroy reads it, so getPresenter must not throw here.
        mPresenter = getPresenter()
        (mPresenter as? BasePresenter<*, *>)?.setContext(requireContext())
        // Only presenters that opt in via isUseEventPost are registered with EventBus.
        if ((mPresenter as? BasePresenter<*, *>)?.isUseEventPost == true) {
            EventBus.getDefault().register(mPresenter)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // A nextAnim of 0 means no animation resource was given, so the default behaviour applies.
        if (nextAnim <= 0)
            return super.onCreateAnimation(transit, enter, nextAnim)

        val animation = AnimationUtils.loadAnimation(activity, nextAnim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                try {
                    // Only slide_right_in triggers the load. Any other enter or exit animation
                    // ends without calling onFragmentLoaded.
                    if (nextAnim == R.anim.slide_right_in)
                        preFragmentLoaded()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            override fun onAnimationStart(animation: Animation) {}

        })
        return animation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), container, false)
        unBinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // unBinder is lateinit and is set only in onCreateView, so this call depends on a view
        // having been created.
        unBinder.unbind()
        compositeDisposable.dispose()
        // The isRegistered checks skip unregistering when nothing was registered, which covers
        // presenters that did not opt in.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (EventBus.getDefault().isRegistered(mPresenter)) {
            EventBus.getDefault().unregister(mPresenter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        if (isHideKeyBroadWhenTouchOutSiteEditText)
            // mActivity is set only when the host is a BaseActivity; with any other host, this
            // call and the dialog and message calls below throw because mActivity was never
            // initialized.
            MISACommon.hideSoftKeyboard(mActivity, view, null)
        afterInitView()
        Log.e("ScreenName", javaClass.simpleName)
    }

    /**
     * Returns this so the tab can be set in a chain right after the fragment is constructed.
     */
    open fun setTypeTabToScroll(tabSelect: ETabSelect): BaseFragment<P> {
        tabToScroll = tabSelect
        return this
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint comes from pager-style hosts. The current screen is reported to
        // Firebase only when the fragment becomes visible and is attached to an activity.
        if (isVisibleToUser) {
            activity?.let { MISACommon.setFirebaseCurrentScreen(it, javaClass) }
        }
    }

    /**
     * Loading dialogs and messages are handled by the host activity, so every fragment shares one
     * dialog.
     */
    override fun showDialogLoading() {
        mActivity.showDialogLoading()
    }

    override fun hideDialogLoading() {
        mActivity.hideDialogLoading()
    }

    override fun doneDialogLoading() {
        mActivity.doneDialogLoading()
    }

    override fun showMessage(message: String) {
        mActivity.showMessage(message)
    }

    fun disableView(view: View) = MISACommon.disableView(view)
}

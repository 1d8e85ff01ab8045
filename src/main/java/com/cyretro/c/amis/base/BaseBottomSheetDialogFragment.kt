/*
 * Base for bottom sheet dialogs. It applies the no-title BottomSheetDialog style in onCreate,
 * inflates the subclass layout from getLayoutId and binds its views with ButterKnife in
 * onCreateView, then hides the soft keyboard and calls the subclass initView in onViewCreated.
 * Teardown in onDestroyView unbinds the views, disposes the RxJava subscriptions and drops any
 * EventBus registration.
 */
package com.cyretro.c.amis.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set only when the host is a BaseActivity; otherwise it stays uninitialized and any read
     * throws.
     */
    lateinit var mActivity: BaseActivity<*>

    private lateinit var unBinder: Unbinder

    open var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is BaseActivity<*>) {
            mActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the activity's inflater rather than the one passed in; activity!! throws
        // if the fragment is not attached.
        val view = activity!!.layoutInflater.inflate(getLayoutId(), container, false)
        unBinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        unBinder.unbind()
        compositeDisposable.dispose()
        // A disposed CompositeDisposable disposes anything added later, so a fresh one is needed
        // for subscriptions made by a recreated view.
        compositeDisposable = CompositeDisposable()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Errors from hiding the keyboard or from initView go to handleException instead of
        // crashing the dialog.
        try {
            if (activity != null) {
                MISACommon.hideSoftKeyboard(activity!!, view, null)
            }
            initView(view)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * Show popup
     *
     * @param manager FragmentManager
     */
    fun show(manager: FragmentManager) {
        // Shown with a null tag, so it cannot be found again by tag.
        super.show(manager, null)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)
}

/*
 * Base for dialog fragments that inflates the subclass layout, binds its views with ButterKnife,
 * and sizes the window in onStart from getLayoutWidth and getLayoutHeight. Each instance builds
 * its own API service at construction and holds a BaseModel that receives the context on attach,
 * plus a CompositeDisposable for RxJava work. Views are unbound in onDestroyView, while
 * subscriptions are disposed and the EventBus registration is dropped only in onDestroy. Loading
 * and message helpers forward to the host BaseActivity.
 */
package com.cyretro.c.amis.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.services.IApiService
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Assigned only when the host is a BaseActivity; otherwise showDialogLoading,
     * hideDialogLoading and showMessage throw because it is never initialized.
     */
    lateinit var mActivity: BaseActivity<*>
    var model: BaseModel = BaseModel()

    private lateinit var unBinder: Unbinder

    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var apiService: IApiService

    init {
        apiService = ServiceRetrofit.newInstance()
    }

    fun hideDialogLoading() {
        mActivity.hideDialogLoading()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        model.setContext(context)

        if (context is BaseActivity<*>) {
            mActivity = context
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the window content is set, which is why it happens here
        // before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Cho phép đóng khi click bên ngoài
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)//background trong suot

        val view = activity!!.layoutInflater.inflate(getLayoutId(), container, false)

        try {
            // A binding failure is passed to handleException and the inflated view is still
            // returned.
            unBinder = ButterKnife.bind(this, view)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        return view
    }

    abstract fun getLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()

        // Disposed here and never replaced, so anything added to it after onDestroy is disposed at
        // once.
        compositeDisposable.dispose()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        unBinder.unbind()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        try {
            if (dialog != null && dialog?.window != null) {
                // The size is applied in onStart, once the dialog window exists. Subclasses set it
                // through getLayoutWidth and getLayoutHeight.
                dialog?.window?.setLayout(getLayoutWidth(), getLayoutHeight())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        // Reset to true on every start, so a subclass that turns cancelling off must do so again
        // after onStart.
        isCancelable = true
    }

    /**
     * Get chiều cao layout
     *
     * @return chiều cao layout
     */
    open fun getLayoutHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Get chiều rộng layout
     *
     * @return chiều rộng layout
     */
    abstract fun getLayoutWidth(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    abstract fun initView(view: View)

    /**
     * Show popup
     *
     * @param manager FragmentManager
     */
    fun show(manager: FragmentManager) {
        // sử dụng tên class name của popup làm tag
        super.show(manager, javaClass.simpleName)
    }

    fun showDialogLoading() {
        mActivity.showDialogLoading()
    }


    fun showMessage(msg: String?) {
        if (msg != null && msg.isNotEmpty()) {
            // Only a non-null, non-empty message is shown; null or "" shows nothing.
            MISACommon.showToastError(mActivity, msg, 1)
        }
    }
}

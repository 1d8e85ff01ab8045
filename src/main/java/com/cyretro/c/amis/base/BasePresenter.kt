/*
 * Base presenter that holds the view, a model from createModel, a CompositeDisposable supplied by
 * the caller and a new API service. setContext must be called before mContext is read, and it also
 * passes the context on to the model.
 */
package com.cyretro.c.amis.base

import android.content.Context
import com.cyretro.c.amis.services.IApiService
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe

abstract class BasePresenter<V : IBaseView, M : BaseModel?>(var view: V, disposable: CompositeDisposable) : IBasePresenter {
    /**
     * createModel runs during construction, before the init block and before any subclass property
     * is initialized.
     */
    var model: M? = createModel()
    var compositeDisposable: CompositeDisposable
    var apiService: IApiService

    abstract fun createModel(): M
    val isUseEventPost: Boolean
        get() = true

    @Subscribe
    fun onEvent(event: Any) {
    }

    fun setContext(context: Context) {
        mContext = context
        model?.setContext(context)
    }

    lateinit var mContext: Context

    init {
        compositeDisposable = disposable
        apiService = ServiceRetrofit.newInstance()
    }
}

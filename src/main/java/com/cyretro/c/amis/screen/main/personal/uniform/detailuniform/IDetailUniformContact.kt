/*
 * Defines the contract between the uniform detail screen and its presenter: the presenter fetches
 * or submits data, and the view receives the results.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.c.amis.data.param.uniform.RegisterUniformParam

interface IDetailUniformContact {
    interface IDetailUniformView : IBaseView {
        /**
         * The default empty object lets callers such as the presenter's failure path leave out the
         * argument.
         */
        fun getDetailUniformProcessSuccess(detail: DetailUniformProcess?=DetailUniformProcess())
        fun regisUpdateUniformProcessSuccess(success: Boolean)
    }

    interface IDetailUniformPresenter : IBasePresenter {
        fun getDetailUniformProcess( id:Int)
        fun regisUpdateUniformProcess(param: RegisterUniformParam)
    }
}

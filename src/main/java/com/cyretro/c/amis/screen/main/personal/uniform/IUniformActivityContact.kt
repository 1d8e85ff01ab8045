/*
 * Pairs the uniform screen's view, which receives the fetched list of uniform processes, with its
 * presenter, which starts that fetch.
 */
package com.cyretro.c.amis.screen.main.personal.uniform

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.param.uniform.UniformProcess

import java.util.ArrayList

interface IUniformActivityContact {
    interface IUniformActivityView : IBaseView {
        fun getUniformProcessSuccess(list: ArrayList<UniformProcess>)
    }

    interface IUniformActivityPresenter : IBasePresenter {
        fun getAllUniformProcess()
    }
}

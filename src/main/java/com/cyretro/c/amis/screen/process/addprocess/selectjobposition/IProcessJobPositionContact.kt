/*
 * Defines how the job position screen and its presenter talk to each other. The presenter fetches
 * a page of job positions from a request body. It then reports back to the view with either a
 * list, which may be null, or a failure.
 */
package com.cyretro.c.amis.screen.process.addprocess.selectjobposition

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.param.BaseParamCAB

interface IProcessJobPositionContact {
    interface IProcessJobPositionView : IBaseView
    {
        fun onSuccessListJobPosition(response: ArrayList<JobPositionEntity>?)
        fun onFail()

    }
    interface IProcessJobPositionPresenter : IBasePresenter
    {
        fun getJobPosition(body : BaseParamCAB?)
    }
}

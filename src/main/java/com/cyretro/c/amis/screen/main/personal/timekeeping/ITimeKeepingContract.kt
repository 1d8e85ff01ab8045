/*
 * Contract that pairs the timekeeping presenter with its view. The presenter issues requests for
 * request counts, remote timekeeping, user info, timekeeping now and attachment upload. The view
 * exposes the success and failure callbacks that report results back.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift

interface ITimeKeepingContract {
    interface ITimeKeepingPresenter : IBasePresenter {
        /**
         * Unlike the other requests, counts are delivered through the supplied consumer rather
         * than through a view method.
         */
        fun getCountRequest(consumer: (ArrayList<CountRequest>) -> Any)
        fun getTimeKeepingRemote()
        fun getUserInfoCAndB()
        /**
         * The parameter is nullable, so implementations must accept a missing param.
         */
        fun timeKeepingNow(param: TimeNowParam?)
        fun uploadFileAttachment(files: ArrayList<FileModel>)
    }

    interface ITimeKeepingView : IBaseView {
        fun onFailDetailWorkingShift()
        fun viewDetailWorkingShift(workShift: WorkingShift?)
        fun getUserInfoCAndBSuccess(userInfo: UserInfoCAndBResponse)
        fun getUserInfoCAndBFailed()
        fun onSuccessTimeKeepingNow()
        fun onSuccessUploadFile()
    }
}

/*
 * Contract between the detail-attachment screen and its presenter. The view only needs to accept a
 * download token. The presenter exposes the shift lookup, approve/reject and token request. The
 * shift lookup and the approve/reject success report through lambdas passed by the caller, not
 * through the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift

interface IDetailAttachmentContact {
    interface IDetailAttachmentView : IBaseView {
        fun onSuccessToken(token: String?)
    }

    interface IDetailAttachmentPresenter : IBasePresenter {
        fun getTimeKeepingRemote(workShift: (WorkingShift?) -> Unit)

        fun approveOrReject(
            status: Int,
            list: ArrayList<TimeKeepRemoteEntity>,
            callBackSuccess: () -> Unit
        )

        fun getTokenDownload(fileID: String?)
    }
}

/*
 * Groups the view and presenter interfaces that the emotion screen's classes implement.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IEmotionContract {
    interface IEmotionView : IBaseView {

    }

    interface IPostDetailPresenter : IBasePresenter {

    }
}

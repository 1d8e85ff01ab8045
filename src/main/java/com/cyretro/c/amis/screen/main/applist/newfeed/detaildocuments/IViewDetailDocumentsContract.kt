/*
 * Declares the view and presenter roles for the document detail screen; neither adds anything
 * beyond its base interface.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IViewDetailDocumentsContract {
    interface IViewDetailDocumentsView : IBaseView{

    }

    interface IViewDetailDocumentsPresenter : IBasePresenter{

    }

}

/*
 * Pairs the notes overview screen with a presenter whose one added task is reporting a folder ID
 * through a callback that also carries a success flag.
 */
package com.cyretro.c.amis.screen.notes.overview

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface INoteOverview {
    interface INoteOverviewView : IBaseView
    interface INoteOverviewPresenter : IBasePresenter {
        fun getAllFolderLever2(
            parentID: Int?,
            consumer: (documentCategoryIDLv2: Int?, isSuccess: Boolean) -> Unit
        )
    }
}

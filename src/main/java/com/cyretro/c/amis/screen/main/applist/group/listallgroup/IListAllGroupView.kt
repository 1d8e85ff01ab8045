/*
 * Lets the presenter hide the all-groups list's loading placeholder.
 */
package com.cyretro.c.amis.screen.main.applist.group.listallgroup

import com.cyretro.c.amis.base.IBaseView

interface IListAllGroupView : IBaseView {
    fun hideShimmer()
}

/*
 * Adds calls to show and hide a shimmer on top of IBaseView.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import com.cyretro.c.amis.base.IBaseView

interface IGroupView : IBaseView
{
    fun showShimmer()
    fun hideShimmer()
}

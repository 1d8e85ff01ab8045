/*
 * View contract for the tag member list, where both shimmer overrides only call IBaseView's
 * defaults.
 */
package com.cyretro.c.amis.screen.main.applist.contact.tagmemberlists

import com.cyretro.c.amis.base.IBaseView

interface ITagMemberListView : IBaseView {
    override fun hideShimer() {
        super.hideShimer()
    }

    override fun showShimer() {
        super.showShimer()
    }
}

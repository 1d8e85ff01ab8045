/*
 * Presenter contract for the tag member list, deferring getData to IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.applist.contact.tagmemberlists

import com.cyretro.c.amis.base.IBasePresenter

interface ITagMemberListPresenter : IBasePresenter {
    override fun getData() {
        super.getData()
    }
}

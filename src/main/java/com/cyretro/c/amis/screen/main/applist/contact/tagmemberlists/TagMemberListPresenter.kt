/*
 * Tag member list presenter whose getData only runs ITagMemberListPresenter's default.
 */
package com.cyretro.c.amis.screen.main.applist.contact.tagmemberlists

class TagMemberListPresenter : ITagMemberListPresenter {
    override fun getData() {
        super.getData()
    }
}

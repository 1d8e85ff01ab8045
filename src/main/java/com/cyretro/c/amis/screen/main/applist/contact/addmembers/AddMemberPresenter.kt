/*
 * Empty presenter that AddMemberFragment creates; it adds nothing to IAddMemberPresenter.
 */
package com.cyretro.c.amis.screen.main.applist.contact.addmembers

class AddMemberPresenter : IAddMemberPresenter {
}

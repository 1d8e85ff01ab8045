/*
 * Marker contract for AddMemberPresenter, declaring nothing beyond what IBasePresenter has.
 */
package com.cyretro.c.amis.screen.main.applist.contact.addmembers

import com.cyretro.c.amis.base.IBasePresenter

interface IAddMemberPresenter : IBasePresenter {
}

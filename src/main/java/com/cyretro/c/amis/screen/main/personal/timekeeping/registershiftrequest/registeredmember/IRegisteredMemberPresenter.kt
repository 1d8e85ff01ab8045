/*
 * Declares no members of its own and only extends IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember

import com.cyretro.c.amis.base.IBasePresenter

interface IRegisteredMemberPresenter : IBasePresenter {

}

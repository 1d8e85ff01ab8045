/*
 * Marker view contract that AddMemberFragment implements, adding nothing to IBaseView.
 */
package com.cyretro.c.amis.screen.main.applist.contact.addmembers

import com.cyretro.c.amis.base.IBaseView

interface IAddMemberView : IBaseView {
}

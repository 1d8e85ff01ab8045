/*
 * Declares the view and presenter contract for the add-member screen. The presenter offers three
 * requests: organization units, members and an email search. The view has one success callback for
 * each kind of result, and each callback receives a list that may be null.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.member

import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity

interface IAddMemberContact {
    interface IAddMemberView : IBaseView {
        fun onSuccessGetAllOU(response : ArrayList<OrganizationEntity>?)

        fun onSuccessMember(response: ArrayList<MemberRoomBookingEntity>?)

        fun onSuccessSearchMember(response: ArrayList<MemberRoomBookingEntity>?)
    }

    interface IAddMemberPresenter : IBasePresenter {
        fun getAllOU()

        fun getMember(param: BaseParams?)

        fun searchEmail(param: BaseParams?)
    }
}

/*
 * Captures ArrayList<MemberRoomBookingEntity> as a runtime generic type, so Gson can deserialize
 * member lists.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity

class MemberRoomBookingListTypeToken : TypeToken<ArrayList<MemberRoomBookingEntity>>() {
}

/*
 * Shows a popup of actions for one room booking and reports the chosen action through a callback.
 * initView wires the copy, edit and delete rows: each one passes its EOptionDetail value to
 * consumer and then dismisses the popup. setData decides which rows become visible from the stored
 * permission list and from whether the booking belongs to the cached user. It only ever makes rows
 * visible and never hides them.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

/**
 * consumer runs before dismiss, so the caller's handler runs while the popup is still showing.
 */
class OptionDetailRBPopup(context: Context, val consumer : (type : EOptionDetail) -> Unit) : BasePopupWindow(context) {

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<LinearLayout>(R.id.lnCopy).onClick {
                consumer(EOptionDetail.COPY)
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnEdit).onClick {
                consumer(EOptionDetail.EDIT)
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).onClick {
                consumer(EOptionDetail.DELETE)
                dismiss()
            }

        } catch (e: Exception) {
            // Any exception while wiring stops the rows after it from being wired and goes to
            // handleException instead of propagating.
            MISACommon.handleException(e)
        }
    }

    fun setData(response: RoomBookingEntity?) {
        // Permissions are stored as a ";"-separated list of permission names
        val listScreen = AppPreferences.getString("PERMISSION_ROOM_BOOKING")?.split(";")
        // With no stored permission string, listScreen is null and no row is made visible.
        listScreen?.forEach {
            if (it == EPermissionBookingRoomApp.INSERT.name) {
                rootView.findViewById<LinearLayout>(R.id.lnCopy).visible()
            }
            // A null response gives a null userID. If the cached user or its userID is also null,
            // the two match and the own-booking rule applies. For example, "INSERT;EDIT" on
            // someone else's booking shows copy, edit and delete, but on the user's own booking it
            // shows only copy.
            if (response?.userID == AppPreferences.cacheUser?.userID) {
                if (it == EPermissionBookingRoomApp.EDITSELFCALENDAR.name) {
                    rootView.findViewById<LinearLayout>(R.id.lnEdit).visible()
                    rootView.findViewById<LinearLayout>(R.id.lnDelete).visible()
                }

            } else {
                if (it == EPermissionBookingRoomApp.EDIT.name) {
                    rootView.findViewById<LinearLayout>(R.id.lnEdit).visible()
                    rootView.findViewById<LinearLayout>(R.id.lnDelete).visible()
                }

            }

        }
    }

    /**
     * The layout must contain lnCopy, lnEdit and lnDelete, which initView and setData look up.
     */
    override fun getLayout(): Int {
        return R.layout.popup_option_detail_rb
    }
}

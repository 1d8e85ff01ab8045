/*
 * Shows a bottom sheet with edit and delete actions for one profile group, and reports the chosen
 * action to the consumer callback. The caller supplies state, profileItem and consumer through the
 * constructor. onViewCreated wires both rows so that each one invokes consumer with EDIT or DELETE
 * and then dismisses the sheet.
 */
package com.cyretro.c.amis.screen.main.applist.profile.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.extensions.onClick

class OptionDetailProfileBottomSheet(
    var state: Int? = EStateMaster.NONE.value,
    var profileItem: GroupConfig? = null,
    var consumer: ((Int?) -> Unit)? = null
) : BottomSheetDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetNormal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_action_newsfeed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try{
            // Replaces the edit row's icon in the inflated popup_action_newsfeed layout with
            // ic_chinhsua.
            requireView().findViewById<AppCompatImageView>(R.id.ivEditActionV2).setImageResource(R.drawable.ic_chinhsua)
            //Chỉnh sửa
            requireView().findViewById<LinearLayout>(R.id.lnEdit).onClick {
                consumer?.invoke(EDIT)
                // dismissAllowingStateLoss lets the sheet close even if the host has already saved
                // its state.
                dismissAllowingStateLoss()
            }
            //Xoá
            requireView().findViewById<LinearLayout>(R.id.lnDelete).onClick {
                consumer?.invoke(DELETE)
                dismissAllowingStateLoss()
            }
            // Delete is shown when profileItem.isDeleted is true or when state equals ADD. With
            // the defaults (state NONE, no profileItem) it is GONE.
            requireView().findViewById<LinearLayout>(R.id.lnDelete).visibility =
                if (profileItem?.isDeleted == true) View.VISIBLE else if (state == EStateMaster.ADD.value) View.VISIBLE else View.GONE
        } catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Action codes passed to consumer: 1 for edit and 2 for delete.
     */
    companion object{
        //Chỉnh sửa
        const val EDIT = 1
        //Xoá
        const val DELETE = 2
    }
}

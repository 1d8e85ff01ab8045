/*
 * Shows a bottom sheet of actions for one group member and hands the chosen action back to the
 * caller. When the view is created, it builds the option list from mUserGroup. An active user gets
 * set-as-admin; any other status, including a null user, gets remove-admin-permission.
 * Remove-from-group is always added last, in red. The list is bound to a MultiTypeAdapter through
 * MemberOptionViewHolder. Its click callback forwards the option and then dismisses the sheet.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.enums.EUserStatus
import kotlinx.android.synthetic.main.bottom_sheet_member_option.view.*

class MemberOptionBottomSheet(
    var mUserGroup: UserGroup? = null,
    private val selectItemConsumer: ((Option?) -> Unit)? = null
) : BottomSheetDialogFragment() {
    // Filled only in onViewCreated; the adapter is given this same list.
    private var items: ArrayList<Option> = arrayListOf()
    private val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The custom dialog theme must be set here, before the dialog is created, for it to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.bottom_sheet_member_option, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null mUserGroup or null userStatus does not match, so it falls to the else branch.
        if (mUserGroup?.userStatus == EUserStatus.USER_ACTIVE.state) {
            items.add(
                Option(
                    R.drawable.ic_datlamquantrivien,
                    Text = getString(R.string.set_as_admin),
                    ID = EOption.SET_AS_ADMIN.value,
                    IsSelect = false
                )
            )
        }else {
            items.add(Option(R.drawable.ic_datlamquantrivien,Text = getString(R.string.remove_permission_admin),ID = EOption.REMOVE_PERMISSION_ADMIN.value,IsSelect = false))
        }

        // Positional arguments: icon, red text color, label, EOption ID, not selected.
        items.add(
            Option(
                R.drawable.ic_delete_r_24, R.color.textRed2,
                getString(R.string.remove_from_group),
                EOption.REMOVE_FROM_GROUP.value, false
            )
        )
        requireView().rvData.layoutManager = LinearLayoutManager(context)
        // Đăng lý binder holder
        adapter.items = items
        // The wrapper dismisses the sheet after notifying, even when selectItemConsumer is null.
        adapter.register(Option::class.java, MemberOptionViewHolder(selectItemConsumer = {
            selectItemConsumer?.invoke(it)
            dismiss()
        }))
        requireView().rvData.adapter = adapter
    }

    // Row model. Icon and TextColor are resource ids, with TextColor black by default, and ID
    // holds an EOption value.
    data class Option(
        var Icon: Int? = null,
        var TextColor: Int? = R.color.black,
        var Text: String? = null,
        var ID: Int? = null,
        var IsSelect: Boolean? = null
    )



    override fun onDestroyView() {
        super.onDestroyView()
    }
}

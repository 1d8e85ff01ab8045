/*
 * Builds the option rows once the view exists, from two inputs: whether the overview marks the
 * group as admin for this user, and whether it is pinned. The rows are shown in a vertical list
 * through a MultiTypeAdapter that reuses the member-option row. A tap hands the chosen Option,
 * identified by its EOption value, to the consumer and then dismisses the sheet. The sheet keeps
 * no selection state of its own.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.screen.main.applist.group.listmember.MemberOptionBottomSheet.Option
import com.cyretro.c.amis.screen.main.applist.group.listmember.MemberOptionViewHolder

/**
 * The group detail's options: pin or unpin, members, leave; for an admin also the group's
 * settings, its managers and deleting it. The chosen option goes to the consumer, then the sheet
 * closes.
 */
class GroupOptionBottomSheet(
    private val groupOverview: GroupOverview?,
    private val pinInSidebar: Int?,
    private val selectItemConsumer: (Option) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the sheet takes the app's
        // bottom-sheet theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_member_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null overview counts as not admin, so only pin, members and leave are offered.
        val isAdmin = groupOverview?.isAdminGroup == true
        val items = arrayListOf<Any>()
        // Only a pinInSidebar of exactly 1 offers Unpin; null or any other value offers Pin. For
        // example, a pinned non-admin group gives three rows (Unpin, Members, Leave), and an
        // unpinned admin group gives six (Pin, Members, managers, Settings, Leave, Delete).
        items.add(
            if (pinInSidebar == 1) Option(R.drawable.ic_nav_sort_down, Text = getString(R.string.group_unpin), ID = EOption.UN_PIN.value)
            else Option(R.drawable.ic_nav_sort_up, Text = getString(R.string.group_pin), ID = EOption.PIN.value)
        )
        items.add(Option(R.drawable.ic_tabbar_danhba, Text = getString(R.string.group_members), ID = EOption.MEMBER.value))
        if (isAdmin) {
            items.add(Option(R.drawable.ic_datlamquantrivien, Text = getString(R.string.select_admin), ID = EOption.MANAGER_GROUP.value))
            items.add(Option(R.drawable.ic_nav_forward_blue, Text = getString(R.string.group_settings), ID = EOption.SETTING.value))
        }
        // Leave and delete pass the red text colour positionally, which sets them apart from the
        // rows above. Leave is offered to everyone.
        items.add(Option(R.drawable.ic_tabbar_quaylai, R.color.textRed2, getString(R.string.group_leave), EOption.LEAVE_GROUP.value))
        if (isAdmin) items.add(Option(R.drawable.ic_delete_r_24, R.color.textRed2, getString(R.string.group_delete), EOption.DELETE_GROUP.value))
        val adapter = MultiTypeAdapter()
        // The consumer runs before dismiss, so it receives the choice while the sheet is still
        // attached.
        adapter.register(Option::class.java, MemberOptionViewHolder {
            selectItemConsumer(it)
            dismiss()
        })
        adapter.items = items
        view.findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}

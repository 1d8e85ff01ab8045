/*
 * Shows the members of one tag as a checkable list and switches the bottom area between an
 * add-contact row and an action row, depending on whether any member is checked. initView creates
 * the adapter, then fakeData fills it from a fixed list in code, then initClick wires the buttons.
 * That order matters because fakeData writes to the adapter and setViewAction reads listItem.
 * Tapping a row flips that member's isChecked flag, redraws the row and recounts the checked
 * members.
 */
package com.cyretro.c.amis.screen.main.applist.contact.tagmemberlists

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.AddLabelDialog
import com.cyretro.c.amis.customview.popup.ListPopup
import com.cyretro.c.amis.customview.popup.entity.ListPopupEntity
import com.cyretro.c.amis.data.entities.member.MemberEntity
import com.cyretro.c.amis.screen.main.applist.contact.addmembers.AddMemberFragment
import com.cyretro.c.amis.screen.main.applist.contact.addmembers.adapters.AddMemberAdapter

class TagMemberListFragment : BaseFragment<TagMemberListPresenter>(), ITagMemberListView {
    /**
     * Builds a new presenter each time it is called.
     */
    override fun getPresenter(): TagMemberListPresenter {
        return TagMemberListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag_list_member
    }

    /**
     * Assigned in initView before fakeData runs, and fakeData's setItems depends on that.
     */
    private lateinit var adapter: AddMemberAdapter
    /**
     * setViewAction counts checks over this list, so that count only works after fakeData has
     * assigned it.
     */
    lateinit var listItem: ArrayList<MemberEntity>
    /**
     * Sets a fixed tag title and ten hard-coded members (A, B, C, D, five identical E entries,
     * then F), then gives them to the adapter.
     */
    private fun fakeData() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvTagName).text = "Nhân viên KD HN"
           listItem = arrayListOf<MemberEntity>().apply {
                this.add(
                    MemberEntity(
                        "Nguyen Van A",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van B",
                        "Phong Kinh doanh Khoi san xuat",
                        "Van Phong Acme Ha Noi"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van C",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van D",
                        "Phong Kinh doanh",
                        "Van Phong Acme Ha Noi"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van E",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van E",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van E",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van E",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van E",
                        "Phong Kinh doanh",
                        "Van Phong Acme HCM"
                    )
                )
                this.add(
                    MemberEntity(
                        "Nguyen Van F",
                        "Phong Kinh doanh",
                        "Van Phong Acme Ha Noi"
                    )
                )
            }
            // If the adapter were not yet assigned, this access would throw and the catch below
            // would handle it, leaving the list without items.
            adapter.setItems(listItem)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initClick() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnAddContact).setOnClickListener {
                disableView(it)
                mActivity.navigator.addFragment(R.id.flRoot, AddMemberFragment(), true)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener {
                disableView(it)
                // A new popup is built on each tap and shown below ivOption, moved sideways by the
                // _minus16sdp dimension. dimBehind is called only after showAsDropDown has shown
                // it.
                ListPopup(context!!).apply {
                    setData()
                    onClickViewPopup = (object : ListPopup.OnClickViewPopup {
                        override fun onClickViewPopup(entity: ListPopupEntity) {
                        }

                    })
                    showAsDropDown(
                        requireView().findViewById(R.id.ivOption),
                        resources.getDimensionPixelOffset(R.dimen._minus16sdp), 0
                    )
                    MISACommon.dimBehind(this)
                }
            }
          requireView().findViewById<LinearLayout>(R.id.lnAddTag).setOnClickListener {
                // Here disableView runs after the dialog is shown, while the other handlers
                // disable the tapped view first.
                val dialogLabel: BaseDialogFragment = AddLabelDialog.newInstance()
                dialogLabel.show(fragmentManager!!)
                disableView(it)
            }
            requireView().findViewById<LinearLayout>(R.id.lnAddFavorite).setOnClickListener {
                disableView(it)
            }
            requireView().findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                disableView(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Counts the checked members. With at least one, the action row is shown and the add-contact
     * row is hidden but still takes up its space (INVISIBLE). With none, the reverse happens.
     * Example: checking 2 of the 10 members shows lnAction, and unchecking both brings
     * lnAddContact back.
     */
    private fun setViewAction() {
        try {
            var countCheck=0
            listItem.forEach {
                // isChecked is nullable here, and comparing it to true treats null as unchecked.
                if(it.isChecked==true){
                    countCheck++
                }
            }
            if(countCheck>0){
                requireView().findViewById<LinearLayout>(R.id.lnAction).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnAddContact).visibility = View.INVISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnAction).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnAddContact).visibility = View.VISIBLE
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                disableView(it)
                mActivity.onBackPressed()
            }
            // The row callback gets the tapped member, may receive null (hence the safe calls),
            // and finishes by recomputing which bottom row is visible.
            adapter = AddMemberAdapter(mActivity, null) {
                // it?.isChecked != true gives true for both null and false, so the first tap on a
                // member whose flag is unset checks it, and a second tap unchecks it.
                it?.isChecked = it?.isChecked != true
                adapter.notifyItemChanged(it)
                setViewAction()
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // Tells the RecyclerView that its own size does not change with the adapter's
            // contents, so changes to single items do not force the list itself to be laid out
            // again.
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            // Must come after the adapter is assigned above, because fakeData passes its items
            // straight to it.
            fakeData()
            initClick()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}

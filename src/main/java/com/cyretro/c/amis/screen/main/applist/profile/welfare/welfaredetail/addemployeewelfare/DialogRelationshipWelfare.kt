/*
 * Shows a dialog for picking either a gender or a relationship, with the mode held in isGender and
 * set through newInstance along with the callback and current gender. getLayoutWidth,
 * getLayoutHeight and getLayoutId give BaseDialogFragment its size and layout. initView then sets
 * the title, search box and add button for the chosen mode and wires the close and add buttons. In
 * gender mode a fixed two-item list goes to ChooseGenderAdapter with the current gender, and
 * picking a row passes the choice to consumer and closes the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter.AddEmployeeWelfareAdapter
import com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter.ChooseGenderAdapter
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.EGenderEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.GenderEntity

class DialogRelationshipWelfare : BaseDialogFragment() {
    var mAdapter: AddEmployeeWelfareAdapter? = null
    /**
     * Receives whatever the list adapter reports as picked; it is typed Any, so the receiver must
     * check or cast it.
     */
    var consumer: ((Any) -> Unit)? = null
    /**
     * Mode switch: true builds the gender list, false shows the relationship search layout
     * instead.
     */
    var isGender = true
    var adapter = MultiTypeAdapter()
    var field: GroupFieldConfig? = null
    var pageIndex = 1
    var listCell: List<GenderEntity> = ArrayList()
    /**
     * Current gender handed to ChooseGenderAdapter; it is never null because newInstance replaces
     * a null argument with a fresh GenderEntity.
     */
    var gender = GenderEntity()
    private var genderAdapter: ChooseGenderAdapter? = null

    companion object {
        /**
         * Stores the mode, callback and gender directly on the new instance; a null gender becomes
         * an empty GenderEntity, so later code needs no null check.
         */
        fun newInstance(
            isGender: Boolean,
            gender: GenderEntity? = GenderEntity(),
            consumer: ((Any) -> Unit),
        ): DialogRelationshipWelfare {
            val welfare = DialogRelationshipWelfare()
            welfare.isGender = isGender
            welfare.consumer = consumer
            welfare.gender = gender ?: GenderEntity()
            return welfare
        }
    }

    /**
     * Screen width minus the _80sdp dimension; for example, a 1080 px screen with _80sdp at 240 px
     * gives 840 px.
     */
    override fun getLayoutWidth(): Int {
        return (MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._80sdp
        ))
    }

    /**
     * Also derived from the screen width, minus _200sdp; for example, 1080 px minus 600 px gives
     * 480 px.
     */
    override fun getLayoutHeight(): Int {

        return (MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._200sdp
        ))
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_relationship_welfare
    }

    /**
     * Works on requireView rather than the view parameter, and any exception during setup goes to
     * MISACommon.handleException instead of propagating.
     */
    override fun initView(view: View) {
        try {
            // Gender mode hides the add button, the viewDialog view and the search box before
            // filling the list.
            if (isGender) {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.gender)
                requireView().findViewById<TextView>(R.id.tvAdd).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewDialog).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.searchView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvAdd).visibility = View.GONE
                initRvGender()
            } else {
                // Relationship mode shows the search box and add button, but this method fills no
                // list for it.
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.hint =
                    getString(R.string.search)
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.relationship)
                requireView().findViewById<TextView>(R.id.tvAdd).visibility = View.VISIBLE
                requireView().findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE

            }
            // Listeners are attached in both modes, after the views have been configured.
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, without throwing.
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
                addExpenseWelfare()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initRvGender() {
        try {
            listCell = setViewRvGender()
            // Vertical scrolling is turned off; the list only ever holds the two gender rows.
            val mLayoutManager = object : LinearLayoutManager(mActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // On a pick, the adapter's item goes to consumer and then the dialog is dismissed;
            // because consumer is nullable, a missing callback just closes the dialog.
            genderAdapter = ChooseGenderAdapter(requireContext(), listCell, gender) {
                consumer?.invoke(it)
                dismiss()
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = genderAdapter
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = mLayoutManager
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds male then female, both unselected, from EGenderEntity codes; it assigns listCell
     * itself and also returns it, so the caller sets the same list again.
     */
    private fun setViewRvGender(): List<GenderEntity> {
        listCell = mutableListOf(
            GenderEntity(getString(R.string.gender_male), EGenderEntity.MALE.code, false),
            GenderEntity(getString(R.string.gender_female), EGenderEntity.FEMALE.code, false),
        )
        return listCell
    }


    private fun addExpenseWelfare() {

    }

}

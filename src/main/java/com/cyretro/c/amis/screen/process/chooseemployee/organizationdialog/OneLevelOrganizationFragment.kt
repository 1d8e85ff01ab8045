/*
 * Shows the top of an organization tree as a one-level list made of the root unit and its direct
 * children. It builds that list from the full unit list and passes it, with the current selection,
 * to OneLevelOrganizationAdapter. On a tap it hands the chosen unit to its consumer and closes
 * itself.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

import kotlinx.android.synthetic.main.fragment_one_level_organization.*

class OneLevelOrganizationFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    override fun initView(view: View) {
        try {
            // Empty listener so clicks on the root layout are consumed
            rvOrgMain.setOnClickListener { }
            // The first unit whose parentID is null, empty or the all-zero ID is the root. If no
            // unit matches, first throws, and the catch leaves rvOrg with no adapter.
            val main = listDataOriginal.first {
                it.parentID.isNullOrEmpty() || it.parentID == "00000000-0000-0000-0000-000000000000"
            }
            val list = arrayListOf<OrganizationEntity>()
            listDataOriginal.forEach {
                if (it.parentID == main.organizationUnitID) list.add(it)
            }
            // Only direct children are collected, and then the root goes first. For a root R with
            // children A and B, the rows are R, A, B.
            list.add(0, main)

            rvOrg.adapter =
                OneLevelOrganizationAdapter(list, currentOrganization) {
                    consumer?.invoke(it)
                    // The choice is delivered before the fragment is popped.
                    navigator.popFragment()
                }
            rvOrg.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_one_level_organization
    }
}

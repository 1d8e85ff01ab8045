/*
 * Shows a one-level organization picker. It takes the first root unit (blank or fixed parent ID)
 * and its direct children, and lists them in a vertical list that is given the current
 * organization. Tapping a row passes the chosen entity to the consumer and pops this fragment.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OneLevelOrganizationFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_one_level_organization
    }

    override fun initView(view: View) {
        try {
            // Empty listener: the container takes the clicks itself
            requireView().findViewById<LinearLayout>(R.id.rvOrgMain).setOnClickListener {
            }
            // first() throws if no entry qualifies as root; the catch below then handles it and no
            // adapter is set. If several qualify, the earliest in list order wins.
            val entityParent = listDataOriginal.first {
                it.parentID.isNullOrEmpty() || it.parentID.equals("00000000-0000-0000-0000-000000000000")
            }
            val listChildren = ArrayList(listDataOriginal.filter {
                // Only direct children match, so grandchildren never appear.
                it.parentID.equals(entityParent.organizationUnitID)
            })
            // Inserting at index 0 puts the root at the top.
            listChildren.add(0,entityParent)
            requireView().findViewById<RecyclerView>(R.id.rvOrg).adapter =
                OneLevelOrganizationAdapter(
                    listChildren, currentOrganization
                ) {
                    // A null selection skips the consumer, but the fragment is still popped.
                    it?.let { consumer?.invoke(it) }
                    navigator.popFragment()
                }
            requireView().findViewById<RecyclerView>(R.id.rvOrg).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this,compositeDisposable)
}

/*
 * Lets the user pick members for a room booking from a paged, searchable list of people that can
 * be narrowed to one organization unit, then hands the picked set back through consumer when Done
 * is tapped. Queries are built as JSON-like text, Base64-encoded into BaseParams and sent through
 * the presenter, which answers via onSuccessGetAllOU, onSuccessMember and onSuccessSearchMember.
 * Two adapters share state: adapter shows listMember, adapterSelect shows listSelectMember, and
 * each loaded row's isSelect flag is kept matching whether its userID is in the selected list.
 * newInstance must set membersSelect and consumer before the view is created, because initView
 * reads them.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.member

import android.os.Handler
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.extensions.addTextChange
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog.AddMemberDialog
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate.MemberDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate.MemberSelectDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.add.organization.ChooseOrganizationFragment
import com.cyretro.c.amis.R
import kotlinx.android.synthetic.main.fragment_add_member.view.*

class AddMemberFragment : BaseFragment<AddMemberPresenter>(), IAddMemberContact.IAddMemberView {
    // Receives listSelectMember itself, not a copy, when Done is tapped; when null the selection
    // is dropped.
    var consumer: ((ArrayList<MemberRoomBookingEntity>) -> Unit)? = null
    // Null means no organization filter: getData sends an empty filter and initFilter hides the
    // red dot.
    var currentOrganization: OrganizationEntity? = null
    // Organization units from onSuccessGetAllOU; handed to the picker and empty until that
    // response arrives.
    val listDataOriginal = ArrayList<OrganizationEntity>()
    val adapter = MultiTypeAdapter()
    val adapterSelect = MultiTypeAdapter()
    // Rows accumulated across pages for the current query; backs adapter and is cleared when page
    // 1 comes back.
    val listMember = ArrayList<MemberRoomBookingEntity>()
    // Backs adapterSelect and can hold members absent from listMember, such as ones from earlier
    // queries, preselected ones or email-only entries with no userID.
    val listSelectMember = ArrayList<MemberRoomBookingEntity>()
    // Set to true only after a full page arrives, and set back to false before the next page is
    // requested.
    var isLoadMore = false
    // Next page to request; every new query resets it to 1 before calling getData.
    var pageIndex = 1
    private var pastVisiblesItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    // Preselected members from newInstance, read once in initView.
    private var membersSelect : ArrayList<MemberRoomBookingEntity>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_member
    }

    override fun getPresenter(): AddMemberPresenter {
        return AddMemberPresenter(this, compositeDisposable)
    }

    // listSelectMember is filled before initRecyclerview binds it and before getData, so
    // onSuccessMember can mark preselected rows as selected.
    override fun initView(view: View) {
        try {
            MISACommon.setHeightStatusBar(mActivity, requireView().viewStatusBar)
            MISACommon.setFullStatusBarLight(mActivity)
            // This only shows the strip; validateChooseMember later hides it again whenever the
            // selection is empty.
            if(membersSelect.isNullOrEmpty().not()) {
                requireView().rvMemberSelect.visibility = View.VISIBLE
            }
            membersSelect?.let { listSelectMember.addAll(it) }
            mPresenter.getAllOU()
            initFilter()
            initListener()
            initRecyclerview()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // With an organization chosen, the filter keeps people whose code starts with the unit's code
    // and, if text is typed, whose FullName, EmployeeCode, Email or OfficeEmail contains it, plus
    // the Status = 3 condition. Without an organization the filter is empty. The search part
    // always carries at least the status condition. Example: no unit and text "an" gives filter ""
    // and a search that matches "an" in any of the four fields.
    fun getData() {
        val filter = if(currentOrganization != null) if(requireView().edSearch.text.toString().isEmpty()) "[[\"MisaCode\",\"startswith\",\"${currentOrganization?.MISACode}\"],\"and\", [\"Status\", \"=\", 3]]" else "[[\"MisaCode\",\"startswith\",\"${currentOrganization?.MISACode}\"],\"and\",[[[\"FullName\",\"contains\",\"${requireView().edSearch.text}\"],\"or\",[\"EmployeeCode\",\"contains\",\"${requireView().edSearch.text}\"],\"or\",[\"Email\",\"contains\",\"${requireView().edSearch.text}\"],\"or\", [\"OfficeEmail\",\"contains\",\"${requireView().edSearch.text}\"]] ,\"and\", [\"Status\", \"=\", 3]]" else ""
        val search = if(requireView().edSearch.text.toString().isNotEmpty()) "[[[\"FullName\",\"contains\",\"${requireView().edSearch.text}\"],\"or\",[\"EmployeeCode\",\"contains\",\"${requireView().edSearch.text}\"],\"or\",[\"Email\",\"contains\",\"${requireView().edSearch.text}\"],\"or\", [\"OfficeEmail\",\"contains\",\"${requireView().edSearch.text}\"]] ,\"and\", [\"Status\", \"=\", 3]]" else "[\"Status\", \"=\", 3]"
        val base64 = if (currentOrganization != null) filter.toBase64() else ""
        val search64 = search.toBase64()
        // A fixed, already encoded value sent as is; toBase64 is not applied to it.
        val sortBy = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOmZhbHNlfV0="
        // 20 equals PAGE_SIZE, which onSuccessMember compares against to decide whether more pages
        // exist.
        val params = BaseParams(filter = base64, page = pageIndex, requireTotalCount = 20, search = search64, sortBy = sortBy)
        mPresenter.getMember(params)
    }

    private fun String.toBase64(): String {
        // Base64.DEFAULT breaks output into lines every 76 characters; stripping the newlines
        // keeps long queries as one unbroken value.
        return Base64.encodeToString(toByteArray(), Base64.DEFAULT).replace("\n","")
    }
    // Remembered so onSuccessSearchMember can add an entry for an address the lookup did not find.
    private var inputEmail = ""

    // Always asks for page 1, with no organization filter, through searchEmail. The answer goes to
    // onSuccessSearchMember and changes only the selection, never listMember or pageIndex.
    private fun getData(email: String) {
        inputEmail = email

        val filter ="[[[\"FullName\",\"contains\",\"$email\"],\"or\",[\"EmployeeCode\",\"contains\",\"$email\"],\"or\",[\"Email\",\"contains\",\"$email\"],\"or\", [\"OfficeEmail\",\"contains\",\"$email\"]] ,\"and\", [\"Status\", \"=\", 3]]"
        val base64 = filter.toBase64()
        val params = BaseParams(filter = "", page = 1, requireTotalCount = 20, search = base64, sortBy = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOmZhbHNlfV0=")
        mPresenter.searchEmail(params)
    }
    private fun addMemberFromEmail() {
        try {
            // The dialog passes the entered text to getData(email).
            AddMemberDialog {
                getData(it)
            }.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    fun initFilter() {
        requireView().ivCircleRed.visibility = if(currentOrganization == null) View.GONE else View.VISIBLE
    }

    private fun initListener() {
        try {
            requireView().ivBack.onClick {
                mActivity.onBackPressed()
            }

            requireView().ivAddMember.onClick {
                addMemberFromEmail()
            }

            requireView().ivFilter.onClick {
                // The picker reports its choice through organizationConsumer, which resets to page
                // 1 and reloads.
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ChooseOrganizationFragment(
                        listDataOriginal,
                        currentOrganization,
                        organizationConsumer
                    )
                )
            }

            // Even an empty click listener makes the root clickable, so taps don't fall through to
            // views behind this fragment.
            requireView().lnRoot.onClick {

            }
            requireView().rlChooseAll.onClick {
                // The label text decides the direction. Only loaded rows are affected, and removal
                // matches by userID, so selected members not in listMember stay selected.
                if(requireView().tvChooseAll.text == getString(R.string.remove_select_all)) {
                    listMember.forEach { x ->
                        x.isSelect = false
                        listSelectMember.removeIf { it.userID == x.userID }
                    }
                    requireView().tvChooseAll.text = getString(R.string.select_all)
                } else {
                    requireView().tvChooseAll.text = getString(R.string.remove_select_all)
                    listMember.forEach { x -> x.isSelect = true
                        if(listSelectMember.any { it.userID == x.userID }.not()) listSelectMember.add(x)
                    }
                }
                adapterSelect.notifyDataSetChanged()
                adapter.notifyDataSetChanged()
                validateChooseMember()
            }
            requireView().tvDone.onClick {
                // Sends the live list, so later changes to it would reach the receiver.
                consumer?.invoke(listSelectMember)
                mActivity.onBackPressed()
            }

            requireView().ivClearText.onClick {
                requireView().edSearch.setText(null)
            }

            requireView().edSearch.addTextChange {
                requireView().ivClearText.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                // Reload from the first page a second after the text changes
                Handler().postDelayed({
                    // Skips a delayed reload whose view is gone because the user left during the
                    // one-second wait.
                    if (view == null) return@postDelayed
                    pageIndex = 1
                    getData()
                }, 1000)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // The organization picker's consumer, which a picker that the system re-creates reaches too.
    val organizationConsumer: (OrganizationEntity?) -> Unit = {
        currentOrganization = it
        initFilter()
        requireView().tvOrganization.text = currentOrganization?.organizationUnitName
        pageIndex = 1
        getData()
    }

    private fun initRecyclerview() {
        try {
            val layoutManager = LinearLayoutManager(context)
            requireView().rvMember.layoutManager = layoutManager
            adapter.register(MemberRoomBookingEntity::class.java, MemberDelegate(
                consumer = { item, position ->
                    item.isSelect = !item.isSelect
                    if (item.isSelect) {
                        listSelectMember.add(item)
                    } else {
                        // Email-only entries have no userID, so they are matched by email.
                        // Matching them by a null userID would remove every email-only entry at
                        // once.
                        if(item.userID.isNullOrEmpty()) listSelectMember.removeIf { it.email == item.email }
                        else listSelectMember.removeIf { it.userID == item.userID }
                    }
                    adapter.notifyItemChanged(position)
                    adapterSelect.notifyDataSetChanged()
                    validateChooseMember()
                })
            )
            adapter.items = listMember
            requireView().rvMember.adapter = adapter
            requireView().rvMember.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    // Loads the next page once the last visible row reaches the end. Example: 20
                    // items, 8 visible, first visible at 12 gives 20 >= 20, so page 2 is
                    // requested. Clearing isLoadMore first stops further scroll events from
                    // requesting it again.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && isLoadMore) {
                        isLoadMore = false
                        getData()
                    }
                }
            })

            requireView().rvMemberSelect.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Removing a chip clears isSelect on every loaded row with the same userID, then
            // removes that exact object from the selection.
            adapterSelect.register(MemberRoomBookingEntity::class.java, MemberSelectDelegate(
                consumer = { it ->
                    listMember.forEachIndexed { index, memberRoomBookingEntity ->
                        if(memberRoomBookingEntity.userID == it.userID) {
                            memberRoomBookingEntity.isSelect = false
                            adapter.notifyItemChanged(index)
                        }
                    }
                    listSelectMember.remove(it)
                    adapterSelect.notifyDataSetChanged()
                    validateChooseMember()
                })
            )
            adapterSelect.items = listSelectMember
            requireView().rvMemberSelect.adapter = adapterSelect
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Any unselected loaded row sets the label to select all. With listMember empty, any() is
    // false, so the label reads remove-all but is hidden.
    private fun validateChooseMember() {
        try {
            requireView().rvMemberSelect.visibility = if(adapterSelect.items.size > 0) View.VISIBLE else View.GONE
            requireView().rvMember.visibility = if(adapter.items.size > 0) View.VISIBLE else View.GONE
            requireView().tvChooseAll.visibility = if(listMember.size > 0) View.VISIBLE else View.GONE
            if(listMember.any { it.isSelect.not()}) requireView().tvChooseAll.text = getString(R.string.select_all)
            else requireView().tvChooseAll.text = getString(R.string.remove_select_all)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessGetAllOU(response: ArrayList<OrganizationEntity>?) {
        try {
            // Replaces the list rather than appending to it; a null response leaves it empty.
            listDataOriginal.clear()
            if(response != null) {
                listDataOriginal.addAll(response)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A page of PAGE_SIZE or more rows advances pageIndex and allows more loads, while a short or
    // null page stops paging. Example: 20 rows on page 1 give pageIndex 2 and isLoadMore true; 7
    // rows on page 2 give isLoadMore false, with pageIndex left at 2.
    override fun onSuccessMember(response: ArrayList<MemberRoomBookingEntity>?) {
        try {
            if(pageIndex == 1) {
                listMember.clear()
            }
            isLoadMore = if ((response?.size ?: 0) >= PAGE_SIZE) {
                pageIndex++
                true
            } else false

            if(response != null) {
                listMember.addAll(response)
            }

            // This only sets flags, never clears them, so selections made earlier stay marked
            // after a reload.
            listMember.forEach {
                if(listSelectMember.any { x -> x.userID == it.userID }) {
                    it.isSelect = true
                }
            }
            adapter.notifyDataSetChanged()
            validateChooseMember()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // An empty result adds an email-only entry for inputEmail, unless an entry with no userID and
    // that email already exists. Otherwise only the first result is used: its loaded row is marked
    // selected and it is added to the selection.
    override fun onSuccessSearchMember(response: ArrayList<MemberRoomBookingEntity>?) {
        try {

            if(response.isNullOrEmpty()) {
                val memberEntity = MemberRoomBookingEntity(email = inputEmail)
                if(listSelectMember.none { it.userID.isNullOrEmpty() && it.email == inputEmail }) listSelectMember.add(memberEntity)
            } else {
                // Already selected: nothing to update
                if(listSelectMember.any { it.userID == response.firstOrNull()?.userID }) return
                listMember.forEach { x ->
                    if(x.userID == response.firstOrNull()?.userID) {
                        x.isSelect = true
                    }
                }

                if(listSelectMember.any { it.userID == response.firstOrNull()?.userID }.not() ) response.firstOrNull()
                    ?.let { listSelectMember.add(it) }
            }
            adapterSelect.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
            validateChooseMember()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Sets state directly on the instance rather than through arguments. Call it before the
         * fragment is shown, since initView reads membersSelect.
         */
        fun newInstance(
            membersSelect: ArrayList<MemberRoomBookingEntity>?,
            consumer: ((ArrayList<MemberRoomBookingEntity>) -> Unit)?
        ): AddMemberFragment {
            val fragment = AddMemberFragment()
            fragment.membersSelect = membersSelect
            fragment.consumer = consumer
            return fragment
        }
        /**
         * The number of rows that counts as a full page in onSuccessMember.
         */
        const val PAGE_SIZE = 20
    }
}

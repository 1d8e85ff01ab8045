/*
 * Lets the user pick users from a paged, searchable list, either in single-select mode (one tap
 * returns that user) or in multi-select mode (a horizontal strip of picks plus an add button), and
 * hands the result to selectedListConsumer after popping itself. callServiceGetUserNotInGroup
 * chooses between two sources: users outside the group, filtered by an organization unit picked
 * from a dialog, or the group's own members. getData chooses the page, the presenter fetches it,
 * and processingData merges it into listUserGroup. processingData re-marks users already in
 * selectedList by userID, so picks survive search and paging. initView builds the adapters that
 * later calls use, and the first member load waits for the organization list.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon.convertObjectToJson
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_select_member.*
import java.util.concurrent.TimeUnit

class SelectMemberFragment : BaseFragment<SelectMemberPresenter>(), IBaseView {
    override fun getPresenter(): SelectMemberPresenter =
        SelectMemberPresenter(this, CompositeDisposable())

    companion object {
        // Configuration is written onto the fragment's fields, and the arguments Bundle is
        // attached but left empty. userNeedRemove names one user to drop from each loaded page.
        fun newInstance(
            callServiceGetUserNotInGroup: Boolean = true,
            title: String, isSingleSelectMode: Boolean,
            groupId: Int?, isSelectUserToAdmin: Boolean = false,
            userGroup: Int? = null, userNeedRemove: UserGroup? = null,
            selectedListConsumer: (ArrayList<UserGroup>) -> Unit
        ): SelectMemberFragment {
            val args = Bundle()
            val fragment = SelectMemberFragment()
            fragment.arguments = args
            fragment.mTitle = title
            fragment.isSingleSelectMode = isSingleSelectMode
            fragment.groupId = groupId
            fragment.selectedListConsumer = selectedListConsumer
            fragment.callServiceGetUserNotInGroup = callServiceGetUserNotInGroup
            fragment.mUserGroup = userGroup
            fragment.userNeedRemove = userNeedRemove
            fragment.isSelectUserToAdmin = isSelectUserToAdmin
            return fragment
        }

        // Same as the overload above but without userNeedRemove, which stays null, so no extra
        // user is filtered out.
        fun newInstance(
            callServiceGetUserNotInGroup: Boolean = true,
            title: String, isSingleSelectMode: Boolean,
            groupId: Int?, isSelectUserToAdmin: Boolean = false,
            userGroup: Int? = null,
            selectedListConsumer: (ArrayList<UserGroup>) -> Unit
        ): SelectMemberFragment {
            val args = Bundle()
            val fragment = SelectMemberFragment()
            fragment.arguments = args
            fragment.mTitle = title
            fragment.isSingleSelectMode = isSingleSelectMode
            fragment.groupId = groupId
            fragment.selectedListConsumer = selectedListConsumer
            fragment.callServiceGetUserNotInGroup = callServiceGetUserNotInGroup
            fragment.mUserGroup = userGroup
            fragment.isSelectUserToAdmin = isSelectUserToAdmin
            return fragment
        }
    }

    var groupId: Int? = null
    lateinit var selectedListConsumer: (ArrayList<UserGroup>) -> Unit
    lateinit var adapter: MemberAdapter
    lateinit var selectedAdapter: SelectedMemberAdapter
    private var listAllOrganization = ArrayList<OrganizationEntity>()
    private var currentOrganization: OrganizationEntity? = null
    var isSelectUserToAdmin: Boolean = false
    private var mUserGroup: Int? = null
    /**
     * True when a user-group value was passed in; MemberAdapter receives this flag along with
     * mUserGroup itself.
     */
    private fun checkAdminSelected(): Boolean = try {
        mUserGroup != null
    } catch (e: Exception) {
        handleException(e)
        false
    }

    var userNeedRemove: UserGroup? = null
    /**
     * Returns true when no loaded organization shares currentOrganization's unit ID. For example,
     * with loaded IDs 3 and 7 and a current ID of 5, it returns true, and getAllOrganization falls
     * back to the first entry.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        for (org in listAllOrganization) {
            if (org.organizationUnitID == currentOrganization?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    /**
     * Called once, after initView's delay. Results are appended to listAllOrganization, which also
     * feeds the department picker, and the default unit is stored as JSON under
     * CACHE_ORGANIZATION.
     */
    private fun getAllOrganization() {
        mPresenter.getOrganization {
            if (it?.isNotEmpty() == true) {
                listAllOrganization.addAll(it)
                if (currentOrganization == null || currentOrganizationNotAvailable()) {
                    currentOrganization = listAllOrganization[0]
                    tvDepartment.text = currentOrganization?.organizationUnitName
                    AppPreferences.setString(
                        "CACHE_ORGANIZATION", convertObjectToJson(currentOrganization!!)
                    )
                }

                // The first member load waits for the organizations. If that list comes back null
                // or empty, getData is called from here only in group-member mode.
                getData(false)

            } else if (!callServiceGetUserNotInGroup) {
                getData(false)
            }
        }
    }

    var mTitle: String = ""
    var isSingleSelectMode = true
    var pageIndex = 1
    internal var isProcessingLoadMore: Boolean = false
    internal var canLoadMore = true
    val listUserGroup = ArrayList<UserGroup>()
    var callServiceGetUserNotInGroup: Boolean = true
    /**
     * A fresh load (isLoadMore false) resets pageIndex to 1 and re-enables paging, while a
     * load-more bumps it, for example from 3 to 4. The query is read from the search box at call
     * time, so each page uses whatever filter is typed now.
     */
    internal fun getData(isLoadMore: Boolean) {
        try {
            pageIndex = if (isLoadMore) pageIndex.plus(1) else 1
            if (!isLoadMore) canLoadMore = true
            if (callServiceGetUserNotInGroup) {

                // Not-in-group mode is scoped to the selected organization; before one is chosen,
                // the ID is null and the code is empty.
                mPresenter.getMemberNotInGroup(
                    currentOrganization?.organizationUnitID,
                    currentOrganization?.MISACode ?: "",
                    groupId,
                    pageIndex,
                    searchView.etSearch.text.toString()
                ) {
                    processingData(it)
                }
            } else {

                // Group-member mode has no organization filter. A missing groupId becomes 0, and a
                // null result is treated as an empty page, which ends paging.
                mPresenter.getPagingUserGroup(
                    pageIndex,
                    groupId ?: 0,
                    searchView.etSearch.text.toString()
                ) {
                    processingData(it ?: arrayListOf())
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initListener() {
        try {
            imgBack.setOnClickListener {
                navigator.popFragment()
            }
            validateTitleButton()
            // Toggles between selecting every loaded row and none by comparing counts. With 5 rows
            // loaded and 5 selected it clears; with 5 loaded and 3 selected it selects all 5. Only
            // rows already paged in are affected, and selectedList then holds those same row
            // objects.
            tvSelectAll.setOnClickListener {

                if (selectedList.size == listUserGroup.size) {
                    tvSelectAll.text = getString(R.string.select_all)
                    listUserGroup.forEach {
                        it.isSelected = false
                    }
                    adapter.notifyDataSetChanged()
                    selectedList.clear()
                    selectedAdapter.notifyDataSetChanged()
                    tvAddMember.setTextColor(resources.getColor(R.color.black))
                    tvAddMember.setBackgroundResource(R.drawable.selector_button_gray)
                } else {
                    tvSelectAll.text = getString(R.string.remove_select_all)
                    listUserGroup.forEach {
                        it.isSelected = true
                    }
                    adapter.notifyDataSetChanged()
                    selectedList.apply {
                        clear()
                        addAll(listUserGroup)
                    }
                    selectedAdapter.notifyDataSetChanged()
                    tvAddMember.setTextColor(resources.getColor(R.color.white))
                    tvAddMember.setBackgroundResource(R.drawable.selector_button_blue)

                }
                tvSelectCount.text = String.format(
                    getString(R.string.selected_number_count),
                    selectedAdapter.itemCount
                )

                validateTitleButton()
                validateButtonAdd()

            }

            // Clears every pick and unmarks the rows. The count label is set to 0 even when
            // nothing was selected.
            tvCancelSelectAll.setOnClickListener {
                if (selectedAdapter.itemCount > 0) {
                    listUserGroup.forEach {
                        it.isSelected = false
                    }
                    selectedList.clear()
                    validateTitleButton()
                    validateButtonAdd()
                    adapter.notifyDataSetChanged()
                    selectedAdapter.notifyDataSetChanged()
                }
                tvSelectCount.text = String.format(getString(R.string.selected_number_count), 0)
            }


            validateButtonAdd()
            // Pops first, then passes selectedList itself to the consumer rather than building a
            // new list.
            tvAddMember.setOnClickListener {
                if (selectedList.isNotEmpty()) {
                    navigator.popFragment()
                    selectedListConsumer(selectedList)
                }
            }
            // The department picker is shown only when listing users outside the group, since only
            // that request takes an organization.
            tvDepartment.isVisible = callServiceGetUserNotInGroup

        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Horizontal strip of picked users, built only in multi-select mode. Tapping one opens their
     * profile, passing a JSON UserInfoNewFeed built from just userID and fullName.
     */
    private fun initRcvSelectedMember() {
        try {
            rcvSelectedMember.layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            selectedAdapter = SelectedMemberAdapter(selectedList) {
                val intent = Intent(mActivity, AuthorProfileActivity::class.java)
                intent.putExtra(
                    AuthorProfileActivity.USER_OBJECT,
                    convertObjectToJson(UserInfoNewFeed(it.userID, fullName = it.fullName))
                )
                startActivity(intent)
            }

            rcvSelectedMember.adapter = selectedAdapter
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Row taps go to validateAfterSelectItem with the tapped user.
            adapter = MemberAdapter(
                mUserGroup, checkAdminSelected(),
                isSingleSelectMode, listUserGroup
            ) {
                validateAfterSelectItem(it)
            }
            val manager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

            rvData.layoutManager = manager
            rvData.adapter = adapter
            // Requests the next page when the last visible row is within 10 of the end; for
            // example, 20 items with row 10 visible gives 20 <= 20. isProcessingLoadMore blocks
            // repeat triggers until processingData clears it, and canLoadMore stops requests after
            // an empty page.
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = manager.itemCount
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    if (!isProcessingLoadMore) {
                        if (totalItemCount <= lastVisibleItem + 10 && canLoadMore) {
                            getData(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })

        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Kept apart from the presenter's disposables so that onDestroyView can drop the search
     * subscription on its own.
     */
    private val searchDisposable = CompositeDisposable()

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)


            // textChanges emits the current text on subscribe, and skip(1) drops that value so
            // opening the screen does not reload. distinctUntilChanged ignores repeats of the same
            // text, and debounce waits for 2 seconds without typing before reloading from page 1.
            searchDisposable.add(

                RxTextView.textChanges(searchView.etSearch)
                    .map { text ->
                        text.toString()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith( object : DisposableObserver<String>() {
                        override fun onNext(s: String) {
                            getData(false)
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {

                        }
                    })
            )

        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Users picked across all pages and searches. Rows are matched to it by userID, not by object
     * identity.
     */
    val selectedList = arrayListOf<UserGroup>()
    /**
     * Merges one page from either service: page 1 replaces the list and later pages append. Rows
     * whose userID is in selectedList get isSelected set, so a reloaded row shows as picked. In
     * admin mode the current user is removed, and userNeedRemove is removed when set. The insert
     * range is measured after removals; for example, 10 rows plus a page of 8 gives start 10 and
     * count 8.
     */
    private fun processingData(it: ArrayList<UserGroup>) {
        isProcessingLoadMore = false
        if (it.isNotEmpty()) {
            it.forEach {user->
                val getUserAdded = selectedList.find {userSelected->
                    userSelected.userID == user.userID
                }
                if (getUserAdded != null) user.isSelected = true
            }
            if (pageIndex == 1) {
                listUserGroup.clear()
                adapter.notifyDataSetChanged()
            }
            if (isSelectUserToAdmin) {
                val currentUser = it.find { userGroup ->
                    userGroup.userID == AppPreferences.cacheUser.userID
                }
                if (currentUser != null) it.remove(currentUser)
            }
            if (userNeedRemove != null) {
                val removedUser = it.find { userGroup ->
                    userGroup.userID == userNeedRemove?.userID
                }
                if (removedUser != null) it.remove(removedUser)
            }
            listUserGroup.addAll(it)
            adapter.notifyItemRangeInserted(
                adapter.itemCount - it.size,
                it.size
            )

        } else {
            // An empty page ends paging. On page 1 it also empties the list, so the no-data view
            // shows.
            canLoadMore = false
            if (pageIndex == 1) {
                listUserGroup.clear()
                adapter.notifyDataSetChanged()
            }
        }
        validateViewNodata()
    }

    /**
     * Reads isSelected as the row's new state. Single-select delivers that one user and closes.
     * Multi-select adds or removes the user. Removal looks up the entry by userID, because after a
     * search reload the row is a new object while selectedList still holds the old one.
     */
    private fun validateAfterSelectItem(selectedUser: UserGroup) {
        try {
            if (isSingleSelectMode) {
                navigator.popFragment()
                selectedListConsumer(arrayListOf(selectedUser))
            } else {
                if (selectedUser.isSelected) {
                    selectedList.add(selectedUser)
                } else {
                    val item = selectedList.first {
                        it.userID == selectedUser.userID
                    }
                    selectedList.remove(item)
                }
                selectedAdapter.notifyDataSetChanged()
                if (selectedAdapter.itemCount > 0) {
                    rcvSelectedMember.isVisible = true
                    tvAddMember.setTextColor(resources.getColor(R.color.white))
                    tvAddMember.setBackgroundResource(R.drawable.selector_button_blue)
                } else {
                    rcvSelectedMember.isVisible = false
                    tvAddMember.setTextColor(resources.getColor(R.color.black))
                    tvAddMember.setBackgroundResource(R.drawable.selector_button_gray)
                }
                tvSelectCount.text =
                    String.format(getString(R.string.selected_number_count), selectedAdapter.itemCount)
            }
            validateTitleButton()
            validateButtonAdd()
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Shown only in not-in-group mode with at least one pick; in group-member mode the add button
     * stays hidden.
     */
    private fun validateButtonAdd() {
        tvAddMember.isVisible = selectedList.isNotEmpty() && callServiceGetUserNotInGroup
    }

    /**
     * In multi-select with at least one pick, the title gives way to select-all, cancel and the
     * count.
     */
    private fun validateTitleButton() {
        tvSelectAll.isVisible = !isSingleSelectMode && selectedList.size != 0
        tvCancelSelectAll.isVisible = !isSingleSelectMode && selectedList.size != 0
        tvSelectCount.isVisible = !isSingleSelectMode && selectedList.size != 0
        tvTitle.isVisible = isSingleSelectMode || selectedList.size == 0
    }


    /**
     * Swaps the list for the empty view based on the adapter's row count after each merge.
     */
    private fun validateViewNodata() {
        try {
            lnNoData.isVisible = adapter.itemCount <= 0
            rvData.isVisible = adapter.itemCount > 0
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Listeners and adapters are set up before any data can arrive, and the selected strip is
     * built only in multi-select. The organization request is posted 200 ms later on a Handler
     * bound to this thread, and its callback starts the first member load.
     */
    override fun initView(view: View) {
        try {
            tvTitle.text = mTitle
            initSearchView()
            initListener()
            initRvData()
            if (!isSingleSelectMode)
                initRcvSelectedMember()
            Handler().postDelayed({
                getAllOrganization()
            }, 200)

            // Opens the organization picker in the container the host activity uses. Choosing a
            // unit shows its name and reloads the members from page 1 under that unit.
            tvDepartment.setOnClickListener {
                disableView(it)
                navigator.addFragment(
                    if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                    FullLevelOrganizationFragment(
                        listAllOrganization,
                        currentOrganization
                    ) {
                        currentOrganization = it
                        tvDepartment.text = currentOrganization?.organizationUnitName
                        pageIndex = 1
                        getData(false)
                    })
            }
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * clear() disposes the search subscription but keeps the container usable, so a recreated view
     * can add a new subscription in initSearchView.
     */
    override fun onDestroyView() {
        searchDisposable.clear()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_member
}

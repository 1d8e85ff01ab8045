/*
 * Shows a group's members in a paged, searchable list and lets the user add or invite people, make
 * or unmake admins, and remove members. newInstance packs the inputs into the arguments, and
 * initView reads them back, wires the swipe refresh, a debounced search box and the back and add
 * buttons, then builds the list and loads page 1. Each load sends the presenter the current search
 * text, page number and group id, and its callback appends rows to the items list the adapter
 * shows. Member actions pass through a confirmation or admin-replacement dialog, then call the
 * presenter and reload page 1. The list helpers look views up with requireView, so they work only
 * once the view exists.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.dialogs.DialogWarning
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.enums.EUserStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.RemoveAdminDialog
import com.cyretro.c.amis.screen.main.applist.group.selectMember.SelectMemberFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_list_group_member.*
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view; getOverViewObject returns the overview parsed in initView, which
 * is null until then or when the argument does not parse.
 */
class ListGroupMemberFragment : BaseFragment<ListGroupMemberPresenter>(),
    IBaseView, IListGroupMemberView {

    /**
     * True while a load-more request is in flight, so that further scroll events do not start
     * another page on top of it.
     */
    private var isProcessingLoadMore = false
    /**
     * Set to false after an empty page or one with fewer than 10 rows, which stops the scroll
     * listener from asking for more pages.
     */
    private var canLoadMore = true
    /**
     * Run after the back button pops this fragment, so the caller can react to the member screen
     * closing.
     */
    private var mConsumer: (() -> Unit)? = null
    var groupId: Int? = 0
    var groupApprovalType: Int? = 0
    /**
     * Total member count from the last page response, or 0 when the response gave none; the admin
     * options branch on whether it is above 1.
     */
    var totalUser = 0
    var groupName: String = ""
    /**
     * Page last requested, counted from 1; getPagingUserGroup sets it before each request.
     */
    var pageIndex = 1
    var groupOverview: GroupOverview? = null
    lateinit var items: ArrayList<Any>
    lateinit var adapter: MultiTypeAdapter
    /**
     * Holds only the search-box subscription, so onDestroyView can drop it apart from the
     * presenter's own disposables.
     */
    private val searchDisposable = CompositeDisposable()

    companion object {
        fun newInstance(
            groupOverview: GroupOverview?,
            groupId: Int?,
            groupName: String,
            groupApprovalType: Int?,
            consumer: (() -> Unit)?
        ): ListGroupMemberFragment {
            // Nullable ids are stored only when present, so a missing key reads back as null in
            // initView.
            val args = Bundle()
            val listMemberFragment = ListGroupMemberFragment()
            // The inputs go in the arguments, from which a fragment that the system re-creates
            // reads them in initView. The callback is held only in a field, and is null then.
            groupId?.let { args.putInt(GROUP_ID, it) }
            args.putString(GROUP_NAME, groupName)
            groupApprovalType?.let { args.putInt(GROUP_APPROVAL_TYPE, it) }
            // The overview travels as JSON text and is parsed back with the same common helper in
            // initView.
            args.putString(GROUP_OVERVIEW, MISACommon.convertObjectToJson(groupOverview))
            listMemberFragment.arguments = args
            listMemberFragment.mConsumer = consumer
            return listMemberFragment
        }

        private const val GROUP_ID = "GROUP_ID"
        private const val GROUP_NAME = "GROUP_NAME"
        private const val GROUP_APPROVAL_TYPE = "GROUP_APPROVAL_TYPE"
        private const val GROUP_OVERVIEW = "GROUP_OVERVIEW"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_group_member
    }

    /**
     * Each call builds a new presenter with its own fresh CompositeDisposable.
     */
    override fun getPresenter(): ListGroupMemberPresenter {
        return ListGroupMemberPresenter(this, CompositeDisposable())
    }

    override fun getOverViewObject(): GroupOverview? {
        return groupOverview
    }

    override fun initView(view: View) {
        try {
            // get returns null when the key was never stored, so a null groupId survives the round
            // trip; later calls fall back to 0.
            groupId = arguments?.get(GROUP_ID) as Int?
            groupName = arguments?.getString(GROUP_NAME) ?: ""
            groupApprovalType = arguments?.get(GROUP_APPROVAL_TYPE) as Int?
            groupOverview = MISACommon.convertJsonToObject(arguments?.getString(GROUP_OVERVIEW), GroupOverview::class.java)
            // The add button shows only when there is an overview user whose userStatus is 2 or 5;
            // a missing user, or any other status, hides it.
            imgAddMember.visibility =
                when {
                    groupOverview?.user == null -> View.GONE
                    groupOverview?.user?.userStatus == 2 ||
                            groupOverview?.user?.userStatus == 5 -> View.VISIBLE
                    else -> View.GONE
                }
            //region SET DATA SWIPE LAYOUT
            swipeRefreshLayout.setOnRefreshListener {
                // The spinner is stopped right away rather than when the reload's callback runs.
                swipeRefreshLayout.isRefreshing = false
                refreshData()
            }

            //region SEARCH VIEW
            searchView.setHint(R.string.search)
            // Clearing the search box reloads the unfiltered list at once instead of waiting for
            // the debounced text stream.
            searchView.setClearConsumer {
                refreshData()
            }
            val compositeDisposable = searchDisposable
            compositeDisposable.add(
                RxTextView.textChanges(searchView.etSearch).map {
                    it.toString()
                }.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onComplete() {

                        }

                        // Fires at most once per 600 ms pause in typing, and only when the text
                        // differs from the previous emission; skip(1) drops the value RxTextView
                        // emits on subscribe, so the screen's first load is not repeated.
                        override fun onNext(t: String) {
                            refreshData()
                        }

                        override fun onError(e: Throwable) {

                        }
                    })

            )
            // endregion SEARCH VIEW

            imgBack.setOnClickListener {
                // Disabling the tapped view guards against a double tap that would pop twice.
                MISACommon.disableView(it)
                navigator.popFragment()
                // The callback runs after the pop, so the caller sees this screen already gone.
                mConsumer?.invoke()
            }
            imgAddMember.setOnClickListener {
                MISACommon.disableView(it)
                // The container id depends on the host activity, because GroupActivity and other
                // hosts hold fragments in different containers.
                navigator.addFragment(
                    if (mActivity is GroupActivity) {
                        R.id.container
                    } else {
                        R.id.flRoot
                    },
                    SelectMemberFragment.newInstance(
                        true,
                        getString(R.string.add_member),
                        false,
                        groupId
                    ) { users ->
                        if (groupOverview?.isAdminGroup != true && groupOverview?.user != null && (groupOverview?.group?.groupPrivacy == 2) && (groupOverview?.user?.userStatus == EUserStatus.USER_ACTIVE.state)
                        ) {
                            mPresenter.invitePeopleToGroup(groupId ?: 0, users) {
                                navigator.popFragment()
                            }
                        } else
                            mPresenter.addMember(groupName, groupId ?: 0, users, groupApprovalType) {
                                refreshData()
                                showMessage(getString(R.string.added_member_to_group))
                            }
                    },
                )
            }
            //endregion

            tvGroupName.text = String.format(getString(R.string.group_name_format), groupName)
            // The adapter and items must exist before the first load, because the load callback
            // writes into both.
            initRvData()
            getPagingUserGroup(false)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onDestroyView() {
        // clear disposes the search subscription but leaves the container usable, so initView can
        // add a new one when the view is created again for this same fragment instance.
        searchDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Decides add-button visibility from the overview. With groupPrivacy 1 the button shows for
     * any user whose status is not USER_APPROVAL; otherwise it shows only for a user whose status
     * is neither USER_ACTIVE nor USER_APPROVAL. With no user it is always hidden.
     */
    private fun checkVisibleIconAdd() {
        try {
            val isPrivate = groupOverview?.group?.groupPrivacy == 1
            val userStatus = groupOverview?.user?.userStatus
            val imgAddMember = requireView().findViewById<ImageView>(R.id.imgAddMember)
            if (isPrivate) {
                imgAddMember.visibility = View.VISIBLE
                if (groupOverview?.user == null) {
                    imgAddMember.visibility = View.GONE
                } else {
                    val isApproval = (userStatus == EUserStatus.USER_APPROVAL.state)
                    imgAddMember.visibility = if (isApproval) View.GONE else View.VISIBLE
                }
            } else {
                imgAddMember.visibility = View.GONE
                if (groupOverview?.user == null) {
                    imgAddMember.visibility = View.GONE
                } else {
                    if (userStatus == EUserStatus.USER_ACTIVE.state ||
                        userStatus == EUserStatus.USER_APPROVAL.state
                    ) {
                        imgAddMember.visibility =
                            View.GONE
                    } else {
                        imgAddMember.visibility = View.VISIBLE
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Resets paging to a clean first page and empties the list on screen before the request is
     * sent, so stale rows are not shown while the new page loads.
     */
    fun refreshData() {
        isProcessingLoadMore = false
        pageIndex = 1
        canLoadMore = true
        items.clear()
        adapter.notifyDataSetChanged()
        getPagingUserGroup(false)
    }

    /**
     * Moves to the next page for load-more and back to page 1 otherwise, so a non-load-more call
     * always restarts paging.
     */
    fun getPagingUserGroup(isLoadMore: Boolean) {
        pageIndex = if (isLoadMore) (pageIndex + 1) else 1
        mPresenter.getPagingUserGroup(
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString(),
            pageIndex, groupId ?: 0
        ) { listUserGroup, total ->
            this.totalUser = total ?: 0
            isProcessingLoadMore = false
            // An empty page ends paging. On page 1 it also swaps the list for the no-data panel;
            // an empty later page leaves the rows already shown in place.
            if (listUserGroup.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                //RESET LIST
                if (pageIndex == 1) {
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(listUserGroup)
                // The start is counted after the rows are added: with 10 rows shown and 10 new
                // ones, itemCount is 20, so the insert starts at 20 - 10 = 10 and covers 10 rows.
                adapter.notifyItemRangeInserted(
                    adapter.itemCount - listUserGroup.size,
                    listUserGroup.size
                )

                // A full page of 10 rows means another page may exist; for example, 7 rows means
                // this was the last page.
                canLoadMore = listUserGroup.size == 10
            }
        }
    }

    /**
     * Asks for confirmation and then sends a single member update carrying the given userStatus
     * and state. With userStatus 2 the text becomes the delete_member_admin message instead of the
     * promote message, whose format string takes the name twice.
     */
    fun addMemberToAdmin(userGroup: UserGroup?, state: Int?, userStatus: Int?) {
        try {
            var content = String.format(
                getString(R.string.confirm_add_member_to_admin),
                userGroup?.fullName,
                userGroup?.fullName
            )
            if (userStatus == 2) {
                content = String.format(
                    getString(R.string.delete_member_admin),
                    userGroup?.fullName
                )
            }
            val message = DialogMessage.newInstance(
                null,
                content
            )

            message.onClickAccept = object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // The request carries a copy of the member with only userStatus, state and
                    // groupID replaced by this call's values; on success page 1 is reloaded.
                    mPresenter.addMemberToGroup(
                        isApproval = false,
                        isSelectAll = false,
                        isRemoveAdmin = false,
                        groupID = groupId,
                        listUser = arrayListOf(
                            UserGroup(
                                userID = userGroup?.userID,
                                tenantID = userGroup?.tenantID,
                                fullName = userGroup?.fullName,
                                organizationUnitID = userGroup?.organizationUnitID,
                                organizationUnitName = userGroup?.organizationUnitName,
                                employeeCode = userGroup?.employeeCode,
                                jobPositionName = userGroup?.jobPositionName,
                                jobPositionID = userGroup?.jobPositionID,
                                userStatus = userStatus,
                                userGroupID = userGroup?.userGroupID,
                                state = state,
                                groupID = groupId,
                                groupName = userGroup?.groupName,
                                pinInSidebar = userGroup?.pinInSidebar
                            )
                        )
                    ) {

                        getPagingUserGroup(false)
                    }
                }
            }
            // Uses the fragment's own manager, so it fails when the fragment is not attached; the
            // catch below passes the exception to the common handler.
            message.show(fragmentManager!!)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun deleteMember(userGroup: UserGroup?) {
        try {
            val arrayMember = arrayListOf<UserGroup>()
            // A null member returns before any dialog is shown, so nothing is deleted.
            arrayMember.add(userGroup ?: return)
            val message = DialogMessage.newInstance(
                null,
                String.format(getString(R.string.delete_member_in_group), userGroup?.fullName)
            )
            message.onClickAccept = object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // Sends the one-member list without the select-all or approval flags, then
                    // reloads page 1.
                    mPresenter.deleteMemberGroup(false, false, groupId, arrayMember) {
                        getPagingUserGroup(false)
                    }
                }
            }
            message.show(fragmentManager!!)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvData() {
        try {
            // items is the list handed to the adapter below, so later code changes it in place and
            // then tells the adapter which rows moved.
            items = arrayListOf()
            adapter = MultiTypeAdapter()
            adapter.register(
                UserGroup::class.java,
                MemberViewBinder(groupOverview, clickConsumer = {
                    val intent = Intent(mActivity, AuthorProfileActivity::class.java)
                    intent.putExtra(
                        AuthorProfileActivity.USER_OBJECT,
                        MISACommon.convertObjectToJson(
                            UserInfoNewFeed(
                                userID = it.userID,
                                fullName = it.fullName
                            )
                        )
                    )
                    startActivity(intent)
                }, optionConsumer = {
                    MemberOptionBottomSheet(it) { option ->
                        when (option?.ID) {
                            // Making someone admin goes through the same confirm-and-update path,
                            // with state EDIT and the ADMIN status.
                            EOption.SET_AS_ADMIN.value -> addMemberToAdmin(
                                it,
                                EntityState.EDIT,
                                EUserStatus.ADMIN.state
                            )

                            // With more than one member, the presenter first decides whether this
                            // user is the last admin. If so, a new admin is picked and swapped in,
                            // and then a second update for this user is sent with status 2 and
                            // state 2. Otherwise the user only confirms, through the
                            // delete_member_admin text chosen by status 2.
                            EOption.REMOVE_PERMISSION_ADMIN.value -> {
                                if (totalUser > 1) {
                                    isLastAdmin(it) { isLast ->
                                        when {
                                            isLast -> {
                                                replaceAdmin(it) {
                                                    mPresenter.addMemberToGroup(
                                                        isApproval = false,
                                                        isSelectAll = false,
                                                        isRemoveAdmin = false,
                                                        groupID = groupId,
                                                        listUser = arrayListOf(
                                                            UserGroup(
                                                                userID = it?.userID,
                                                                tenantID = it?.tenantID,
                                                                fullName = it?.fullName,
                                                                organizationUnitID = it?.organizationUnitID,
                                                                organizationUnitName = it?.organizationUnitName,
                                                                employeeCode = it?.employeeCode,
                                                                jobPositionName = it?.jobPositionName,
                                                                jobPositionID = it?.jobPositionID,
                                                                userStatus = 2,
                                                                userGroupID = it?.userGroupID,
                                                                state = 2,
                                                                groupID = groupId,
                                                                groupName = it?.groupName,
                                                                pinInSidebar = it?.pinInSidebar
                                                            )
                                                        )
                                                    ) {
                                                        getPagingUserGroup(false)
                                                    }
                                                }
                                            }
                                            else -> {
                                                addMemberToAdmin(it, 2, 2)
                                            }
                                        }
                                    }

                                } else {
                                    // With at most one member the last-admin check is skipped, and
                                    // the admin-replacement dialog runs before the reload.
                                    replaceAdmin(it) {
                                        getPagingUserGroup(false)
                                    }
                                }
                            }
                            else -> {
                                // Any other option removes the member. A last admin must be
                                // replaced before the delete request is sent; any other member
                                // gets the plain delete confirmation.
                                if (totalUser > 1) {
                                    isLastAdmin(it) { isLast ->
                                        when {
                                            isLast -> {
                                                replaceAdmin(it) {
                                                    mPresenter.deleteMemberGroup(false, false, groupId, arrayListOf(it)) {
                                                        getPagingUserGroup(false)
                                                    }
                                                }
                                            }
                                            else -> {
                                                deleteMember(it)
                                            }
                                        }
                                    }
                                } else {
                                    // With at most one member there is no one to hand admin rights
                                    // to, so only a warning with an empty title is shown, and
                                    // accepting it does nothing.
                                    val warning =
                                        DialogWarning.newInstance("", String.format(getString(R.string.warning_last_admin), it?.fullName))
                                    warning.textCancelColor = R.color.blue_primary
                                    warning.setOnClickAccept(object : DialogWarning.OnClickAccept {
                                        override fun onClickAccept() {

                                        }

                                    })
                                    warning.show(mActivity.supportFragmentManager)
                                }
                            }
                        }
                    }.show(mActivity.supportFragmentManager, MemberOptionBottomSheet::class.java.simpleName)

                }),
            )
            // Registration comes before the adapter is attached, so every UserGroup row has its
            // binder when the first page arrives.
            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            val layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            //region ON SCROLL RECYCLERVIEW
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Each scroll event first checks the network, showing a toast when it is
                    // offline, and skips paging in that case.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // Loads the next page once the last visible row is within 25 rows of
                            // the end; for example, with 20 rows loaded and row 0 visible, 20 <= 0
                            // + 25, so it loads.
                            if ((totalItemCount <= (lastVisibleItem + 25))) {
                                if (canLoadMore) {
                                    getPagingUserGroup(true)
                                    // The flag is set after the request is sent; the load callback
                                    // clears it again.
                                    isProcessingLoadMore = true
                                }
                            }
                        }
                    }
                }
            })
            //endregion ON SCROLL RECYCLERVIEW
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lets the user pick a new admin for oldAdmin, then sends one update holding two entries: the
     * pick as ADMIN and oldAdmin as USER_ACTIVE, both with state EDIT. onReplaced runs only after
     * that request succeeds, and never when oldAdmin is null.
     */
    fun replaceAdmin(oldAdmin: UserGroup?, onReplaced: (() -> Unit)) {
        oldAdmin?.let { userGroup ->
            showRemoveAdminDialog(userGroup, null) {
                mPresenter.addMemberToGroup(
                    isApproval = false,
                    isSelectAll = false,
                    isRemoveAdmin = false,
                    groupID = groupId,
                    listUser = arrayListOf(
                        UserGroup(
                            userID = it.userID,
                            tenantID = it.tenantID,
                            fullName = it.fullName,
                            organizationUnitID = it.organizationUnitID,
                            organizationUnitName = it.organizationUnitName,
                            employeeCode = it.employeeCode,
                            jobPositionName = it.jobPositionName,
                            jobPositionID = it.jobPositionID,
                            userStatus = EUserStatus.ADMIN.state,
                            userGroupID = it.userGroupID,
                            state = EntityState.EDIT,
                            groupID = groupId,
                            groupName = it.groupName,
                            pinInSidebar = it.pinInSidebar
                        ),
                        UserGroup(
                            userID = userGroup.userID,
                            tenantID = userGroup.tenantID,
                            fullName = userGroup.fullName,
                            organizationUnitID = userGroup.organizationUnitID,
                            organizationUnitName = userGroup.organizationUnitName,
                            employeeCode = userGroup.employeeCode,
                            jobPositionName = userGroup.jobPositionName,
                            jobPositionID = userGroup.jobPositionID,
                            userStatus = EUserStatus.USER_ACTIVE.state,
                            userGroupID = userGroup.userGroupID,
                            state = EntityState.EDIT,
                            groupID = groupId,
                            groupName = userGroup.groupName,
                            pinInSidebar = userGroup.pinInSidebar
                        )
                    ),
                ) {
                    onReplaced.invoke()
                }
            }
        }
    }

    /**
     * Shows the remove-admin dialog. When its select action is used, it opens the member picker in
     * admin-select mode, excluding oldAdmin, and then reopens this dialog with the first picked
     * member as newAdmin. The same onSelected is passed through each reopening, so the final
     * confirmed admin reaches the first caller.
     */
    fun showRemoveAdminDialog(oldAdmin: UserGroup?, newAdmin: UserGroup?, onSelected: ((UserGroup) -> Unit)) {

        // A null oldAdmin returns without showing anything, so onSelected is never called.
        val dialog = RemoveAdminDialog.newInstance(oldAdmin ?: return, newAdmin, newAdminConsumer = {
            onSelected.invoke(it)
        }, selectAdminConsumer = {
            navigator.addFragment(
                if (mActivity is GroupActivity) {
                    R.id.container
                } else {
                    R.id.flRoot
                },
                SelectMemberFragment.newInstance(
                    false,
                    getString(R.string.select_admin),
                    true,
                    groupId,
                    true,
                    null,
                    oldAdmin
                ) { arrayMember ->
                    showRemoveAdminDialog(oldAdmin, arrayMember[0]) {
                        onSelected.invoke(it)
                    }
                },
            )
        })
        // Shown on the activity's fragment manager, as are the bottom sheet and the warning, so
        // these dialogs do not depend on this fragment's child manager.
        dialog.show(mActivity.supportFragmentManager)
    }

    /**
     * Looks the member up through the presenter for this group and passes the presenter's boolean
     * to the caller; the caller treats true as meaning this member is the last admin.
     */
    fun isLastAdmin(mUserGroup: UserGroup?, isLastAdmin: ((Boolean) -> Unit)) {
        mPresenter.getUserInfo(groupId, mUserGroup?.userID ?: "") {
            isLastAdmin.invoke(it)
        }
    }
}

/*
 * Shows a group's paged list of UserGroup entries and lets the user approve or reject them, either
 * one at a time from row buttons or in batches after switching to multi-select mode. initView
 * reads the group id and name from the arguments, builds the RecyclerView and asks the presenter
 * for page one, which answers through getListPagingUserGroupSuccess to replace or extend the
 * shared list. Scrolling near the end requests the next page, and each approve or reject ends by
 * invoking refreshConsumer and reloading from page one. Selection lives both in selectedList and
 * in the items' isSelected flags, which the select buttons and validate methods keep in step with
 * isSingleMode.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.group.UserGroup
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_approval_list.*

class ApprovalListFragment : BaseFragment<ApprovalListPresenter>(), IBaseView, IApprovalList.IApprovalListView {
    // Pages are numbered from 1, and getListPagingUserGroupSuccess compares mPageIndex with this
    // value to choose between replacing and appending.
    private val mStartIndex = 1
    private var mPageIndex = mStartIndex
    // Handed to AdapterApproval in initRvData and mutated in place, so the adapter's notify calls
    // describe changes to this same list.
    private var list = ArrayList<UserGroup>()
    private var adapter: AdapterApproval? = null
    // True only after a page came back with exactly 10 items, and the scroll listener requests
    // more only while it holds.
    private var canLoadMore = false
    // Set when a next-page request is sent and cleared when a page result arrives, so further
    // scrolling does not request the same page again.
    private var isProcessingLoadMore = false
    // Items picked in multi-select mode; the bottom approve and reject buttons act on this list,
    // and it is emptied whenever single mode is entered.
    private var selectedList = ArrayList<UserGroup>()
    // True means rows act alone through their own buttons; false shows select-all and the bottom
    // bar and lets several rows be picked.
    private var isSingleMode = true
    private var mGroupID: Int? = null
    private var groupName: String? = null
    // Kept only in memory after newInstance, and invoked after each approve or reject so the
    // caller can refresh its own data.
    private var refreshConsumer: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_approval_list;
    }

    override fun getPresenter(): ApprovalListPresenter {
        return ApprovalListPresenter(this, CompositeDisposable())
    }

    // On page one the list is replaced; on later pages items are appended and only the new range
    // is announced: with 10 rows shown and a second page of 10, an adapter count of 20 gives
    // inserted positions 10 to 19.
    override fun getListPagingUserGroupSuccess(listItem: ArrayList<UserGroup>?) {
        try {
            isProcessingLoadMore = false
            if (listItem != null && listItem.isNotEmpty()) {
                if (mPageIndex == mStartIndex) {
                    list.clear()
                    list.addAll(listItem)
                    adapter?.notifyDataSetChanged()
                } else {
                    list.addAll(listItem)
                    adapter?.run {
                        adapter?.notifyItemRangeInserted(
                            itemCount - listItem.size,
                            listItem.size
                        )
                    }
                }
                // A full page of 10 means more may follow and a shorter page ends paging; a final
                // page of exactly 10 costs one more request that comes back empty.
                canLoadMore = listItem.size == 10
            } else {
                canLoadMore = false
                // An empty first page clears the screen, while an empty later page leaves the rows
                // already shown.
                if (mPageIndex == mStartIndex) {
                    list.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            // Either value is null when missing from the arguments, and approve and reject then
            // send 0 and an empty name.
            mGroupID = arguments?.get(GROUP_ID) as Int?
            groupName = arguments?.getString(GROUP_NAME)
            initListener()
            initRvData()
            getListPagingUserGroup(false)

            // The spinner is hidden at once rather than when data arrives, and the reload restarts
            // from page one.
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = false
                refreshData()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // A fresh load resets to page one and a load-more advances the page, e.g. from 2 to 3, and the
    // result arrives in getListPagingUserGroupSuccess.
    private fun getListPagingUserGroup(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }

            mPresenter.getListPagingUserGroup(mGroupID, mPageIndex)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            // Marks every loaded row selected and copies the list into selectedList, so rows on
            // pages not yet loaded are not included.
            tvSelectAll.setOnClickListener {
                MISACommon.disableView(it)

                list.forEach {
                    it.isSelected = true
                }
                adapter?.notifyDataSetChanged()
                selectedList.clear()
                selectedList.addAll(list)
                validateBottomButton()
            }

            imgBack.setOnClickListener {
                navigator.popFragment()
            }

            // Leaving multi-select first unticks every row and empties the selection, and the
            // adapter is given the new mode before it is told to redraw.
            tvSelect.setOnClickListener {
                MISACommon.disableView(it)

                if (!isSingleMode) {
                    list.forEach {
                        it.isSelected = false
                    }
                    selectedList.clear()
                }
                isSingleMode = !isSingleMode

                adapter?.isSingleMode = isSingleMode
                setTextSelectMode()
                validateBottomButton()
                adapter?.notifyDataSetChanged()
                validateSelectedList()
                validateTitle()
                validateSelectAllButton()
            }

            tvApprove.setOnClickListener {
                MISACommon.disableView(it)

                // The buttons are only dimmed when nothing is selected and stay clickable, so this
                // check is what makes such clicks do nothing.
                if (selectedList.isNotEmpty()) {
                    DialogMessage.newInstance(
                        null,
                        "Bạn có chắc chắn muốn phê duyệt yêu cầu tham gia nhóm của những thành viên được chọn không?",
                        true
                    ).apply {
                        setOnClickAccept(object : DialogMessage.OnClickAccept {
                            override fun onClickAccept() {
                                mPresenter.approve(groupName ?: "", mGroupID ?: 0, selectedList) {
                                    // The handled users leave the selection, the caller is
                                    // notified, then this list reloads from page one so handled
                                    // requests drop out.
                                    selectedList.clear()
                                    validateBottomButton()
                                    refreshConsumer?.invoke()
                                    refreshData()
                                }
                            }
                        })
                    }.show(mActivity.supportFragmentManager)
                }
            }

            tvReject.setOnClickListener {
                MISACommon.disableView(it)

                // Same flow as approve, with a rejection prompt and the presenter's reject call.
                if (selectedList.isNotEmpty()) {
                    DialogMessage.newInstance(
                        null,
                        "Bạn có chắc chắn muốn từ chối yêu cầu tham gia nhóm của những thành viên được chọn không?",
                        true
                    ).apply {
                        setOnClickAccept(object : DialogMessage.OnClickAccept {
                            override fun onClickAccept() {
                                mPresenter.reject(groupName ?: "", mGroupID ?: 0, selectedList) {
                                    selectedList.clear()
                                    validateBottomButton()
                                    refreshConsumer?.invoke()
                                    refreshData()
                                }
                            }
                        })
                    }.show(mActivity.supportFragmentManager)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvData() {
        try {
            adapter = AdapterApproval(list, object : AdapterApproval.IOnClickAcceptOrReject {
                // Uses the row's current isSelected flag: an unticked row is removed by matching
                // userID, a ticked one is appended without a duplicate check.
                override fun onItemSelected(entity: UserGroup) {
                    if (!entity.isSelected) {
                        selectedList.find {
                            it.userID == entity.userID
                        }?.run {
                            selectedList.remove(this)
                        }
                    } else {
                        selectedList.add(entity)
                    }
                    validateBottomButton()
                }

                // A row's own button approves just that entry, wrapped in a one-item list, with no
                // confirmation dialog.
                override fun setOnClickAccept(entity: UserGroup) {
                    mPresenter.approve(groupName ?: "", mGroupID ?: 0, ArrayList<UserGroup>().apply {
                        add(entity)
                    }) {
                        refreshConsumer?.invoke()
                        refreshData()
                    }
                }

                override fun setOnClickReject(entity: UserGroup) {
                    mPresenter.reject(groupName ?: "", mGroupID ?: 0, ArrayList<UserGroup>().apply {
                        add(entity)
                    }) {
                        refreshConsumer?.invoke()
                        refreshData()
                    }
                }
            })
            adapter?.isSingleMode = isSingleMode
            val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is attempted only while the network check passes.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Load the next page once the list is scrolled close to its end
                        if (!isProcessingLoadMore) {
                            // Fires when no more than 25 rows lie past the last fully visible one:
                            // with 20 rows loaded and row 0 the last fully visible, 20 <= 25 and
                            // the next page is requested at once.
                            if (totalItemCount <= (pastVisibleItems + 25)) {
                                if (canLoadMore) {
                                    getListPagingUserGroup(true)
                                    isProcessingLoadMore = true
                                }
                            }
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun refreshData() {
        try {
            getListPagingUserGroup(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setTextSelectMode() {
        tvSelect.text = getString(if (isSingleMode) R.string.select else R.string.cancel)
    }

    // The bottom bar shows only in multi-select mode, and both buttons are drawn at 0.4 alpha
    // while the selection is empty.
    private fun validateBottomButton() {
        bottomButton.visibility = if (isSingleMode) View.GONE else View.VISIBLE
        tvApprove.alpha = if (selectedList.isNotEmpty()) 1.0f else 0.4f
        tvReject.alpha = if (selectedList.isEmpty()) 0.4f else 1.0f
    }

    private fun validateSelectAllButton() {
        tvSelectAll.visibility = if (isSingleMode) View.GONE else View.VISIBLE
    }

    // Guarantees single mode never keeps a selection, even though the select toggle already clears
    // it.
    private fun validateSelectedList() {
        if (isSingleMode) {
            selectedList.clear()
        }
    }

    private fun validateTitle() {
        tvTitle.visibility = if (isSingleMode) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(groupID: Int?, groupName: String?, refreshConsumer: (() -> Unit)?) =
            ApprovalListFragment().apply {
                arguments = Bundle().apply {
                    // The group id and name go in the arguments, from which a fragment that the
                    // system re-creates reads them in initView. The callback is held only in a
                    // field, and is null then.
                    groupID?.let { putInt(GROUP_ID, it) }
                    putString(GROUP_NAME, groupName)
                }
                this.refreshConsumer = refreshConsumer
            }

        /**
         * Argument keys shared by newInstance and initView.
         */
        private const val GROUP_ID = "GROUP_ID"
        private const val GROUP_NAME = "GROUP_NAME"
    }
}

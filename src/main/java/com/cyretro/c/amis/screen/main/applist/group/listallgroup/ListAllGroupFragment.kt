/*
 * Loads groups one page at a time through the presenter into listGroup, which the adapter reads
 * directly, so every change is followed by notifyDataSetChanged. loadPage is the only entry point.
 * The first load, pull-to-refresh and the callback given to a group's detail screen all ask for
 * page 1, which replaces the list. The scroll listener asks for the next page, which appends.
 * requestId drops replies overtaken by a newer request, while isLoading and canLoadMore keep the
 * scroll listener from stacking requests.
 */
package com.cyretro.c.amis.screen.main.applist.group.listallgroup

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment
import com.cyretro.c.amis.screen.main.applist.group.joinnedgroup.Decorator
import com.cyretro.c.amis.screen.main.applist.group.joinnedgroup.JoinedGroupAdapter
import com.cyretro.c.amis.screen.main.applist.group.othergroup.OtherGroupAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_list_all_group.*

/**
 * All the groups the user joined, or all the others, page by page ("View all" of the group list).
 */
class ListAllGroupFragment : BaseFragment<ListAllGroupPresenter>(), IListAllGroupView {

    companion object {
        /** The group types of the paging request, as the group summary names its two lists. */
        const val TYPE_JOINED = "Joined"
        const val TYPE_OTHER = "Suggest"

        /**
         * Set through apply on a fresh instance; without it, isJoinedGroup keeps its default of
         * true.
         */
        fun newInstance(isJoinedGroup: Boolean) = ListAllGroupFragment().apply { this.isJoinedGroup = isJoinedGroup }
    }

    private var isJoinedGroup = true
    private var pageIndex = 1
    private var canLoadMore = false
    private var isLoading = false
    // Each loadPage bumps this number, and a reply whose number is no longer current is dropped.
    // For example, if page 3 is in flight as request 4 and a refresh starts request 5, the page-3
    // reply is ignored and cannot append to the refreshed list.
    private var requestId = 0
    private val listGroup = arrayListOf<Group>()
    private lateinit var adapter: OtherGroupAdapter

    override fun getPresenter() = ListAllGroupPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_list_all_group

    override fun initView(view: View) {
        try {
            tvTitle.setText(if (isJoinedGroup) R.string.group_you_manage else R.string.other_group)
            imgBack.setOnClickListener { navigator.popFragment() }
            val open: (Int?) -> Unit = { groupId ->
                navigator.addFragment(R.id.container, GroupDetailFragment.newInstance(groupId) { loadPage(1) })
            }
            // A limit of -1 lets the joined-groups adapter show every row.
            adapter = if (isJoinedGroup) JoinedGroupAdapter(-1, listGroup, open) else OtherGroupAdapter(listGroup, open)
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addItemDecoration(Decorator(mActivity))
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads the next page once the last visible row is within three of the end.
                    // With 10 groups, reaching index 7 requests page 2.
                    if (canLoadMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= listGroup.size - 3)
                        loadPage(pageIndex + 1)
                }
            })
            swipeRefreshLayout.setOnRefreshListener { loadPage(1) }
            // The shimmer stays until the presenter calls hideShimmer; loadPage itself never hides
            // it.
            sflShimmer.visibility = View.VISIBLE
            loadPage(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun loadPage(page: Int) {
        isLoading = true
        val request = ++requestId
        mPresenter.getGroupPaging(page, "", if (isJoinedGroup) TYPE_JOINED else TYPE_OTHER) { groups ->
            if (request != requestId) return@getGroupPaging
            // isLoading is cleared before the null check, so after a failed page the next scroll
            // retries it. pageIndex stays at the last page that loaded.
            isLoading = false
            swipeRefreshLayout?.isRefreshing = false
            if (groups == null) return@getGroupPaging
            pageIndex = page
            // Page 1 replaces the list, so a refresh never duplicates rows.
            if (page == 1) listGroup.clear()
            listGroup.addAll(groups)
            // A page holds 10 groups; a shorter one is the last.
            canLoadMore = groups.size >= 10
            adapter.notifyDataSetChanged()
            // The null-safe access on lnNoData and swipeRefreshLayout covers a reply that arrives
            // when the view no longer exists.
            lnNoData?.visibility = if (listGroup.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun hideShimmer() {
        sflShimmer?.visibility = View.GONE
    }
}

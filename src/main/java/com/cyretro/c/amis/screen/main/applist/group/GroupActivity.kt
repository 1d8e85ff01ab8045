/*
 * Shows a screen of three group lists, a horizontal row of pinned groups and vertical lists of
 * joined and other groups, filled through callbacks from GroupPresenter. Each list is an ArrayList
 * held by the activity and given by reference to its adapter, so every load clears and refills it
 * in place and then notifies that adapter. initView builds the adapters before it first asks for
 * data, because the data callbacks use the lateinit adapters. After each reply,
 * validateButtonViewAllAndHeader works out headers, blocks, view-all links and the other-group
 * limit from the three list sizes. The create-group and group-detail screens call back into this
 * activity to reload the lists.
 */
package com.cyretro.c.amis.screen.main.applist.group

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.screen.main.applist.group.creategroup.CreateGroupFragment
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment
import com.cyretro.c.amis.screen.main.applist.group.joinnedgroup.Decorator
import com.cyretro.c.amis.screen.main.applist.group.joinnedgroup.JoinedGroupAdapter
import com.cyretro.c.amis.screen.main.applist.group.listallgroup.ListAllGroupFragment
import com.cyretro.c.amis.screen.main.applist.group.othergroup.OtherGroupAdapter
import com.cyretro.c.amis.screen.main.applist.group.pinnedgroup.PinnedGroupAdapter
import com.cyretro.c.amis.screen.main.applist.group.popup.DialogPermissionGroup
import com.cyretro.c.amis.screen.main.applist.group.selectMember.IGroupView
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_group.*

class GroupActivity : BaseActivity<GroupPresenter>(), IGroupView {

    // Backing list for the pinned adapter, handed over once in initRvPinnedGroup, so it is always
    // refilled in place and never replaced.
    private var listPinnedGroup = ArrayList<Group>()

    // Filled by the presenter's callback in initView and read only when choosing the other-group
    // header text; while it is null, the user counts as not a group admin.
    var mUserLogin: UserLogin? = null

    // Same in-place rule as listPinnedGroup, here for the joined and other adapters.
    private var listJoinedGroup = ArrayList<Group>()
    private var listOtherGroup = ArrayList<Group>()

    // Assigned in the initRv methods; any data callback that runs before those methods would touch
    // an uninitialized adapter.
    private lateinit var pinnedGroupAdapter: PinnedGroupAdapter
    private lateinit var joinedGroupAdapter: JoinedGroupAdapter
    private lateinit var otherGroupAdapter: OtherGroupAdapter

    override fun getLayoutID(): Int {
        return R.layout.activity_group
    }


    // Order matters: listeners, adapters and the tenant check are set before the first data
    // request, and any exception in setup goes to the common handler instead of ending the
    // activity.
    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)

            nestedScrollView.isNestedScrollingEnabled = false
            initListener()
            mPresenter.getUserLogin {
                mUserLogin = it
            }

            //init recyclerview
            initRvPinnedGroup()
            initRvJoinedGroup()
            initRvOtherGroup()

            // Only a setting of 1 shows the add button and the refresh layout; any other value
            // hides both and opens a dialog whose close action pops the navigator's fragment.
            mPresenter.getTenantSetting {
                imgAdd.visibility = if (it == 1) View.VISIBLE else View.GONE
                if (it != 1) {
                    DialogPermissionGroup.newInstance(
                        getString(R.string.notification_don_using_group),
                        getString(R.string.close)
                    )
                        .apply {
                            onClickAccept = (object : DialogPermissionGroup.OnClickAccept {
                                override fun onClickAccept() {
                                    navigator.popFragment()
                                }

                            })
                        }
                        .show(supportFragmentManager)
                    swipeRefreshLayout.visibility = View.GONE
                } else {
                    swipeRefreshLayout.visibility = View.VISIBLE
                }
            }


            // call data
            showShimmer()
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // get data pinned, joined and other group
    private fun getData() {
        // Each of the two requests has its own callback, and each callback re-checks the headers,
        // so the screen reflects both lists once both replies have run.
        mPresenter.getPinnedGroup {
            // A null or empty reply leaves the earlier pinned items in place. For example, if
            // three groups were pinned and the reply is empty, all three stay shown.
            if (!it.isNullOrEmpty()) {
                listPinnedGroup.clear()
                listPinnedGroup.addAll(it)
                pinnedGroupAdapter.notifyDataSetChanged()
            }
            validateButtonViewAllAndHeader()
        }
        // One reply carries both the joined page and the other page; each section is replaced only
        // when its page has data, the same rule as for pinned groups.
        mPresenter.getGroupSummary("") { joinedGroup, otherGroup ->

            // init joined group if have
            if (!joinedGroup?.pageData.isNullOrEmpty()) {
                listJoinedGroup.clear()
                listJoinedGroup.addAll(joinedGroup?.pageData ?: arrayListOf())
                joinedGroupAdapter.notifyDataSetChanged()
            }

            // init other group if have
            if (!otherGroup?.pageData.isNullOrEmpty()) {
                listOtherGroup.clear()
                listOtherGroup.addAll(otherGroup?.pageData ?: arrayListOf())
                otherGroupAdapter.notifyDataSetChanged()
            }

            // validate button viewall
            validateButtonViewAllAndHeader()
        }
    }

    /**
     * event handle button, view
     */
    private fun initListener() {
        // button add group
        imgAdd.setOnClickListener {
            MISACommon.disableView(it)
            // The create screen's callback runs the full getData reload so that a newly created
            // group shows up in the lists.
            navigator.addFragment(R.id.container, CreateGroupFragment.newInstance {
                getData()
            })
        }
        imgBack.setOnClickListener {
            finish()
        }
        // button view all joined group
        tvViewAllJoinedGroup.setOnClickListener {
            MISACommon.disableView(it)
            // The boolean passed in is the only difference between the two view-all targets: true
            // here, false for the other-group link.
            navigator.addFragment(R.id.container, ListAllGroupFragment.newInstance(true))
        }
        // button view all other group
        tvViewAllOtherGroup.setOnClickListener {
            MISACommon.disableView(it)
            navigator.addFragment(R.id.container, ListAllGroupFragment.newInstance(false))
        }
        swipeRefreshLayout.setOnRefreshListener {
            // The pull indicator is stopped at once, and the reload then runs with no spinner
            // showing.
            swipeRefreshLayout.isRefreshing = false
            getData()
        }
        imgSearch.setOnClickListener {
            MISACommon.disableView(it)
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("IS_FOCUS_ON_GROUP", true)
            navigator.startActivity(intent)
        }

    }

    private fun initRvJoinedGroup() {
        try {
            // The joined view-all link appears only above 3 items, the same number this adapter is
            // given.
            joinedGroupAdapter = JoinedGroupAdapter(3, listJoinedGroup) {
                toGroupDetail(it)
            }
            rcvJoinedGroup.adapter = joinedGroupAdapter
            rcvJoinedGroup.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // Item decorations add up on every call, so each initRv method must run only once,
            // from initView.
            rcvJoinedGroup.addItemDecoration(Decorator(this))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvOtherGroup() {
        try {
            otherGroupAdapter = OtherGroupAdapter(listOtherGroup) {
                toGroupDetail(it)
            }
            // This is only a starting value, because validateButtonViewAllAndHeader sets the limit
            // to 5 or 10 after every load.
            otherGroupAdapter.limit = 5
            rcvOtherGroup.adapter = otherGroupAdapter
            rcvOtherGroup.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rcvOtherGroup.addItemDecoration(Decorator(this))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvPinnedGroup() {
        try {
            pinnedGroupAdapter = PinnedGroupAdapter(listPinnedGroup) {
                toGroupDetail(it)
            }
            rcvPinnedGroup.adapter = pinnedGroupAdapter
            rcvPinnedGroup.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // The fully qualified name picks the pinned package's Decorator rather than the joined
            // one imported above.
            rcvPinnedGroup.addItemDecoration(com.cyretro.c.amis.screen.main.applist.group.pinnedgroup.Decorator(this))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Runs together with refreshPinGroup; both show the shimmer, and whichever reply comes first
    // hides it. Unlike getData, a non-null page replaces its list even when the page is empty.
    private fun refreshLeaveOutGroup() {
        try {
            showShimmer()
            mPresenter.getGroupSummary("") { joinedGroup, otherGroup ->
                hideShimmer()
                // init joined group if have; an empty page clears it, as after leaving the last
                // group, and a failed reply keeps it
                if (joinedGroup != null) {
                    listJoinedGroup.clear()
                    listJoinedGroup.addAll(joinedGroup?.pageData ?: arrayListOf())
                    joinedGroupAdapter.notifyDataSetChanged()
                }

                // init other group if have
                if (otherGroup != null) {
                    listOtherGroup.clear()
                    listOtherGroup.addAll(otherGroup?.pageData ?: arrayListOf())
                    otherGroupAdapter.notifyDataSetChanged()
                }

                // validate button viewall
                validateButtonViewAllAndHeader()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // The adapter is notified even when the reply is null, which only rebinds the items it already
    // has.
    private fun refreshPinGroup() {
        try {
            showShimmer()
            mPresenter.getPinnedGroup { lost ->
                hideShimmer()
                // An empty result here clears the previous pinned items; a failed one keeps them.
                if (lost != null) {
                    listPinnedGroup.clear()
                    listPinnedGroup.addAll(lost)
                }
                pinnedGroupAdapter.notifyDataSetChanged()
                validateButtonViewAllAndHeader()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // to group detail fragment
    private fun toGroupDetail(groupId: Int?) {
        try {
            navigator.addFragment(
                R.id.container,
                GroupDetailFragment.newInstance(groupId) {
                    // The detail screen's callback reloads both pinned and summary lists, since
                    // either may have changed there. Each refresh re-checks the headers once its
                    // reply returns.
                    refreshPinGroup()
                    refreshLeaveOutGroup()
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // check view all button
    private fun validateButtonViewAllAndHeader() {
        // tvOtherHeader
        tvOtherHeader.text = getString(if (mUserLogin?.isAdminGroup == true && !MISACommon.isMisa())R.string.group_you_manage else R.string.other_group)

        // view all other group
        if (listJoinedGroup.isNotEmpty()) {
            // These thresholds pair with the adapter limits. With joined groups present, the other
            // list shows 5 items, so 6 or more show view-all. Without joined or pinned groups,
            // view-all appears only at 11 or more.
            tvViewAllOtherGroup.visibility = if (listOtherGroup.size > 5) View.VISIBLE else View.GONE
        } else {
            // Example: no joined groups, two pinned groups and seven other groups gives a
            // threshold of 5, and since 7 is more than 5, view-all shows. With nothing pinned, the
            // same seven stay below 10 and view-all stays hidden.
            tvViewAllOtherGroup.visibility = if (listOtherGroup.size > (if (listPinnedGroup.isEmpty()) 10 else 5)) View.VISIBLE else View.GONE
        }

        // view all joined group
        tvViewAllJoinedGroup.visibility = if (listJoinedGroup.size > 3) View.VISIBLE else View.GONE

        // join group header
        tvJoinHeader.visibility = if (listJoinedGroup.isNotEmpty()) View.VISIBLE else View.GONE

        // other header
        tvOtherHeader.visibility = if (listOtherGroup.isNotEmpty()) View.VISIBLE else View.GONE

        // pinned group
        rcvPinnedGroup.visibility = if (listPinnedGroup.isNullOrEmpty()) View.GONE else View.VISIBLE

        // join group block
        joinGroupBlock.visibility = if (listJoinedGroup.isEmpty()) View.GONE else View.VISIBLE

        // other group block
        otherGroupBlock.visibility = if (listOtherGroup.isEmpty()) View.GONE else View.VISIBLE


        // ẩn header nếu không có group joined
        if (listPinnedGroup.isNullOrEmpty() && listJoinedGroup.isNullOrEmpty() && listOtherGroup.isNotEmpty()){
            // When other groups are the only content, the header is hidden, overriding the
            // visibility set above, and the list grows to 10 items. This matches the threshold of
            // 10 used for view-all.
            tvOtherHeader.visibility = View.GONE
            otherGroupAdapter.limit = 10
            otherGroupAdapter.notifyDataSetChanged()
        } else {
            // Every other case goes back to 5. The adapter is notified on both paths so that a
            // changed limit reaches rows that are already bound.
            otherGroupAdapter.limit = 5
            otherGroupAdapter.notifyDataSetChanged()
        }
    }

    override fun getPresenter(): GroupPresenter {
        // Each presenter gets a new CompositeDisposable to hold its subscriptions.
        return GroupPresenter(this, CompositeDisposable())
    }

    // Hides the scrolling content and runs the shimmer placeholder in its place.
    override fun showShimmer() {
        try {
            nestedScrollView.visibility = View.GONE
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun hideShimmer() {
        try {
            // Brings the content back by swapping the two views' visibility; it is called from the
            // two refresh replies.
            nestedScrollView.visibility = View.VISIBLE
            sflShimmer.visibility = View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}

/*
 * Hosts a three-tab screen for timekeeping update requests: the user's own requests, the ones the
 * user approves, and forwarded ones, shown through a ViewPager and tab bar. initView registers
 * with EventBus, starts an asynchronous fetch of the approval process unless MISACommon.isMisa()
 * is true, then wires listeners, creates the child fragments in initVp and attaches them in
 * initTab. A multi-select mode for the approval tab is tracked by isSelectCancel and isSelectAll;
 * the header views are toggled to match, and the selected count is read from that tab's adapter.
 * EventBus handlers refresh the own list, re-sync the select-all label and decrement the approval
 * tab's badge, and the registration is undone in onDestroyView.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshDetailCnBEvent
import com.cyretro.c.amis.events.SelectAllApprovalEvent
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.OnClickItem
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.ToMeUpdateTimeKeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper.MyUpdateTimekeeperFragment
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_update_time_keeper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UpdateTimekeeperFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    var myUpdateTimekeeperFragment: MyUpdateTimekeeperFragment? = null
    /**
     * Index of the "of me" tab; initTab uses it to set the header before the saved pager position
     * is applied.
     */
    private var TAB_OF_ME = 0
    private var mIsSelectAble: Boolean = false
    /**
     * True means selection mode is off. setUpSelectedView and setVisibleSelectItemTvSelect both
     * branch on it, and the approval fragment's bottom view is shown with its negation.
     */
    private var isSelectCancel = true
    private var isSelectAll = false
    /**
     * Set only through newInstance; invoked by the back button just before the fragment is popped.
     */
    private var mConsumer: (() -> Unit)? = null
    /**
     * Stays null until the request in initView succeeds; it also stays null when that request
     * fails, because onFail does nothing.
     */
    var mProcess: ApplicationProcessApproval? = null

    var toMeUpdateTimeKeeperFragment: ToMeUpdateTimeKeeperFragment? = null
    /**
     * Assigned in initTab, so reading it before initView has run throws.
     */
    lateinit var forwardApplicationFragment: ForwardApplicationFragment

    companion object {
        fun newInstance(mConsumer: (() -> Unit)? = null): UpdateTimekeeperFragment {
            val updateTimeKeeper = UpdateTimekeeperFragment()
            updateTimeKeeper.mConsumer = mConsumer
            return updateTimeKeeper
        }
    }
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    /**
     * initView
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            // The approval process is fetched only when isMisa() is false.
            if (!MISACommon.isMisa()) {
                val service: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
                BaseModel().async(
                    compositeDisposable,
                    service.getUpdateTimeKeeperProcess(),
                    object : ICallbackResponse<ApplicationProcessApproval?> {
                        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                        override fun onSuccess(result: ApplicationProcessApproval?) {
                            mProcess = result
                        }

                        override fun onFail(message: String?) {
                        }
                    }
                )
            }
            // Order matters: initTab dereferences the child fragments with !!, and those are
            // created in initVp. Swapping the two throws, the catch below handles it, and the
            // pager is left without an adapter.
            initListener()
            initVp()
            initTab()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo list listener
     */
    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            ivAdd.setOnClickListener {
                // Opens the add form in flRoot in ADD state with an empty UpdateTimekeeper; its
                // callback reloads the "of me" list through getListDataTimeKeeperUpdate(false).
                navigator.addFragment(
                    R.id.flRoot,
                    AddUpdateTimeKeeperFragment.newInstance(
                        false,
                        EntityState.ADD,
                        UpdateTimekeeper()
                    ) {
                        myUpdateTimekeeperFragment?.getListDataTimeKeeperUpdate(false)
                    }
                )
            }
            // Enters selection mode. tvSelect is only visible on tabs where setUpSelectedView
            // takes the else branch, so this applies to the approval list.
            tvSelect.setOnClickListener {
                isSelectCancel = false
                mIsSelectAble = true
                toMeUpdateTimeKeeperFragment?.isSelectApproval(true)
                toMeUpdateTimeKeeperFragment?.adapter?.mCheckSelect = false
                setVisibleSelectItemTvSelect()
            }
            tvCancel.setOnClickListener {
                cancelClicked()
            }
            tvSelectAll.setOnClickListener {
                // Toggles first, so the label, the items and the count all follow the new value.
                // For example, false becomes true, the label switches to remove_select_all and
                // every item is selected.
                isSelectAll = !isSelectAll
                setupViewSelectAll()
                toMeUpdateTimeKeeperFragment?.selectAndUnSelectAll(isSelectAll)
                setCountSelectedAndValidateBottomView()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo tab và set adapter cho viewpager
     */
    private fun initTab() {
        try {
            setUpSelectedView(TAB_OF_ME)
            val sectionsPagerAdapter =
                SectionsPagerAdapter(childFragmentManager, requireContext())
            // Pages are added as 0 own, 1 approve, 2 forward, in the same order as the titles.
            // setUpSelectedView and both badge methods depend on these indexes.
            sectionsPagerAdapter.addFragment(myUpdateTimekeeperFragment!!)
            sectionsPagerAdapter.addFragment(toMeUpdateTimeKeeperFragment!!)
            forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.UPDATE_TIME_KEEPER)
            sectionsPagerAdapter.addFragment(forwardApplicationFragment)
            val listTitle = ArrayList<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            listTitle.add(requireContext().getString(R.string.forward))
            sectionsPagerAdapter.setListTitle(listTitle)
            // With three pages and a limit of three, every page stays alive, so the child fragment
            // references kept here stay attached while the user swipes.
            vp.offscreenPageLimit = listTitle.size
            vp.adapter = sectionsPagerAdapter
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    setUpSelectedView(position)
                    // The position is saved here and restored below on the next open. The listener
                    // is added before currentItem is set, so restoring position 1 fires
                    // onPageSelected and updates the header. For position 0 no callback fires, but
                    // the earlier setUpSelectedView(TAB_OF_ME) call has already covered it.
                    AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                @SuppressLint("RestrictedApi")
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Called after the adapter is set, so the tabs take their titles from it.
            tabbar.setupWithViewPager(vp)
            vp.currentItem = AppPreferences.getInt("UPDATE_TIMEKEEPER_TAB_POSITION")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initVp() {
        try {
            myUpdateTimekeeperFragment = MyUpdateTimekeeperFragment()
            // The item callback's flag is inverted into isSelectAll. For example,
            // onClickItem(true) sets isSelectAll to false, and the label then shows select_all.
            toMeUpdateTimeKeeperFragment = ToMeUpdateTimeKeeperFragment(object : OnClickItem {
                override fun onClickItem(isSelect: Boolean) {
                    isSelectAll = !isSelect
                    setupViewSelectAll()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xét các view với vị trí đang ở tab nào
     * @param position vị trí tab hiện tại
     */
    private fun setUpSelectedView(position: Int) {
        try {
            // Tab 0 always shows the add button, and tab 2 shows it only when isMisa() is true.
            // Any other tab shows either the Select button or the selection header, depending on
            // isSelectCancel. If selection mode is on and the user swipes to tab 0, the selection
            // header is hidden, and it returns on swiping back.
            if (position == 0 || (MISACommon.isMisa() && position == 2)) {
                ivAdd.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvTitleDetail.visibility = View.VISIBLE
            } else {
                ivAdd.visibility = View.GONE
                if (isSelectCancel) {
                    tvSelect.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvSelectNumber.visibility = View.GONE
                    tvSelectAll.visibility = View.GONE
                    tvTitleDetail.visibility = View.VISIBLE
                } else {
                    tvSelect.visibility = View.GONE
                    tvCancel.visibility = View.VISIBLE
                    tvSelectNumber.visibility = View.VISIBLE
                    tvSelectAll.visibility = View.VISIBLE
                    tvTitleDetail.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khi người dùng click vào tvSelect
     */
    @SuppressLint("SetTextI18n")
    private fun setVisibleSelectItemTvSelect() {
        try {
            if (isSelectCancel) {
                tvSelectNumber.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvTitleDetail.visibility = View.VISIBLE
                tvSelect.visibility = View.VISIBLE
            } else {
                tvSelect.visibility = View.GONE
                tvTitleDetail.visibility = View.GONE
                tvSelectNumber.visibility = View.VISIBLE
                tvSelectAll.visibility = View.VISIBLE
                tvCancel.visibility = View.VISIBLE
            }
            // The approval fragment's bottom view is shown exactly when selection mode is on.
            toMeUpdateTimeKeeperFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khi người dùng click vào cancel
     */
    fun cancelClicked() {
        try {
            // Resets in order: the header, then approval mode, then isSelectAll and its label,
            // then the items are deselected and mCheckSelect is restored. The recount comes last
            // so the label reflects the adapter after the deselect.
            isSelectCancel = true
            setVisibleSelectItemTvSelect()
            toMeUpdateTimeKeeperFragment?.isSelectApproval(false)
            isSelectAll = false
            tvSelectAll.text = getString(R.string.select_all)
            toMeUpdateTimeKeeperFragment?.selectAndUnSelectAll(false)
            toMeUpdateTimeKeeperFragment?.adapter?.mCheckSelect = true
            setCountSelectedAndValidateBottomView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khi single check lịch item nào thì cập nhật lại số đang được chọn và hiện bottom view
     */
    @SuppressLint("SetTextI18n")
    private fun setCountSelectedAndValidateBottomView() {
        try {
            // Counts the adapter items whose isSelect is true. For example, 3 selected items gives
            // "3 được chọn".
            tvSelectNumber.text =
                "${toMeUpdateTimeKeeperFragment?.adapter?.data?.count { it.isSelect }}" + " được chọn"
            toMeUpdateTimeKeeperFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cập nhật chữ của tvSelectAll theo trạng thái chọn tất cả
     */
    private fun setupViewSelectAll() {
        try {
            // Shows select_all while not everything is selected, and remove_select_all once
            // everything is.
            tvSelectAll.text = if (!isSelectAll) {
                getString(R.string.select_all)
            } else {
                getString(R.string.remove_select_all)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khi người dùng chọn/bỏ chọn tất cả
     */
    @SuppressLint("SetTextI18n")
    @Subscribe
    fun OnSelectAllApprovalEvent(event: SelectAllApprovalEvent) {
        try {
            setCountSelectedAndValidateBottomView()
            // forEach is inline, so the return below exits the whole handler at the first
            // unselected item, after setting isSelectAll to false and relabelling. For example,
            // [selected, unselected, selected] stops at the second item. If every item is selected
            // the loop ends with true. An empty or null list leaves isSelectAll unchanged before
            // the final relabel.
            toMeUpdateTimeKeeperFragment?.adapter?.data?.forEach {
                if (it.isSelect) {
                    isSelectAll = true
                } else {
                    isSelectAll = false
                    setupViewSelectAll()
                    return
                }
            }
            setupViewSelectAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Khi người dùng load lại danh sách
     * @param event RefreshDetailCnBEvent
     */
    @Subscribe
    fun onRefreshDetailUpdateTimeKeeper(event: RefreshDetailCnBEvent) {
        try {
            // Only the "of me" list is reloaded by this event.
            myUpdateTimekeeperFragment?.onRefreshDataUpdateTimeKeeperOfMe()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Giảm số trên badge của tab chờ duyệt, ẩn badge khi không còn đơn
     * @param e UpdateCountRequestEvent
     */
    @SuppressLint("SetTextI18n")
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            // Tab 1 is the approval tab, and orCreateBadge adds a badge if there is none. A number
            // above 1 is decremented and shown in red, for example 3 becomes 2. At 1 or 0 the
            // badge is hidden without changing its number.
            val badgeDrawable = tabbar.getTabAt(1)?.orCreateBadge
            badgeDrawable?.let {
                if (it.number > 1) {
                    it.isVisible = true
                    it.number = it.number - 1
                    it.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    it.isVisible = false
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị số đơn chờ duyệt trên badge của tab chờ duyệt
     * @param total số đơn chờ duyệt
     */
    fun updateWaitingApprovalBadge(total: Int) {
        // A total of zero or less hides the badge, and any positive total replaces the number, for
        // example 5 shows 5 in red. Unlike the event handlers, this method has no try/catch, so
        // exceptions reach the caller.
        val badgeDrawable = tabbar.getTabAt(1)?.orCreateBadge!!
        badgeDrawable.let {
            if (total > 0) {
                it.isVisible = true
                it.number = total
                it.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
            } else {
                it.isVisible = false
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_update_time_keeper
    }
}

/*
 * Hosts the late-in/early-out screen: a three-page ViewPager of own requests, requests to approve
 * and forwarded requests, under a shared header whose buttons change with the page and with a
 * multi-select mode used on the approval page. initView must build the child fragments in initVp
 * before initTab hands them to the pager adapter. It also registers for EventBus events that
 * refresh the own-requests list, lower the approval badge and keep the select-all label in step.
 * Selection state lives in isSelectCancel and isSelectAll and is pushed to
 * ToMeLateInEarlyOutFragment and its adapter, whose items' isSelect flags drive the count label.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshDetailCnBEvent
import com.cyretro.c.amis.events.SelectAllApprovalEvent
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.ToMeLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme.MyLateInEarlyOutFragment
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterLateInEarlyOutFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    /**
     * Filled asynchronously in initView only when MISACommon.isMisa() is false; it stays null if
     * that request fails or is still pending.
     */
    var mProcess: ApplicationProcessApproval? = null
    /**
     * True when the select-all button last selected every item; it picks the label in
     * setupViewSelectAll and is recomputed from item flags in OnSelectAllApprovalEvent.
     */
    private var isSelectAll: Boolean = false
    var mMyLateInEarlyOutFragment: MyLateInEarlyOutFragment? = null
    var mToMeLateInEarlyOutFragment: ToMeLateInEarlyOutFragment? = null
    lateinit var forwardApplicationFragment : ForwardApplicationFragment
    /**
     * Passed to ToMeLateInEarlyOutFragment.newInstance in initVp, so the child receives the value
     * at that moment, which is false; the later assignment in the select listener does not reach
     * that call.
     */
    private var mIsSelectAble = false
    /**
     * True means the header is in normal mode and false means multi-select mode; setUpSelectedView
     * and setVisibleSelectItemTvSelect read it to choose which header views to show.
     */
    var isSelectCancel = true
    /**
     * Set only through newInstance and invoked by the back button just before the fragment is
     * popped.
     */
    private var mConsumer: (() -> Unit)? = null

    override fun initView(view: View) {
        try {
            // Registration here is paired with the unregister in onDestroyView, so the @Subscribe
            // handlers run only while the view exists and may call requireView().
            EventBus.getDefault().register(this)
            initListener()
            initVp()
            initTab()
            // check lấy process
            if (!MISACommon.isMisa()) {
                val serviceRetrofit = TimeSheetServiceRetrofit.newInstance()
                val baseModel = BaseModel()
                // The result is only stored in mProcess; failure is silently ignored and no view
                // is updated here.
                baseModel.async(compositeDisposable, serviceRetrofit.getLateInEarlyOutProcess(), object : ICallbackResponse<ApplicationProcessApproval> {
                    override fun onSuccess(response: ApplicationProcessApproval?) {
                        mProcess = response
                    }

                    override fun onFail(error: String?) {
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {

        /**
         * The optional consumer lets the caller react when the user leaves with the back arrow.
         */
        fun newInstance(consumer: (() -> Unit)? = null): RegisterLateInEarlyOutFragment {
            val fragment = RegisterLateInEarlyOutFragment()
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters after super.onDestroyView so no event can reach a handler that calls
        // requireView() on a destroyed view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any RefreshDetailCnBEvent reloads only the own-requests page; the other pages are not
     * touched.
     */
    @Subscribe
    fun onRefreshDetailRegisterLateInEarlyOut(event: RefreshDetailCnBEvent) {
        try {
            mMyLateInEarlyOutFragment?.onRefreshLateInEarlyOutByMe()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lowers the badge on tab 1 by one each time a request is handled; for example 3 becomes 2,
     * but 1 or 0 hides the badge instead of showing zero.
     */
    @Subscribe
    fun updateCountRequest(e : UpdateCountRequestEvent){
        try {
            // Index 1 is the approval page, matching the title order set in initTab.
            val tab = requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut).getTabAt(1)
            val badge = tab?.orCreateBadge
            badge?.let { badgeDrawable ->
                if (badgeDrawable.number > 1) {
                    badgeDrawable.isVisible = true
                    badgeDrawable.number = badgeDrawable.number - 1
                    badgeDrawable.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badgeDrawable.isVisible = false
                }
            }
        }catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * cập nhật badge cho tab "Chờ duyệt"
     * @param count số lượng bản ghi cần hiển thị
     */
    fun updateWaitingApprovalBadge(count: Int?) {
        // Index 1 is the approval tab, matching the title order built in initTab.
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut)
        val tab = tabLayout.getTabAt(1) // index 1 là tab "Chờ duyệt"

        val badge = tab?.orCreateBadge!!
        // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0; a null or 0
        // count hides the badge and 5 shows a red badge with 5.
        if (count ?: 0 > 0) {
            badge.isVisible = true
            badge.number = count ?: 0
            badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }

    private fun initListener() {
        try {
            // disableView blocks repeated taps so the consumer and pop run once per press.
            requireView().findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }

            // Opens the add form as a new fragment on flRoot; its callback reloads the
            // own-requests list so a newly saved record shows up.
            requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).setOnClickListener {
                navigator.addFragment(
                    R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                        ofMe = false,
                        state = EntityState.ADD,
                        lateInEarlyOut = LateInEarlyOut()
                    ) {
                        mMyLateInEarlyOutFragment?.getListDataTimeKeeperUpdate(false)
                    }
                )
            }

            // Enters multi-select mode: the child shows checkboxes and mCheckSelect is cleared on
            // its adapter before the header switches to the selection controls.
            requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).setOnClickListener {
                isSelectCancel = false
                mIsSelectAble = true
                mToMeLateInEarlyOutFragment?.isSelectApproval(true)
                mToMeLateInEarlyOutFragment?.adapter?.mCheckSelect = false
                setVisibleSelectItemTvSelect()
            }

            // Leaves multi-select mode and clears every item's selection, resets the select-all
            // label, then recounts so the label reads zero selected.
            requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).setOnClickListener {
                isSelectCancel = true
                setVisibleSelectItemTvSelect()
                mToMeLateInEarlyOutFragment?.isSelectApproval(false)
                isSelectAll = false
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).text =
                    getString(R.string.select_all)
                mToMeLateInEarlyOutFragment?.selectAndUnSelectAll(false)
                mToMeLateInEarlyOutFragment?.adapter?.mCheckSelect = true
                // Recount after selectAndUnSelectAll so the label matches the cleared flags.
                setCountTimekeeper()
            }

            // Toggles between selecting and unselecting every item on the approval page, updating
            // the label first and then the item flags before recounting.
            requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).setOnClickListener {
                isSelectAll = !isSelectAll
                setupViewSelectAll()
                mToMeLateInEarlyOutFragment?.selectAndUnSelectAll(isSelectAll)
                setCountTimekeeper()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initTab() {
        try {
            // Restores the last viewed page saved by onPageSelected so header buttons match before
            // the pager is attached.
            val position = AppPreferences.getInt("LATE_IN_EARLY_OUT_TAB_POSITION")
            setUpSelectedView(position)
            val sectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager, requireContext())
            // Non-null assertions rely on initVp having run first; if it failed, the exception is
            // caught below and no pager is built.
            sectionsPagerAdapter.addFragment(mMyLateInEarlyOutFragment!!)
            sectionsPagerAdapter.addFragment(mToMeLateInEarlyOutFragment!!)
            forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.LATE_IN_EARLY_OUT)
            sectionsPagerAdapter.addFragment(forwardApplicationFragment)

            val listTitle = ArrayList<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            listTitle.add(requireContext().getString(R.string.forward))
            sectionsPagerAdapter.setListTitle(listTitle)
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut).adapter = sectionsPagerAdapter
            // Page changes both reconfigure the header and persist the index so the next open
            // restores the same page.
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    setUpSelectedView(position)
                    AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
            // Tab titles come from the adapter's list, so their order must match the order of
            // addFragment calls: own, approve, forward.
            requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut).setupWithViewPager(requireView().findViewById(R.id.vpLateInEarlyOut))
            // Setting currentItem after the listener is added makes a restored non-zero page fire
            // onPageSelected and save itself again.
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut).currentItem = AppPreferences.getInt("LATE_IN_EARLY_OUT_TAB_POSITION")

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Page 0 always shows the add button; page 2 shows it only when MISACommon.isMisa() is true;
     * every other case shows the selection header chosen by isSelectCancel.
     */
    private fun setUpSelectedView(pos: Int) {
        try {
            if (pos == 0 || (MISACommon.isMisa() && pos == 2)) {
                requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility = View.GONE
                // Keeps multi-select mode visible when the user swipes away and back to the
                // approval page.
                if (isSelectCancel) {
                    requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the own and approval fragments; the approval fragment gets a callback that resets the
     * whole header to normal mode.
     */
    private fun initVp() {
        try {
            mMyLateInEarlyOutFragment = MyLateInEarlyOutFragment()
            mToMeLateInEarlyOutFragment = ToMeLateInEarlyOutFragment()
            // This callback runs when the child invokes it: it hides the bottom bar, clears both
            // selection flags, restores the select-all label and resets the count text.
            mToMeLateInEarlyOutFragment = ToMeLateInEarlyOutFragment.newInstance(mIsSelectAble) {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility =
                    View.GONE
                isSelectCancel = true
                isSelectAll = false
                setupViewSelectAll()
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                    View.VISIBLE
                // Reset directly because the callback does not call setCountTimekeeper.
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).text =
                    "0 đơn chọn"
                // Gives the adapter back the same value the cancel button sets on leaving
                // selection mode.
                mToMeLateInEarlyOutFragment!!.adapter?.mCheckSelect = true
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Counts items whose isSelect is true; with 3 of 10 items checked the label starts with 3.
     */
    private fun setCountTimekeeper() {
        try {
            requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).text =
                StringBuilder("").append(
                    mToMeLateInEarlyOutFragment?.adapter?.data?.filter { item -> item.isSelect }?.count()
                ).append(" được chọn")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Label follows isSelectAll: false shows the select-all text and true shows the
     * remove-select-all text.
     */
    private fun setupViewSelectAll() {
        try {
            requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).text =
                if (!isSelectAll) getString(R.string.select_all) else {
                    getString(R.string.remove_select_all)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Shows either the normal header (select button and titles) or the selection header (count,
     * select-all, cancel) depending on isSelectCancel.
     */
    private fun setVisibleSelectItemTvSelect() {
        try {
            if (isSelectCancel) {
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.VISIBLE
            }
            // The child's bottom action bar is shown only while in selection mode.
            mToMeLateInEarlyOutFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sent when item selections change; it refreshes the count and sets isSelectAll true only if
     * every item is selected.
     */
    @Subscribe
    fun OnSelectAllApprovalEvent(event: SelectAllApprovalEvent) {
        try {
            setCountTimekeeper()
            // map is inline, so the return below leaves this whole method at the first unselected
            // item; for [on, off, on] it stops at the second item with isSelectAll false.
            mToMeLateInEarlyOutFragment?.adapter?.data?.map { item ->
                if (item.isSelect) {
                    isSelectAll = true
                } else {
                    isSelectAll = false
                    setupViewSelectAll()
                    // Leaves the method early, so the setupViewSelectAll call after the loop is
                    // skipped on this path.
                    return
                }
            }
            // Reached when every item is selected, or when the list is empty or null, in which
            // case isSelectAll keeps its previous value.
            setupViewSelectAll()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_register_late_in_early_out

    /**
     * Each call creates a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

}

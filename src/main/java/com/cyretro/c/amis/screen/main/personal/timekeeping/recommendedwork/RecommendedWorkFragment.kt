/*
 * Hosts a three-page ViewPager (my records, records for me to approve, forwarded records) and a
 * toolbar that switches between a title-and-add layout and a multi-select layout for the second
 * page. The pages are created in setupViewPager, and the selected page index is stored in
 * AppPreferences under "CACHE_TAB_RECOMMENDED_WORK" so the same page is restored next time.
 * Selection flags in this fragment are shared between the toolbar click listeners and callbacks
 * coming back from the second page's fragment. initView registers with EventBus before building
 * the UI, and onDestroyView unregisters it; the events refresh the first page or lower the second
 * tab's badge.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshDetailCnBEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme.MyMissionAllowanceFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved.ToMeMissionAllowanceFragment
import kotlinx.android.synthetic.main.fragment_leave_application.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecommendedWorkFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    /**
     * Toggled by tvSelectAll, cleared by tvCancel, and passed to the second page's fragment
     * through isChooseAll.
     */
    var isChooseAll: Boolean = false
    private var toMeMissionAllowanceFragment: ToMeMissionAllowanceFragment? = null
    private var myMissionAllowanceFragment: MyMissionAllowanceFragment? = null
    /**
     * Assigned only in setupViewPager; reading it before then throws.
     */
    lateinit var forwardApplicationFragment: ForwardApplicationFragment

    /**
     * True when the number of selected items equals the second page's adapter item count; decides
     * the tvSelectAll label.
     */
    var isSelectAll = false
    /**
     * Set only through newInstance and invoked on back, before the fragment is popped.
     */
    private var mConsumer: (() -> Unit)? = null
    /**
     * Whether multi-select mode is on for the second page; it is also recomputed from the items
     * after each selection change reported by that page.
     */
    var isChooseItem: Boolean = false


    /**
     * Keeps the second page's items whose isSelect is true; if that fragment or its items is null,
     * an empty list is returned. Example: 4 items with 2 selected gives size 2.
     */
    private fun getItemSelected(): ArrayList<RecommendedWorkEntity> {
        val select =
            toMeMissionAllowanceFragment?.items?.filter { it.isSelect } as ArrayList<RecommendedWorkEntity>?
                ?: arrayListOf()

        return select
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            ivAdd.setOnClickListener {
                // The callback reloads the page that is current when it runs: page 0 reloads my
                // list, and any other page, including page 2, reloads the second page's list.
                navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(stateScreen = EntityState.ADD, ofMe = true) {
                    if (vpLeaveApplication.currentItem == 0) myMissionAllowanceFragment?.getData() else toMeMissionAllowanceFragment?.getData()
                })
            }
            tvCancel.setOnClickListener {
                // Cancel clears both flags, tells the second page, resets the labels, hides the
                // selection controls and hides the second page's bottom layout.
                isChooseAll = false
                isChooseItem = false
                toMeMissionAllowanceFragment?.isChooseAll(false)
                setupViewChooseAll()
                toMeMissionAllowanceFragment?.isChooseItem(isChooseItem)
                setVisibleSelectItem(false)
                toMeMissionAllowanceFragment?.setVisibleBottomLayout(isChooseItem)
            }
            tvSelect.setOnClickListener {
                // The flag flips on each tap, but setVisibleSelectItem is always called with true,
                // so the selection controls are shown after every tap.
                isChooseItem = !isChooseItem
                setupViewChooseAll()
                toMeMissionAllowanceFragment?.isChooseItem(isChooseItem)
                setVisibleSelectItem(true)
                toMeMissionAllowanceFragment?.setVisibleBottomLayout(isChooseItem)
            }

            tvSelectAll.setOnClickListener {
                // The bottom layout is shown even when select-all is turned off; the count refresh
                // that follows also recomputes isSelectAll and its label.
                isChooseAll = !isChooseAll
                toMeMissionAllowanceFragment?.isChooseAll(isChooseAll)
                toMeMissionAllowanceFragment?.setVisibleBottomLayout(true)
                setSelectedNumberItemCount(getItemSelected().size)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hien thi so luong da chon
     * */
    private fun setSelectedNumberItemCount(count: Int) {
        try {
            tvSelectNumber.text = String.format(getString(R.string.selected_number_count), count)
            // False when the second page's fragment or its adapter is null; otherwise compares
            // counts. Example: 5 selected and itemCount 5 gives true, so the label becomes
            // remove_select_all.
            isSelectAll = if (toMeMissionAllowanceFragment == null) {
                false
            } else {
                val adapter = toMeMissionAllowanceFragment?.adapter
                if (adapter == null) {
                    false
                } else {
                    count == adapter.itemCount
                }
            }
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                tvSelectAll.text = getString(R.string.remove_select_all)
            } else {
                tvSelectAll.text = getString(R.string.select_all)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * set view khi hien thi man add
     * */
    private fun setUpSelectedView(pos: Int) {
        try {
            // Page 0, and page 2 only when MISACommon.isMisa() returns true, shows add and title
            // and hides all selection controls. Any other page shows either the selection layout
            // or the plain layout, depending on isChooseItem. Example: page 2, isMisa false,
            // isChooseItem false gives add hidden and tvSelect visible.
            if (pos == 0 || (MISACommon.isMisa() && pos == 2)) {
                ivAdd.visibility = View.VISIBLE
                tvTitleDetail.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
            } else {
                ivAdd.visibility = View.GONE
                if (isChooseItem) {
                    tvSelectAll.visibility = View.VISIBLE
                    tvSelect.visibility = View.GONE
                    tvTitleDetail.visibility = View.GONE
                    tvCancel.visibility = View.VISIBLE
                    tvSelectNumber.visibility = View.VISIBLE
                } else {
                    tvSelectAll.visibility = View.GONE
                    tvSelect.visibility = View.VISIBLE
                    tvTitleDetail.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvSelectNumber.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Hien thi view su kien hien tai tren view cua toolbar
     * */

    private fun setVisibleSelectItem(isSelected: Boolean) {
        try {
            // The visibility sets are the same as the non-add branch of setUpSelectedView; only
            // the false branch also resets the tvSelect label to choose.
            if (isSelected) {
                tvSelectAll.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvTitleDetail.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
                tvSelectNumber.visibility = View.VISIBLE
            } else {
                tvSelectAll.visibility = View.GONE
                tvSelect.visibility = View.VISIBLE
                tvTitleDetail.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
                tvSelect.text = getString(R.string.choose)
            }
            // Refreshes the count text and isSelectAll from the current item selection.
            setSelectedNumberItemCount(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setupViewChooseAll() {
        try {
            // Shows choose_all while selection mode is off and remove_select_all while it is on.
            tvSelect.text = if (!isChooseItem) {
                getString(R.string.choose_all)
            } else {
                getString(R.string.remove_select_all)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setupViewPager() {
        try {
            // New child fragments are created on every call, replacing the references held in the
            // fields.
            myMissionAllowanceFragment = MyMissionAllowanceFragment.newInstance()
            // The consumer runs after a selection change on the second page. actionCallApi runs
            // after that page calls its API and puts the toolbar back into its non-selection
            // layout.
            toMeMissionAllowanceFragment = ToMeMissionAllowanceFragment.newInstance(consumer = {
                setSelectedNumberItemCount(getItemSelected().size)
                isChooseItem = toMeMissionAllowanceFragment?.items?.any {
                    it.isSelect
                } ?: false
                setupViewChooseAll()
            },
                actionCallApi = {
                    isChooseItem = false
                    setupViewChooseAll()
                    tvSelectAll.visibility = View.GONE
                    tvSelect.visibility = View.VISIBLE
                    tvSelect.text = getString(R.string.choose)
                    tvTitleDetail.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvSelectNumber.visibility = View.GONE
                })


            // context!! throws when the fragment is detached; the exception goes to the catch
            // below.
            val adapter = SectionsPagerAdapter(childFragmentManager, context!!)
            // The order of addFragment fixes the page positions 0, 1 and 2 that the titles, the
            // badge on tab 1 and the position checks rely on.
            adapter.addFragment(myMissionAllowanceFragment!!)
            adapter.addFragment(toMeMissionAllowanceFragment!!)
            forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.MISSION_ALLOWANCE)
            adapter.addFragment(forwardApplicationFragment)
            vpLeaveApplication.adapter = adapter
            // The page is restored before the change listener is attached, so onPageSelected does
            // not run for it; setUpSelectedView is called directly instead.
            vpLeaveApplication.currentItem = AppPreferences.getInt("CACHE_TAB_RECOMMENDED_WORK", 0)
            setUpSelectedView(AppPreferences.getInt("CACHE_TAB_RECOMMENDED_WORK", 0))
            val listTitle = ArrayList<String>()
            listTitle.add(context!!.getString(R.string.of_me))
            listTitle.add(context!!.getString(R.string.me_approve))
            listTitle.add(context!!.getString(R.string.forward))

            // A limit of 3 keeps every page alive, so selection state on the second page survives
            // switching pages.
            vpLeaveApplication.offscreenPageLimit = listTitle.size

            adapter.setListTitle(listTitle)
            // The adapter is set again after the titles are given, before tabCustomize reads the
            // pager.
            vpLeaveApplication.adapter = adapter
            tabCustomize.setupWithViewPager(vpLeaveApplication)
            vpLeaveApplication.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Each page change updates the toolbar and saves the index for the next restore.
                override fun onPageSelected(position: Int) {
                    setUpSelectedView(position)
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", position)
                }

            })
            // Sets the cached page again after the tabs and listener are in place.
            vpLeaveApplication.currentItem = AppPreferences.getInt("CACHE_TAB_RECOMMENDED_WORK", 0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * The consumer is optional and is kept until back is pressed.
         */
        fun newInstance(consumer: (() -> Unit)? = null): RecommendedWorkFragment {
            val fragment = RecommendedWorkFragment()
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun initView(view: View) {
        try {
            // Registered first and unregistered in onDestroyView, so the subscribers below run
            // only while the view exists.
            EventBus.getDefault().register(this)
            tvTitleDetail.text = getString(R.string.view_recommended_work)
            initListener()
            // Sets the toolbar for the cached page before the pager is built; setupViewPager
            // applies it again.
            setUpSelectedView(AppPreferences.getInt("CACHE_TAB_RECOMMENDED_WORK", 0))
            setupViewPager()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    ///refresh danh sach
    @Subscribe
    fun onRefreshDetailRecommendedWork(event: RefreshDetailCnBEvent) {
        try {
            // Only the first page's list is refreshed for this event.
            myMissionAllowanceFragment?.onRefreshDataFromPush()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            // Lowers tab 1's badge by one. Example: 3 becomes 2 and stays visible in red; at 1 or
            // 0 the badge is hidden and its number is left unchanged.
            val tab: TabLayout.Tab? = tabCustomize.getTabAt(1)
            val badgeDrawable: BadgeDrawable? = tab?.getOrCreateBadge()
            if (badgeDrawable != null) {
                val count: Int = badgeDrawable.number
                if (count > 1) {
                    badgeDrawable.isVisible = true
                    badgeDrawable.number = count - 1
                    val color: Int? =
                        context?.resources?.getColor(R.color.color_button_red)
                    // color!! throws when the context is null; the catch below handles it.
                    badgeDrawable.backgroundColor = color!!
                } else {
                    badgeDrawable.isVisible = false
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getPresenter(): BaseEmptyPresenter {
        // No screen-specific presenter logic is needed here.
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_leave_application
    }

    /**
     * Not wrapped in try: it must be called after setupViewPager has created tab 1 and while the
     * fragment is attached, otherwise a !! throws. Example: total 4 shows a red badge with 4; 0 or
     * less hides it.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val tab: TabLayout.Tab? = tabCustomize.getTabAt(1)
        val badgeDrawable: BadgeDrawable = tab?.getOrCreateBadge()!!

        if (total > 0) {
            badgeDrawable.isVisible = true
            badgeDrawable.number = total
            val color: Int? =
                context?.resources?.getColor(R.color.color_button_red)
            badgeDrawable.backgroundColor = color!!
        } else {
            badgeDrawable.isVisible = false
        }
    }
}

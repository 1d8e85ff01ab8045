/*
 * Hosts an overtime screen whose ViewPager holds three child pages: MyOverTimeFragment,
 * ToMeOverTimeFragment and ForwardApplicationFragment. initView registers on EventBus, fetches the
 * overtime process when isMisa() is false, wires the toolbar listeners and then builds the pager,
 * which reopens the tab saved in AppPreferences. A selection mode, kept in the shared `selectable`
 * flag, is switched by tvSelect, by a long click or by a done action from the ToMeOverTimeFragment
 * page. That mode drives the select-all label, the selected counter and that page's bottom layout.
 * The badge on tab index 1 is either set from a total or lowered by one for each
 * UpdateCountRequestEvent.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime

import android.view.View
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
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme.ToMeOverTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.mine.MyOverTimeFragment
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterOvertimeFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    lateinit var myOverTimeFragment: MyOverTimeFragment
    lateinit var toMeOverTimeFragment: ToMeOverTimeFragment
    lateinit var forwardApplicationFragment: ForwardApplicationFragment
    /**
     * True while selection mode is on. Only toggleSelectable changes it; the back button, item
     * clicks and tab changes read it.
     */
    var selectable = false
    /**
     * Set from the getOvertimeProcess response only when isMisa() is false. It stays null if the
     * request fails or is never sent.
     */
    var mProcess: ApplicationProcessApproval? = null
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_register_overtime

    /**
     * Tracks the select-all button's state. Leaving selection mode resets it to false.
     */
    var isSelectAll = false

    /**
     * Counts items with isSelected in the ToMeOverTimeFragment list and formats that count into
     * tvSelectNumber; for example, 3 selected items give "3 được chọn". The bottom layout's
     * visibility follows `selectable`.
     */
    private fun countSelectedAndValidateBottomLayout() {
        try {
            val listSelectedId = toMeOverTimeFragment.listData.filter { it.isSelected }
            val countAll = listSelectedId.size
            toMeOverTimeFragment.setVisibleBottomLayout(selectable)
            val tvNumber = requireView().findViewById<TextView>(R.id.tvSelectNumber)
            val status = "%s được chọn".format(countAll)
            tvNumber.text = status
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Select-all marks or unmarks every item, swaps the label and flips the flag. It then
            // recounts and notifies the adapter so the rows redraw with the new selection state.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                if (!isSelectAll) {
                    toMeOverTimeFragment.listData.onEach { it.isSelected = true }
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                        getString(R.string.remove_select_all)
                } else {
                    toMeOverTimeFragment.listData.onEach { it.isSelected = false }
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                        getString(R.string.select_all)
                }
                isSelectAll = !isSelectAll
                countSelectedAndValidateBottomLayout()
                toMeOverTimeFragment.adapterApprovedByMeOT.notifyDataSetChanged()
            }
            // In selection mode, back only leaves that mode, by firing tvSelect's listener
            // (toggleSelectable). Otherwise it pops this fragment and runs mConsumer if one was
            // given.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                if (selectable) {
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                } else {
                    navigator.popFragment()
                    mConsumer?.invoke()
                }
            }
            // Opens AddEditOvertime in the ADD state. Its callback reloads the user's own list
            // through getData(false).
            requireView().findViewById<AppCompatImageView>(R.id.ivAdd).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.content_frame,
                    AddEditOvertime.newInstance(null, EntityState.ADD, null) {
                        myOverTimeFragment.getData(false)
                    })
            }
            requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                toggleSelectable()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewpager() {
        try {
            myOverTimeFragment = MyOverTimeFragment()
            toMeOverTimeFragment =
                ToMeOverTimeFragment.newInstance(object : ToMeOverTimeFragment.ICallback {
                    override fun onActionDone() {
                        toggleSelectable()
                    }

                    // In selection mode nothing is opened and the item's state is not changed
                    // here; only the counter is refreshed. Otherwise the entity opens in
                    // AddEditOvertime, and the user's own list reloads afterwards.
                    override fun onClickItem(entity: OverTime) {
                        if (selectable) {
                            countSelectedAndValidateBottomLayout()
                        } else {
                            navigator.addFragment(
                                R.id.content_frame,
                                AddEditOvertime.newInstance(false,
                                    0,
                                    entity, object : () -> Unit {
                                        override fun invoke() {
                                            myOverTimeFragment.getData(false)
                                        }
                                    })
                            )
                        }
                    }

                    override fun onLongClickItem(entity: OverTime) {
                        toggleSelectable()
                    }

                    override fun onChangeFilter() {

                    }
                })
            // Pages are added in the same order as listTitle below. Index 1 is
            // ToMeOverTimeFragment, the tab that the badge methods address.
            val adapter = SectionsPagerAdapter(
                childFragmentManager,
                requireContext()
            )
            adapter.addFragment(myOverTimeFragment)
            adapter.addFragment(toMeOverTimeFragment)
            forwardApplicationFragment =
                ForwardApplicationFragment.newInstance(EnumTimeKeepingType.REGISTER_OVER_TIME)
            adapter.addFragment(forwardApplicationFragment)
            val listTitle = arrayListOf<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            listTitle.add(requireContext().getString(R.string.forward))
            adapter.setListTitle(listTitle)
            requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
            // With a limit of 3, all three pages stay alive, so their lists and selection state
            // survive tab switches.
            requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = listTitle.size
            requireView().findViewById<TabLayout>(R.id.tab)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))

            // The listener is attached before setCurrentItem, so restoring a saved tab other than
            // the current one also goes through onPageSelected.
            requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Updates the toolbar for the page and stores the position under
                // "REGISTER_OT_TAB_POSITION", which is read back on the next initViewpager.
                override fun onPageSelected(position: Int) {
                    setUpToolbarView(position)
                    AppPreferences.setInt("REGISTER_OT_TAB_POSITION", position)
                }

            })
            requireView().findViewById<ViewPager>(R.id.vp)
                .setCurrentItem(AppPreferences.getInt("REGISTER_OT_TAB_POSITION"))
            // Called directly because setCurrentItem fires no onPageSelected when the saved
            // position equals the current item. For example, a saved 0 on a fresh pager would
            // otherwise leave the toolbar unconfigured.
            setUpToolbarView(AppPreferences.getInt("REGISTER_OT_TAB_POSITION"))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both branches invert `selectable`. Entering the mode clears all selections and shows the
     * counter and select-all; leaving it hides them and resets select-all. The counter and the
     * child's choose mode are then synced to the new value.
     */
    private fun toggleSelectable() {
        try {
            var selectColor: Int? = null
            if (selectable) {
                requireView().findViewById<TextView>(R.id.tvSelect).text = getString(R.string.choose)
                selectColor = context?.getColor(R.color.blue2)
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .setTextColor(selectColor!!)
                requireView().findViewById<TextView>(R.id.tvSelectNumber)
                    .visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.select_all)
                requireView().findViewById<TextView>(R.id.tvSelectAll).visibility =
                    View.GONE
                isSelectAll = false
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                selectable = !selectable
            } else {
                // Starts each selection session from zero selected items, so the counter begins at
                // 0.
                toMeOverTimeFragment.listData.onEach { it.isSelected = false }
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .setText(getString(R.string.cancel))
                selectColor = context?.getColor(R.color.red2)
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .setTextColor(selectColor!!)
                requireView().findViewById<TextView>(R.id.tvSelectNumber)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectAll).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
                selectable = !selectable
            }
            countSelectedAndValidateBottomLayout()
            toMeOverTimeFragment.setChooseMode(selectable = selectable)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Because && binds before ||, the add button shows on position 0, or on position 2 when
     * isMisa() is true. For example, position 1 hides add and shows tvSelect, and position 2 does
     * the same when isMisa() is false.
     */
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0 || MISACommon.isMisa() && position == 2) {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .visibility = View.GONE
                // tvSelect is now hidden, so an active selection mode is closed through its click
                // listener, which runs even though the view is GONE.
                if (selectable) {
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd)
                    .visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun initView(view: View) {
        try {

            // Paired with the unregister in onDestroyView, so updateCountRequest only receives
            // events while the view exists.
            EventBus.getDefault().register(this)
            // The process is fetched only when isMisa() is false. The response lands in mProcess
            // asynchronously, and onFail ignores errors.
            if (!MISACommon.isMisa()) {
                val mService = TimeSheetServiceRetrofit.newInstance()
                val mBaseModel = BaseModel()
                mBaseModel.async(
                    compositeDisposable,
                    mService.getOvertimeProcess(),
                    object : ICallbackResponse<ApplicationProcessApproval> {
                        override fun onSuccess(response: ApplicationProcessApproval?) {
                            mProcess = response
                        }

                        override fun onFail(error: String?) {
                        }
                    })
            }
            // Listeners are wired before the pager exists; they touch the lateinit child fragments
            // only when a click happens.
            initListener()
            initViewpager()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unregisters after super.onDestroyView. Failures go to handleException so the teardown still
     * finishes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lowers the tab 1 badge by one for each event. A count of 5 becomes 4 and stays visible in
     * red; a count of 1 or less hides the badge and leaves its number unchanged.
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val badge =
                requireView().findViewById<TabLayout>(R.id.tab).getTabAt(1)?.orCreateBadge
            if (badge != null) {
                val count = badge.number
                if (count > 1) {
                    badge.isVisible = true
                    badge.number = count - 1
                    badge.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows total on a red badge for tab 1 when total is above 0; zero or negative hides it.
     * Unlike updateCountRequest, this has no try/catch, so errors reach the caller.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val badge =
            requireView().findViewById<TabLayout>(R.id.tab).getTabAt(1)?.orCreateBadge!!
        if (total > 0) {
            badge.isVisible = true
            badge.number = total
            badge.backgroundColor =
                context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }

    /**
     * Optional action set by newInstance. It is invoked only when back leaves the screen outside
     * selection mode.
     */
    private var mConsumer: (() -> Unit)? = null

    companion object {
        /**
         * Builds the fragment and stores consumer in mConsumer before it is attached.
         */
        fun newInstance(consumer: (() -> Unit)? = null): RegisterOvertimeFragment {
            return RegisterOvertimeFragment().apply {
                mConsumer = consumer
            }
        }
    }
}

/*
 * Shows leave applications in three tabs (own, to approve, forwarded) and runs a multi-select mode
 * for the approval tab. initView defers its setup by 300 ms on a Handler. That setup builds the
 * child fragments, restores the last tab from preferences, wires the header buttons through
 * initEvents, and fetches attendance types, which it pushes into each child adapter. Selection
 * state is shared in isSelectAble, isSelectAll and selectedItems; child callbacks and header
 * clicks change it, then setVisibleSelectItem and setSelectedCountAndValidateViewBottom redraw the
 * header and bottom bar. EventBus registration in initView is paired with unregistering in
 * onDestroyView, which also cancels the pending setup and the fetch.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.badge.BadgeDrawable
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshDetailCnBEvent
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ToMeAttendanceFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.MyAttendanceFragment
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_leave_application.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Screen-level host whose fields are read and written by the callbacks it hands to
 * ToMeAttendanceFragment, so the child and this fragment share one selection state.
 */
class LeaveApplicationFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    private val layoutId = R.layout.fragment_leave_application
    var isSelectAble = false
    var isSelectAll = false
    /**
     * Entries are matched by attendance ID and never removed when deselected; only their
     * isSelected flag changes. Use getItemSelected for the current selection. The same list
     * instance is passed to ToMeAttendanceFragment.newInstance, so both sides see one list.
     */
    var selectedItems = ArrayList<LeaveApplicationEntity>()
    /**
     * Assigned only inside the delayed runnable in initView. Any access before that throws, and
     * each method that touches these fragments catches the exception in its own try block.
     */
    lateinit var toMeAttendanceFragment: ToMeAttendanceFragment
    lateinit var myAttendanceFragment: MyAttendanceFragment
    /**
     * Nullable, unlike the other two children, so uses of it go through safe calls.
     */
    var forwardApplicationFragment: ForwardApplicationFragment? = null
    var listAllAttendanceType: ArrayList<AttendanceType>? = arrayListOf()
    /**
     * Posts the deferred setup; onDestroyView removes every pending message so the runnable cannot
     * run after the view is gone.
     */
    private val mHandler = Handler()
    private val mDisposable = CompositeDisposable()
    /**
     * Set only through newInstance and invoked by the back button just before the fragment is
     * popped.
     */
    private var mConsumer: (() -> Unit)? = null

    companion object {
        fun newInstance(func: (() -> Unit)? = null
        ): LeaveApplicationFragment {
            val leaveApplicationFragment = LeaveApplicationFragment()
            leaveApplicationFragment.mConsumer = func
            return leaveApplicationFragment
        }
    }

    /**
     * add danh sach item duoc chon vao selectedItems (neu chua co)
     * @param entity
     */
    fun addItemSelected(entity: LeaveApplicationEntity) {
        // Linear scan: when an entry with the same attendance ID exists, only its isSelected is
        // updated; otherwise the result of cloneObject on the entity is appended. Entities whose
        // attendance is null all compare equal here (null == null), so they collapse into the
        // first such entry.
        try {
            var checkIsContain = false
            val listSize = selectedItems.size
            for (i in 0 until listSize) {
                if (selectedItems[i].attendance?.attendanceID == entity.attendance?.attendanceID) {
                    selectedItems[i].isSelected = entity.isSelected
                    checkIsContain = true
                    break
                }
            }
            if (!checkIsContain)
                selectedItems.add(
                    MISACommon.cloneObject(
                        entity, LeaveApplicationEntity::class.java
                    )
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tra ve danh sach nhung item duoc chon
     */
    fun getItemSelected(): ArrayList<LeaveApplicationEntity> {
        // Filters selectedItems by isSelected. Example: three stored entries with one deselected
        // gives a list of two, and that size drives the "selected" counter.
        val listId = arrayListOf<LeaveApplicationEntity>()
        selectedItems.forEach {
            if (it.isSelected) {
                listId.add(it)
            }
        }
        return listId
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Builds a new presenter with its own CompositeDisposable on every call; the fragment's
        // network work uses mDisposable instead.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            // Paired with unregister in onDestroyView; the two @Subscribe methods receive events
            // only between these calls.
            EventBus.getDefault().register(this)
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            // Everything that needs the child fragments runs in this delayed block, 300 ms after
            // initView returns.
            mHandler.postDelayed({
                // Restores the tab saved by onPageSelected below, so the header matches the tab
                // before the pager exists.
                val tabPosition = AppPreferences.getInt("ABSENT_TAB_POSITION")
                setUpSelectedView(tabPosition)

                myAttendanceFragment = MyAttendanceFragment()
                // The long click switches on select mode and records the item. onActionDone and
                // onChangeFilter reuse tvCancel's click handler to leave select mode. A plain
                // click only records the item and recounts.
                toMeAttendanceFragment = ToMeAttendanceFragment.newInstance(isSelectAble,
                    selectedItems,
                    callBack = object : ToMeAttendanceFragment.IAbsentApprovedListCallBack {
                        override fun onLongClickItem(entity: LeaveApplicationEntity) {
                            isSelectAble = true
                            addItemSelected(entity)
                            setVisibleSelectItem(isSelectAble)
                        }

                        override fun onActionDone() {
                            tvCancel.performClick()
                        }

                        override fun onChangeFilter() {
                            tvCancel.performClick()
                        }

                        override fun onClickItem(entity: LeaveApplicationEntity) {
                            addItemSelected(entity)
                            setSelectedCountAndValidateViewBottom(getItemSelected().size)
                        }

                    })
                // Without a context no adapter is created and the pager is given null.
                val adapter = context?.let { SectionsPagerAdapter(childFragmentManager, it) }
                adapter?.addFragment(myAttendanceFragment)
                adapter?.addFragment(toMeAttendanceFragment)
                forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.LEAVE_APPLICATION)
                // Fragment order fixes tab indexes: 0 own, 1 to approve, 2 forward.
                // setUpSelectedView and both badge methods rely on these indexes.
                adapter?.addFragment(forwardApplicationFragment as ForwardApplicationFragment)

                val listTitle = arrayListOf<String>()
                context?.let {
                    listTitle.add(it.getString(R.string.of_me))
                    listTitle.add(it.getString(R.string.me_approve))
                    listTitle.add(it.getString(R.string.forward))
                }
                // With three titles the limit is 3, so every page stays alive and the adapters
                // updated in onSuccess keep their lists.
                vpLeaveApplication.offscreenPageLimit = listTitle.size
                adapter?.setListTitle(listTitle)
                vpLeaveApplication.adapter = adapter
                tabCustomize.setupWithViewPager(vpLeaveApplication)
                vpLeaveApplication.offscreenPageLimit = listTitle.size

                vpLeaveApplication.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                    }

                    // Every tab change redraws the header and saves the position for the next
                    // launch.
                    override fun onPageSelected(position: Int) {
                        setUpSelectedView(position)
                        AppPreferences.setInt("ABSENT_TAB_POSITION", position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
                // Set after the listener is added, so a restored non-zero position fires
                // onPageSelected and redraws the header again.
                vpLeaveApplication.currentItem = tabPosition

                initEvents()
                val param = AttendanceTypeParam()
                // The custom filter is attached only when isMisa() returns false; otherwise the
                // default parameter is sent.
                if (!MISACommon.isMisa()) {
                    param.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
                }
                val api = TimeSheetServiceRetrofit.newInstance()
                BaseModel().async(
                    mDisposable, api.getAttendanceType(
                        param
                    ), object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                            try {
                                // A null pageData stores null in the field, and each child adapter
                                // then gets an empty list through the elvis fallback. The forward
                                // tab takes the list through its attendanceBinder but is notified
                                // through its adapter.
                                listAllAttendanceType = response?.pageData
                                toMeAttendanceFragment.adapter.listAllAttendanceType = listAllAttendanceType
                                    ?: arrayListOf()
                                forwardApplicationFragment?.attendanceBinder?.listAllAttendanceType = listAllAttendanceType
                                        ?: arrayListOf()
                                myAttendanceFragment.adapter.listAllAttendanceType = listAllAttendanceType
                                    ?: arrayListOf()
                                toMeAttendanceFragment.adapter.notifyDataSetChanged()
                                myAttendanceFragment.adapter.notifyDataSetChanged()
                                forwardApplicationFragment?.adapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }

                        // Failures are ignored; the adapters keep whatever list they already had.
                        override fun onFail(error: String?) {}

                    })
            }, 300)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @param isSelected : isSelectAble
     */
    fun setVisibleSelectItem(isSelected: Boolean) {
        try {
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
            }
            toMeAttendanceFragment.setVisibleBottomView(isSelected)
            // Switches the approval adapter into or out of selection mode and notifies it.
            setListSelectedState(isSelectAble)

            // Recounts from selectedItems, which also recomputes isSelectAll and the select-all
            // label.
            setSelectedCountAndValidateViewBottom(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The button text follows isSelectAll: the remove label when everything is selected, the
     * select label otherwise.
     */
    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll)
                tvSelectAll.text = getString(R.string.remove_select_all)
            else
                tvSelectAll.text = getString(R.string.select_all)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * bat/tat che do chon item tren adapter cua tab duyet
     * @param isCanSelected : isSelectable
     * @param isNotify : notify adapter
     */
    private fun setListSelectedState(isCanSelected: Boolean, isNotify: Boolean = true) {
        // isNotify lets tvSelectAll skip this refresh, because setListSelectedAll notifies right
        // after.
        try {
            toMeAttendanceFragment.adapter.isSelectAble = isCanSelected
            if (isNotify)
                toMeAttendanceFragment.adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set listSelected theo isSelectAll
     * isNotify : notify adapter
     * true: notify (o cac case binh thuong)
     * false: k notify
     */
    private fun setListSelectedAll(isNotify: Boolean = true) {
        // Writes isSelectAll into every row of the adapter and merges each row into selectedItems.
        // Selecting all therefore adds rows that were never clicked. When adapter data is null
        // nothing changes.
        try {
            val adapter = toMeAttendanceFragment.adapter
            adapter.data?.forEach {
                it.isSelected = isSelectAll
                addItemSelected(it)
            }
            if (isNotify)
                adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set text label: "Da chon: $count"
     */
    fun setSelectedCountAndValidateViewBottom(count: Int) {
        try {
            tvSelectNumber.text = String.format(getString(R.string.selected_number_count), count)
            // Derived by comparing the count with the adapter size. Five rows with five selected
            // gives true; with four it gives false. An empty adapter with a count of 0 also gives
            // true.
            isSelectAll = count == toMeAttendanceFragment.adapter.itemCount
            toMeAttendanceFragment.setVisibleBottomView(isSelectAble)
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cancels the 300 ms setup if the view dies first, and disposes the attendance-type request so
     * onSuccess cannot touch views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            mHandler.removeCallbacksAndMessages(null)
            mDisposable.clear()
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            // The add form's consumer reloads only the own tab, the one where new applications
            // appear.
            ivAdd.setOnClickListener {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditAbsentFragment.newInstance(
                        false, EntityState.ADD, LeaveApplicationEntity(), consumer = {
                            try {
                                myAttendanceFragment.refreshData()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        })
                )
            }

            // Starts select mode from an empty selection, so the counter shows 0.
            tvSelect.setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = true
                isSelectAll = false
                setVisibleSelectItem(true)
            }
            // After clearing, setListSelectedAll runs with isSelectAll false: each row is unmarked
            // and added back to selectedItems as unselected. No notify happens here;
            // setVisibleSelectItem then turns selection off and notifies the adapter.
            tvCancel.setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = false
                isSelectAll = false
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)
            }
            // Toggles select-all. The count passed is either the full adapter size or 0, so
            // isSelectAll recomputed from it matches the toggled value.
            tvSelectAll.setOnClickListener {
                MISACommon.disableView(it)
                isSelectAble = true
                isSelectAll = !isSelectAll
                setListSelectedState(true, false)
                setListSelectedAll(isNotify = true)
                setSelectedCountAndValidateViewBottom(if (isSelectAll) toMeAttendanceFragment.adapter.itemCount else 0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tab 0, and tab 2 when isMisa() is true, shows the add button and hides all selection
     * controls. Any other tab shows either the selection header or the select button, depending on
     * isSelectAble, and syncs the approval tab's bottom bar.
     */
    fun setUpSelectedView(pos: Int) {
        try {
            if (pos == 0 || (MISACommon.isMisa() && pos == 2)) {
                ivAdd.visibility = View.VISIBLE
                tvTitleDetail.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
                vLine.visibility = View.GONE
            } else {
                vLine.visibility = View.VISIBLE
                ivAdd.visibility = View.GONE
                if (isSelectAble) {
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
                toMeAttendanceFragment.setVisibleBottomView(isSelectAble)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads the own tab whenever this event is posted.
     */
    @Subscribe
    fun onRefreshDetailCnB(event: RefreshDetailCnBEvent) {
        try {
            myAttendanceFragment.refreshData()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Decrements the badge on the approval tab (index 1). Example: 3 becomes 2 and stays visible;
     * 1 hides the badge with its number left at 1. orCreateBadge adds a badge when none exists,
     * and with a count of 0 it is hidden.
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val tabView = tabCustomize.getTabAt(1)
            val badge: BadgeDrawable? = tabView?.orCreateBadge
            if (badge != null){
                val count : Int = badge.number
                if (count > 1){
                    badge.isVisible = true
                    badge.number = count - 1
                    val loginColor = context?.resources?.getColor(R.color.color_button_red)!!
                    badge.backgroundColor = loginColor
                }else{
                    badge.isVisible = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets the absolute count on the approval tab's badge. A count of zero or less hides it. A
     * missing tab makes the !! throw, which is caught below.
     */
    fun updateWaitingApprovalBadge(count: Int) {
        try {
            val badge = tabCustomize.getTabAt(1)?.orCreateBadge!!
            if (count > 0) {
                badge.isVisible = true
                badge.number = count
                badge.backgroundColor = ContextCompat.getColor(requireContext(), R.color.color_button_red)
            } else {
                badge.isVisible = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

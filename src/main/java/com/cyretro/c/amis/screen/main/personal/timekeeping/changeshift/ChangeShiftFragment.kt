/*
 * Hosts a swipeable set of change-shift lists: tab 0 for the user's own requests, tab 1 for
 * requests the user approves, and a forwarded tab added only when MISACommon.isMisa() is false.
 * Toolbar buttons drive a multi-select mode on the approve list. selectedItems keeps clones of
 * touched rows with their isSelected flag, and the count text and select-all label are recomputed
 * from that list. initView registers for EventBus events, may load the approval process into
 * mProcess, then wires listeners before building the pager. The last tab position is saved in
 * AppPreferences and restored on entry.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme.MyChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome.ToMeChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_change_shift.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChangeShiftFragment : BaseFragment<ChangeShiftPresenter>() {
    /**
     * Both tab fragments are assigned in initViewpager, so toolbar handlers that reach them rely
     * on that having run first.
     */
    lateinit var myChangeShiftFragment: MyChangeShiftFragment
    lateinit var toMeChangeShiftFragment: ToMeChangeShiftFragment
    /**
     * Stays null when MISACommon.isMisa() is true, because no forwarded tab is created then.
     */
    var forwardApplicationFragment: ForwardApplicationFragment? = null
    /**
     * Run by the back button just before the fragment is popped.
     */
    var onBackConsummer: (() -> Unit)? = null
    /**
     * Filled only by a successful getChangeShiftProcess call. It stays null on failure or when
     * MISACommon.isMisa() is true.
     */
    var mProcess: ApplicationProcessApproval? = null
    /**
     * Cleared in onDestroyView so that a pending process request stops delivering into a destroyed
     * view.
     */
    private val processDisposable = CompositeDisposable()

    companion object {
        fun newInstance(onBackConsummer: (() -> Unit)?): ChangeShiftFragment {
            val args = Bundle()
            val fragment = ChangeShiftFragment()
            fragment.arguments = args
            fragment.onBackConsummer = onBackConsummer
            return fragment
        }
    }

    /**
     * Holds clones rather than adapter rows. A deselected row keeps its entry with isSelected
     * false and is not removed, so getItemSelected must filter the list.
     */
    var selectedItems: ArrayList<ChangeShiftAppEmployeeModel> = arrayListOf()

    //Dữ liệu thêm hoặc bỏ chọn item
    private fun addItemSelected(changeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel?) {
        try {
            var isFound = false
            for (i in selectedItems.indices) {
                if (selectedItems[i].changeShiftID == changeShiftAppEmployeeModel?.changeShiftID) {
                    selectedItems[i].isSelected = changeShiftAppEmployeeModel?.isSelected ?: false
                    isFound = true
                    break
                }
            }
            if (!isFound) {
                selectedItems.add(
                    MISACommon.cloneObject(changeShiftAppEmployeeModel!!, ChangeShiftAppEmployeeModel::class.java)
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Lấy dữ liệu item được chọn
    private fun getItemSelected(): ArrayList<ChangeShiftAppEmployeeModel> {
        val selectedArr: ArrayList<ChangeShiftAppEmployeeModel> = arrayListOf()
        for (item in selectedItems) {
            if (item.isSelected == true) {
                selectedArr.add(item)
            }
        }
        return selectedArr
    }

    // region initListener
    var isSelectAble: Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                onBackConsummer?.invoke()
                navigator.popFragment()
            }
            ivAdd.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frRootLayout, AddEditChangeShiftFragment.newInstance(
                        EntityState.ADD,
                        null,
                        toMe = true,
                        refreshConsumer = {
                            myChangeShiftFragment.getData(false)
                        },
                        deleteChangeShiftConsumer = null
                    )
                )
            }

            // Switches the adapter into choosing mode without a redraw, flips isSelectAll, then
            // stamps the new value on every row, which does redraw. With 5 rows and isSelectAll
            // false, all 5 become selected and the count shows 5.
            tvSelectAll.setOnClickListener {
                MISACommon.disableView(it)
                isSelectAble = true
                setListSelectedState(true, false)
                isSelectAll = !isSelectAll
                setListSelectedAll()
                setSelectedNumberItemCount(if (isSelectAll) toMeChangeShiftFragment.adapterToMeChangeShift.itemCount else 0)
            }

            tvSelect.setOnClickListener {
                MISACommon.disableView(it)
                // Starts a fresh selection so the count begins at zero.
                selectedItems.clear()
                isSelectAble = true
                isSelectAll = false
                setVisibleSelectItem(true)
            }

            tvCancel.setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = false
                isSelectAll = false
                // Writes false into every row without a redraw. setVisibleSelectItem(false) then
                // redraws through setListSelectedState.
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Xét chọn hoặc bỏ chọn tất cả
    private fun setListSelectedAll(isNotify: Boolean = true) {
        try {
            for (item in toMeChangeShiftFragment.adapterToMeChangeShift.list) {
                item.isSelected = isSelectAll
                addItemSelected(item)
            }
            setSelectedNumberItemCount(getItemSelected().size)
            if (isNotify) {
                toMeChangeShiftFragment.adapterToMeChangeShift.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Xét có thể chọn được hay không
    @SuppressLint("NotifyDataSetChanged")
    private fun setListSelectedState(isCanSelected: Boolean, isNotify: Boolean = true) {
        try {
            toMeChangeShiftFragment.adapterToMeChangeShift.choosingMode = isCanSelected
            if (isNotify) {
                toMeChangeShiftFragment.adapterToMeChangeShift.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Xét số lượng bản ghi được chọn
    private fun setSelectedNumberItemCount(count: Int) {
        try {
            tvSelectNumber.text =
                String.format(getString(R.string.selected_number_count), count)
            // Recomputes the select-all flag from the count. For example, 3 of 3 gives true and 2
            // of 3 gives false. An empty list with count 0 also gives true.
            isSelectAll = count == toMeChangeShiftFragment.adapterToMeChangeShift.itemCount
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Chọn tất cả hoặc bỏ chọn tất cả
    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                tvSelectAll.text = getString(R.string.remove_select_all)
            } else tvSelectAll.text = getString(R.string.select_all)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // endregion
    // region initViewpager
    private fun initViewpager() {
        try {
            myChangeShiftFragment = MyChangeShiftFragment.newInstance {
                navigator.addFragment(
                    R.id.frRootLayout,
                    AddEditChangeShiftFragment.newInstance(
                        EntityState.VIEW,
                        it.changeShiftID,
                        toMe = false,
                        refreshConsumer = null
                    ) {
                        myChangeShiftFragment.deleteLocalChangeShift(it)
                    }
                )
            }
            // The first callback handles a row tap: it toggles the selection in selection mode, or
            // else opens the read-only detail. The second callback turns selection mode on and
            // records the row.
            toMeChangeShiftFragment = ToMeChangeShiftFragment.newInstance({ employeeModel: ChangeShiftAppEmployeeModel? ->
                if (isSelectAble) {
                    addItemSelected(employeeModel)
                    // Xét textview số bản ghi được chọn
                    setSelectedNumberItemCount(getItemSelected().size)
                } else {
                    navigator.addFragment(
                        R.id.frRootLayout,
                        AddEditChangeShiftFragment.newInstance(
                            EntityState.VIEW,
                            employeeModel?.changeShiftID,
                            toMe = true,
                            refreshConsumer = null,
                            deleteChangeShiftConsumer = null
                        )
                    )
                }
            }, { employeeModel: ChangeShiftAppEmployeeModel? ->
                isSelectAble = true
                addItemSelected(employeeModel)
                setVisibleSelectItem(isSelectAble)
                // Xét textview số bản ghi được chọn
                setSelectedNumberItemCount(getItemSelected().size)
            }
            )
            val adapter = SectionsPagerAdapter(childFragmentManager, context!!)
            adapter.addFragment(myChangeShiftFragment)
            adapter.addFragment(toMeChangeShiftFragment)

            // Page and title lists follow the same condition, so each title stays aligned with its
            // page by index.
            if (!MISACommon.isMisa()) {
                forwardApplicationFragment =
                    ForwardApplicationFragment.newInstance(EnumTimeKeepingType.CHANGE_SHIFT)
                adapter.addFragment(forwardApplicationFragment!!)
            }

            val listTitle = arrayListOf<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            if (!MISACommon.isMisa()) {
                listTitle.add(getString(R.string.forward))
            }
            adapter.setListTitle(listTitle)

            vp.adapter = adapter


            tab.setupWithViewPager(vp)

            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Persists the tab so the next visit reopens it.
                override fun onPageSelected(position: Int) {
                    setUpToolbarView(position)
                    AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION", position)
                }

            })

            // Setting currentItem to the page already shown fires no onPageSelected, so the
            // toolbar is set up explicitly here.
            vp.currentItem = AppPreferences.getInt("CHANGE_SHIFT_TAB_POSITION")
            setUpToolbarView(AppPreferences.getInt("CHANGE_SHIFT_TAB_POSITION"))

        } catch (
            ex: Exception
        ) {
            MISACommon.handleException(ex)
        }
    }

    //Căn chỉnh lại màn hình
    @SuppressLint("SetTextI18n")
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0) {
                ivAdd.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                // Running the tvCancel handler clears selectedItems and turns selection mode off.
                if (isSelectAble) tvCancel.performClick()
                // Hidden again because the cancel handler, through setVisibleSelectItem(false),
                // makes tvSelect visible.
                tvSelect.visibility = View.GONE
            } else {
                ivAdd.visibility = View.GONE
                tvSelect.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Also rewritten by setSelectedNumberItemCount each time the count changes.
     */
    var isSelectAll: Boolean = false

    //Xét hiện thi
    @SuppressLint("SetTextI18n")
    private fun setVisibleSelectItem(isSelected: Boolean) {
        try {
            if (isSelected) {
                tvSelectAll.visible()
                tvSelect.gone()
                tvTitle.gone()
                tvCancel.visible()
                tvSelectNumber.visible()
                toMeChangeShiftFragment.setVisibleBottomView(true)
            } else {
                tvSelectAll.gone()
                tvSelect.visible()
                tvTitle.visible()
                tvCancel.gone()
                tvSelectNumber.gone()
                toMeChangeShiftFragment.setVisibleBottomView(false)
            }
            setListSelectedState(isSelectAble)
            setSelectedNumberItemCount(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    // endregion

    override fun initView(view: View) {
        try {
            // Paired with the unregister call in onDestroyView.
            EventBus.getDefault().register(this)
            if (!MISACommon.isMisa()) {
                // A failure is ignored, so mProcess simply stays null.
                BaseModel().async(
                    processDisposable,
                    TimeSheetServiceRetrofit.newInstance().getChangeShiftProcess(),
                    object : ICallbackResponse<ApplicationProcessApproval> {
                        override fun onSuccess(response: ApplicationProcessApproval?) {
                            mProcess = response
                        }

                        override fun onFail(error: String?) {

                        }

                    }
                )
            }

            // Listeners must be wired first, because setUpToolbarView inside initViewpager may
            // call tvCancel.performClick.
            initListener()
            initViewpager()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            EventBus.getDefault().unregister(this)
            processDisposable.clear()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val badge = tab.getTabAt(1)?.orCreateBadge
            if (badge != null) {
                if (badge.number > 1) {
                    badge.isVisible = true
                    badge.number = badge.number - 1
                    badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows total on the approve-tab badge. For example, 4 shows 4 and 0 hides the badge.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val badge = tab.getTabAt(1)?.orCreateBadge!!
        if (total > 0) {
            badge.isVisible = true
            badge.number = total
            badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_shift
    }

    /**
     * The presenter receives the base class's compositeDisposable, which is separate from
     * processDisposable.
     */
    override fun getPresenter(): ChangeShiftPresenter {
        return ChangeShiftPresenter(this, compositeDisposable)
    }

}

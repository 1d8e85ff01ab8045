/*
 * Hosts the add, view and edit screen for a recommended work record as a fragment whose title,
 * buttons and option menu depend on stateScreen. initView first sets up the header for the state,
 * then builds a pager around an information fragment (plus a money advance fragment when
 * MISACommon.isMisa() is true), then wires the clicks. The information fragment owns the loaded
 * detail and does the saving, sending and deleting, while this class only forwards button presses
 * to it and then runs callBackData. The information fragment reports back through a lambda whether
 * all fields are filled, which enables or dims the bottom buttons.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import android.view.Gravity
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.ViewPager2Adapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationPresenter
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.MoneyAdvanceFragment
import kotlinx.android.synthetic.main.fragment_add_edit_recommended_work.*

class AddEditRecommendedWorkFragment : BaseFragment<AddEditRecommendedWorkPresenter>(), IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView {
    // Compared against EntityState constants in initViewByState; a null or any other value matches
    // no branch and leaves the layout as inflated.
    var stateScreen: Int? = null
    // A false value selects the edit-only popup in processOption, while true or null selects the
    // owner popup with delete, send and edit.
    var ofMe: Boolean? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    var mProcess: ApplicationProcessApproval? = null
    // Passed on to the information fragment and run right after each save, send or delete call
    // returns, without waiting for any result in this class.
    var callBackData: (() -> Unit)? = null
    // Lazy, so the adapter is created on first use in initTabLayoutVP, with this fragment as its
    // host.
    private val viewPager2Adapter: ViewPager2Adapter by lazy { ViewPager2Adapter(this) }
    var addEditMissionAllowanceDetail: AddEditRecommendedWorkInformationFragment? = null

    var mMoneyAdvanceFragment: MoneyAdvanceFragment? = null
    var requestCode: Int = 1504

    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            // Runs before the pager is built; in ADD state it dims the buttons until the
            // information fragment reports all fields filled.
            initViewByState()
            initTabLayoutVP()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): AddEditRecommendedWorkPresenter {
        return AddEditRecommendedWorkPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_recommended_work
    }

    /**
     * Khởi tạo trạng thái chế độ màn hình
     */
    private fun initViewByState() {
        try {
            // ADD shows only the bottom bar, VIEW shows only the option icon, EDIT swaps the
            // bottom bar for tvSave, and VIEW_AND_DO_NOTHING hides every action.
            when (stateScreen) {
                EntityState.ADD -> {
                    tvTitle.text = getText(R.string.add_recommended_work)
                    ivOption.visibility = View.GONE
                    llBottomButton.visibility = View.VISIBLE
                    viewButtonBottom(false)
                }
                EntityState.VIEW -> {
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.view_recommended_work)
                    ivCancel.setImageResource(R.drawable.ic_back)
                    ivOption.visibility = View.VISIBLE
                }
                EntityState.EDIT -> {
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.edit_recommended_work)
                    // INVISIBLE keeps the icon's space in the header, unlike GONE used in the
                    // other states.
                    ivOption.visibility = View.INVISIBLE
                    tvSave.visibility = View.VISIBLE

                }
                EntityState.VIEW_AND_DO_NOTHING -> {
                    ivOption.visibility = View.GONE
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.view_recommended_work)
                    ivCancel.setImageResource(R.drawable.ic_back)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init listener
     */
    private fun initListener() {
        try {
            // An empty listener makes the root clickable, so touches stop here instead of reaching
            // views of the screen beneath this added fragment.
            rlRoot.setOnClickListener { }
            tvSaveDraft.setOnClickListener {
                // Each action button passes a different status code to the same information
                // fragment method, which does the actual save or send.
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.DRAFT.code)
                callBackData?.invoke()
            }
            tvSend.setOnClickListener {
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.ADD.code)
                callBackData?.invoke()
            }
            ivCancel.setOnClickListener {
                navigator.popFragment()
            }
            tvSave.setOnClickListener {
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.EDIT.code)
                callBackData?.invoke()
            }
            ivOption.setOnClickListener { processOption() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo tab thông tin và tạm ứng
     */
    private fun initTabLayoutVP() {
        try {
            // The trailing lambda is how the information fragment reports whether every field is
            // filled, driving viewButtonBottom.
            addEditMissionAllowanceDetail = AddEditRecommendedWorkInformationFragment.newInstance(stateScreen, recommendedWorkEntity, ofMe, callBackData) {
                viewButtonBottom(it)
            }
            // Reads the advance payment list from the information fragment's detail right after
            // creating it, and uses an empty list when either is null.
            mMoneyAdvanceFragment = MoneyAdvanceFragment(stateScreen, addEditMissionAllowanceDetail?.detailRecommendedWork?.listAdvancePayment
                    ?: ArrayList(), ofMe, addEditMissionAllowanceDetail)
            // Misa mới đựơc hiển thị tab
            if (!MISACommon.isMisa()) {
                addEditMissionAllowanceDetail?.let {
                    viewPager2Adapter.addFragment(it, getString(R.string.add_recommended_work_infor))
                }
                tabLayout.visibility = View.GONE
                vp2.adapter = viewPager2Adapter
            } else {
                addEditMissionAllowanceDetail?.let {
                    viewPager2Adapter.addFragment(it, getString(R.string.add_recommended_work_infor))
                }
                mMoneyAdvanceFragment?. let {
                    viewPager2Adapter.addFragment(it, getString(R.string.money_advance))
                }
                tabLayout.visibility = View.VISIBLE
                vp2.adapter = viewPager2Adapter
                // Tab labels come from the titles stored in the adapter, in the order the
                // fragments were added.
                TabLayoutMediator(
                        tabLayout,
                        vp2
                ) { tab: TabLayout.Tab, position ->
                    tab.text = viewPager2Adapter.getFragmentTittle(position)
                }.attach()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý option xóa sửa
     */
    private fun processOption() {
        try {
            // Only an explicit false takes this branch, so a null ofMe gets the owner popup below.
            if (ofMe == false) {
                val popup = ItemOptionPopup(mActivity!!, object : ItemOptionPopup.IOptionCallback {
                    override fun onEdit() {
                       navigator.popFragment()
                        activity is DetailCnBActivity
                        // Replaces this screen with a fresh instance in EDIT state for the same
                        // entity; no callBackData is passed, so the edit screen's callback is
                        // null.
                        navigator.addFragment(R.id.flRoot, newInstance(EntityState.EDIT, recommendedWorkEntity, false))
                    }
                })
                // Builds a path such as "MissionAllowance/42" from an ID of 42; a null ID is
                // formatted as the text "null".
                popup.suffix = java.lang.String.format("%s/%s", "MissionAllowance", addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID)
                // The processing flag counts as set only when the value equals Int 1, Double 1.0
                // or Boolean true; any other value, including null, gives false.
                popup.isProcess = arrayListOf(1, 1.0, true).contains(addEditMissionAllowanceDetail?.detailRecommendedWork?.isProcess)
                popup.status = ELeaveApplicationStatus.enumOf(addEditMissionAllowanceDetail?.detailRecommendedWork?.status)
                popup.showAsDropDown(ivOption, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            } else {
                val popup = OwnerLeaveApplicationOptionPopup(mActivity!!, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                    override fun onDelete() {
                        // Deletion waits for the user to confirm in this dialog before anything is
                        // sent.
                        val dialogMsg = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
                        dialogMsg.onClickAccept = object : DialogMessage.OnClickAccept {
                            override fun onClickAccept() {
                                (addEditMissionAllowanceDetail?.mPresenter as AddEditRecommendedWorkInformationPresenter?)?.deleteMissionAllowance(addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID)
                                callBackData?.invoke()
                            }
                        }
                        dialogMsg.show(fragmentManager!!)
                    }

                    override fun onSend() {
                        // Sending from the menu uses processSendTop rather than the bottom bar's
                        // save-and-send path.
                        addEditMissionAllowanceDetail?.processSendTop()
                        callBackData?.invoke()
                    }

                    override fun onEdit() {
                        navigator.popFragment()
                        activity is DetailCnBActivity
                        // Same as the other edit path, except ofMe stays true for the new
                        // instance.
                        navigator.addFragment(R.id.flRoot, newInstance(EntityState.EDIT, recommendedWorkEntity, true))
                    }
                })
                popup.suffix = java.lang.String.format("%s/%s", "MissionAllowance", addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID)
                popup.isProcess = arrayListOf(1, 1.0, true).contains(addEditMissionAllowanceDetail?.detailRecommendedWork?.isProcess)
                popup.status = ELeaveApplicationStatus.enumOf(addEditMissionAllowanceDetail?.detailRecommendedWork?.status)
                // Both popups are anchored under ivOption, and the window behind them is dimmed.
                popup.showAsDropDown(ivOption, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /***
     * Đổi phọ bottom button
     * */
    private fun viewButtonBottom(isAllFill: Boolean) {
        try {
            // A disabled button is drawn at half opacity, so both buttons are dim until every
            // field is filled.
            if (!isAllFill) {
                tvSaveDraft.isEnabled = false
                tvSaveDraft.alpha = 0.5f
                tvSend.isEnabled = false
                tvSend.alpha = 0.5f
            } else {
                tvSaveDraft.isEnabled = true
                tvSaveDraft.alpha = 1f
                tvSend.isEnabled = true
                tvSend.alpha = 1f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Fields are set with apply before the fragment is attached, and they must be in place
         * before initView reads them.
         */
        fun newInstance(stateScreen: Int?, recommendedWorkEntity: RecommendedWorkEntity? = null, ofMe: Boolean?, callBackData: (() -> Unit)? = null) =
                AddEditRecommendedWorkFragment().apply {
                    this.stateScreen = stateScreen
                    this.recommendedWorkEntity = recommendedWorkEntity
                    this.ofMe = ofMe
                    this.callBackData = callBackData
                }
    }
}

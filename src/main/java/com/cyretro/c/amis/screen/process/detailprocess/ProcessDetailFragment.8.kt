package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Handler
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.extensions.fixSwipeToRefresh
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import com.cyretro.c.amis.screen.process.popup.ActivityLogPopup

// This excerpt shows part of ProcessDetailFragment: it wires the click, scroll and long-press
// listeners of the process detail screen's views.
//
// Members used here and declared in other parts:
//   private fun copyText(text: String)
//   private fun getData(isShowShimmer: Boolean)
//   private fun hideShowOptionComment(isShow: Boolean)
//   private fun openOptionDetail()
//   private fun processBack()
//   private fun processClickSend()
//   private fun validateButtonShowMoreActivity(total: Int)
//   val currentProcessStepVersion: NextStepData?
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {

    var adapter: FormAddProcessDelegate? = null
    private var mIdProcess: Int? = null
    var mProcessStepExecutionId: Int? = null
    var bottomStep: StepExecutionBottomSheet? = null
    var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()
    private lateinit var textWc: TextWatcher
    private var typeActivityLog: Int = EActivityLog.all
    private var commentPage = 1
    val adapterActivity: MultiTypeAdapter = MultiTypeAdapter()
    var allActivityList: ArrayList<Any> = arrayListOf()
    var isApproval = false
    var isForward = false
    var isComplete = false
    var isDraft = false
    private fun initListener() {
        try {
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .fixSwipeToRefresh(requireView().findViewById(R.id.swipeFresh))
            // The watcher is removed before it is added, so calling initListener more than once
            // never leaves duplicate watchers on the comment box.
            requireView().findViewById<EditText>(R.id.edtComment).removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)
            // The current-step row can only be tapped when no step execution id is set.
            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isEnabled =
                mProcessStepExecutionId == null
            // With no step execution id the back button shows a cancel icon. Otherwise it shows
            // the back arrow.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(
                if (mProcessStepExecutionId == null) R.drawable.ic_binhchon_cancel else R.drawable.ic_back24_process_new
            )

            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).onClick {
                // This rechecks the same condition that enables the row, and the sheet also needs
                // at least one step to show.
                if (mProcessStepExecutionId == null && !mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    // The presenter's step list is used when it is not empty. Otherwise mData's
                    // stepExecution is used, or an empty list when that is null.
                    bottomStep = StepExecutionBottomSheet(mPresenter.mListStepExecution.ifEmpty {
                        mPresenter.mData?.stepExecution ?: arrayListOf()
                    }, StepExecutionClickHandler(this))
                    bottomStep?.show(childFragmentManager)
                }
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).setOnRefreshListener {
                getData()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icForward).onClick {
                hideShowOptionComment(true)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlParent).onClick(ParentClickNoOp)
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                /**
                 * Nếu tồn tại file WeSign thì hiện cảnh báo và không gửi
                 */
                if (ProcessCommon.isAttachmentWeSign(
                        isDraft, adapter?.getData(), mPresenter.mData?.executionConnected,currentProcessStepVersion
                    )
                ) {
                    WarningProcessDialog(getString(R.string.process_message_wesign), getString(R.string.notification_chat), SendWarningCallback(this))
                        .show(parentFragmentManager)
                    return@onClick
                }
                // Nothing is sent when the form layout fails validation.
                if (ProcessCommon.validateFormLayout(adapter?.getData())) {
                    // On this branch the send does not happen here: it depends on the trigger
                    // email list request. If paramSendEmailTrigger returns null, nothing is sent.
                    if (mPresenter.mData?.processVersion?.isTriggerSendMail?.isBoolean() == true) {
                        ProcessCommon.paramSendEmailTrigger(mPresenter.mData, adapter?.getData())?.let {
                            mPresenter.getTakeListTriggerEmail(it)
                        }
                    } else {
                        processClickSend()
                    }
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).onClick {
                // These checks are independent, not else-if. When several flags are true, each
                // matching action runs in this order.
                if (isDraft) mPresenter.saveProcessSend(
                    false, listEmployee, adapter?.getData(), ActionExecutionEnum.Draft.value
                )
                if (isApproval) mPresenter.validateReturnByActionType(adapter?.getData(), ActionExecutionEnum.Rejected.value, mActivity)
                if (isForward || isComplete) mPresenter.validateReturnByActionType(adapter?.getData(), ActionExecutionEnum.MovePrevious.value, mActivity)
            }
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).setOnClickListener {
                PeopleInvolvedBottomSheet(listEmployee, null).show(parentFragmentManager)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).onClick {
                openOptionDetail()
            }

            requireView().findViewById<LinearLayout>(R.id.lnAllActivity).onClick { view ->
                ActivityLogPopup(
                    mActivity,
                    onAllActivityLogClick = AllActivityLogTabClick(this),
                    onAllCommentLogClick = CommentActivityLogTabClick(this),
                    onAllDiaryLogClick = DiaryActivityLogTabClick(this)
                ).also {
                    it.showAsDropDown(view)
                    MISACommon.dimBehind(it)
                }
            }
            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).setOnClickListener { view ->
                MISACommon.disableView(view)
                // The page is advanced before the request, so the first tap asks for page 2
                // (commentPage starts at 1).
                commentPage += 1

                // The list size is captured before anything is appended, so position indexes the
                // new placeholder row and then the first loaded item. With 20 items, the
                // placeholder sits at 20, ten loaded items fill 20..29, and the list scrolls to
                // 20. The list must not change between the tap and the callback, or position will
                // no longer point at the placeholder.
                val position = allActivityList.size
                // The boolean true is the placeholder row shown while the next page loads. It is
                // removed again in the callback.
                allActivityList.add(position, true)
                adapterActivity.notifyItemInserted(position)
                requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
                mPresenter.gettAllActivityLog(
                    typeActivityLog, mIdProcess, commentPage
                ) { listAllActivity, totalRecord ->
                    Handler().postDelayed({
                        allActivityList.removeAt(position)
                        adapterActivity.notifyItemRemoved(position)
                        allActivityList.addAll(listAllActivity)
                        adapterActivity.notifyItemRangeInserted(position, listAllActivity.size)
                        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post {
                            requireView().findViewById<RecyclerView>(R.id.rvAllActivity).smoothScrollToPosition(position)
                        }
                        validateButtonShowMoreActivity(totalRecord)
                    }, 1500)
                }
            }

            // Any scroll clears focus and hides the keyboard, so typing in the comment box ends
            // when the user scrolls.
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener { view, _, _, _, _ ->
                    view.clearFocus()
                    MISACommon.hideSoftKeyboard(mActivity, view, null)
                }
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                // Returning false leaves the long press unconsumed, so the view may still treat it
                // as a click on release.
                false
            }

            requireView().findViewById<TextView>(R.id.tvTitle).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                false
            }

            requireView().findViewById<TextView>(R.id.tvID).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                false
            }
        } catch (e: Exception) {
            // This only covers registering the listeners. Exceptions thrown later inside listener
            // bodies are not caught here.
            MISACommon.handleException(e)
        }
    }
}

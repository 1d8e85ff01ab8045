/*
 * Shows and edits the employee's feedback thread on one payslip. The thread is a reverse-ordered
 * list of top-level comments with nested replies, plus an input bar to add, edit, reply to or
 * delete them. Setup reads the cached user, decides whether the payslip is closed to feedback,
 * wires the list and listeners, then requests page one through the presenter. Send, delete and
 * load actions call the presenter, whose success and failure callbacks change the shared items
 * list and refresh the adapter. The fields item and eCommentType carry the selected comment and
 * pending action from a tap to the callback, which then resets them to null and ADD.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.response

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.salary.CUSTOMPARAM
import com.cyretro.c.amis.data.entities.salary.SalaryDetail
import com.cyretro.c.amis.data.entities.salary.SalaryFeedback
import com.cyretro.c.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.main.personal.payslip.response.adapter.SalaryFeedbackParentAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_pay_slip_response.*
import org.joda.time.DateTime

/**
 * Serves as the view for its presenter; every method wraps its body in try/catch and passes
 * exceptions to the common handler, so a failing UI step is logged instead of ending the screen.
 */
class PaySlipResponseFragment : BaseFragment<IPaySlipFeedback.IPaySlipFeedbackPresenter>(), IBaseView,
    IPaySlipFeedback.IPaySlipFeedbackView {

    /**
     * True only after a page returned at least ten records; it gates both the More button and its
     * request.
     */
    private var canLoadMore: Boolean = false
    var salaryID: Int? = null
    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    /**
     * When true the payslip is closed to feedback: the input bar is hidden and long-press and
     * reply taps are ignored.
     */
    var isConfirm: Boolean = false
    /**
     * Comment chosen by long-press or reply; edit, delete and reply act on it, and each presenter
     * callback clears it.
     */
    var item: SalaryFeedback? = null
    var mSalaryFeedbackParentCommentAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Pending action for the next send; every presenter callback for add, edit or delete puts it
     * back to ADD.
     */
    var eCommentType: ECommentType? = null
    /**
     * Reply built in the REPLY branch; it is attached to its parent before the request is sent.
     */
    var itemReply: SalaryFeedback? = null
    var salaryDetail: SalaryDetail? = null
    /**
     * Last new comment sent; it becomes the list entry if the server returns none, and restores
     * the input text if adding fails.
     */
    var addResponse: SalaryFeedback? = null


    override fun getPresenter(): PaySLipResponsePresenter {
        return PaySLipResponsePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pay_slip_response
    }

    /**
     * Called when the user presses back, before the fragment is popped.
     */
    var consumer: (() -> Unit)? = null

    companion object {
        fun newInstance(
            salaryID: Int?,
            salaryDetail: SalaryDetail?,

            consumer: (() -> Unit)?
        ): PaySlipResponseFragment {
            // Values are stored in fields rather than an arguments bundle.
            val frag = PaySlipResponseFragment()
            frag.salaryID = salaryID
            frag.consumer = consumer
            frag.salaryDetail = salaryDetail
            return frag
        }
    }

    /**
     * Cached user read once when the fragment is created; its employee ID keys the list request,
     * the avatars and new comments.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndBPayroll()
    /**
     * Pages are numbered from 1.
     */
    private val mStartIndex = 1
    private var mPageIndex = mStartIndex
    var items: ArrayList<SalaryFeedback> = ArrayList()

    /**
     * Set for the length of a load-more request so onFailed knows to roll the page index back.
     */
    private var isProcessingLoadMore: Boolean = false

    /**
     * Resets to page 1 for a fresh load or advances one page for load-more; for example, from page
     * 2 a load-more requests page 3.
     */
    private fun getListPaySLipFeedback(isLoadMore: Boolean) {
        try {
            mPageIndex = if (!isLoadMore)
                mStartIndex
            else
                mPageIndex.plus(1)
            isProcessingLoadMore = isLoadMore
            val param = SalaryFeedbackParam(
                PAGEINDEX = mPageIndex,
                CUSTOMPARAM = CUSTOMPARAM(
                    salaryID = salaryID,
                    employeeID = userInfoCAndBResponse?.userInfo?.employeeID
                )
            )
            // Results arrive in getListPaySlipFeedbackSuccess or onFailed.
            mPresenter.getListPaySlipFeedback(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            this.isHideKeyBroadWhenTouchOutSiteEditText = false
            if (salaryDetail != null) {
                // Closed when status equals 1 or the confirmation period date is already past;
                // with no salaryDetail, isConfirm stays false and feedback stays open.
                this.isConfirm = salaryDetail?.status == 1 || DateTimeUtil.getDateFromString(salaryDetail?.comfirmPeriod).isBeforeNow
            }
            frmBottom.visibility = if (this.isConfirm) View.GONE else View.VISIBLE
            eCommentType = ECommentType.ADD
            ivAvatar.setTextAvatar(
                userInfoNullable()?.employeeName,
                ContextCompat.getColor(context!!, R.color.default_color_avatar)
            )
                .setAvatarSalaryFromId(userInfoNullable()?.employeeID)

            ivAvatarView.setTextAvatar(
                userInfoNullable()?.employeeName,
                ContextCompat.getColor(context!!, R.color.default_color_avatar)
            )
                .setAvatarSalaryFromId(userInfoNullable()?.employeeID)
            // The adapter copies isConfirm, so the list is set up only after it is computed.
            initRcvComment()

            initEvents()

            // Called last so the list and listeners exist before results arrive.
            getListPaySLipFeedback(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun userInfoNullable() = userInfoCAndBResponse?.userInfo

    private fun initRcvComment() {
        try {
            val manager = LinearLayoutManager(context)
            manager.stackFromEnd = true
            // With reverseLayout, position 0 is drawn at the bottom, so a comment inserted at
            // index 0 appears next to the input bar.
            manager.reverseLayout = true
            rcvPaySlipResponse.layoutManager = manager
            val adapter = SalaryFeedbackParentAdapter()
            adapter.isConfirm = isConfirm
            // Long-press opens the edit/delete options for the pressed comment in place of the
            // input row.
            adapter.consumerLongClick = {
                if (!isConfirm) {
                    this.item = it
                    clOption.visibility = View.VISIBLE
                    llInputCommentFeedback.visibility = View.GONE
                }
            }
            // Reply remembers the target comment and switches the next send to REPLY.
            adapter.consumerReply = {
                if (!isConfirm) {
                    this.item = it
                    this.eCommentType = ECommentType.REPLY
                    etEnterFeedback.requestFocus()
                    MISACommon.showKeyboardWithEditText(etEnterFeedback)
                }
            }
            mSalaryFeedbackParentCommentAdapter.register(SalaryFeedback::class.java, adapter)

            // The adapter gets the same list object as items, so later changes to items show after
            // notifyDataSetChanged.
            mSalaryFeedbackParentCommentAdapter.items = items
            rcvPaySlipResponse.adapter = mSalaryFeedbackParentCommentAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            // sự kiện back
            ivBackPaySlipResponse.setOnClickListener {
                MISACommon.disableView(it)
                // consumer runs before popFragment so the caller can react while this screen is
                // still attached.
                consumer?.invoke()
                navigator.popFragment()
                // The keyboard is hidden after a 500 ms delay, once the pop is under way.
                Handler().postDelayed({
                    MISACommon.hideKeyBoard(
                        mActivity
                    )
                }, 500)
            }

            tvFeedbackEnter.setOnClickListener {
                llInputCommentFeedback.visibility = View.VISIBLE
                llBottom.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etEnterFeedback)
                etEnterFeedback.requestFocus()
            }
            // Reacts only while the feedback input has focus. Closing the keyboard hides the input
            // row, shows the bottom bar and drops the typed text. Opening it scrolls to the end
            // and shows the input row.
            KeyboardVisibilityEvent.setEventListener(mActivity
                    ) { isOpen ->
                try {
                    if (etEnterFeedback != null && etEnterFeedback.isFocused == true) {
                        if (!isOpen) {
                            llInputCommentFeedback.visibility = View.GONE
                            llBottom.visibility = View.VISIBLE
                            etEnterFeedback.setText("")
                        } else {
                            nsvContent.fullScroll(View.FOCUS_DOWN)
                            etEnterFeedback.requestFocus()
                            llInputCommentFeedback.visibility = View.VISIBLE
                            llBottom.visibility = View.GONE
                        }
                    }
                } catch (e: java.lang.Exception) {
                    MISACommon.handleException(e)
                }
            }
            // Pull-to-refresh clears items first, since a successful load appends to it;
            // getListPaySLipFeedback(false) then sets the page back to 1.
            swpFeedback.setOnRefreshListener {
                mPageIndex = 0
                items.clear() // xóa toàn bộ bản ghi
                getListPaySLipFeedback(false)
            }
            ivSendCommentPaySlip.setOnClickListener {
                processSendComment(eCommentType)
            }
            etEnterFeedback.addTextChangedListener(textChange)
            // Any touch on the list closes the options panel and hides the keyboard after 300 ms;
            // returning false leaves the touch to the refresh layout.
            swpFeedback.setOnTouchListener { _, _ ->
                clOption.visibility = View.GONE
                llInputCommentFeedback.visibility = View.VISIBLE
                Handler().postDelayed({ context?.let { MISACommon.hideKeyBoard(it) } }, 300)
                false
            }
            // Edit prefills the input with the selected comment's text, and the next send goes
            // through the EDIT branch.
            tvEditFeedback.setOnClickListener {
                this.eCommentType = ECommentType.EDIT
                clOption.visibility = View.GONE
                llInputCommentFeedback.visibility = View.VISIBLE
                etEnterFeedback.setText(item?.contentFeedback)
                MISACommon.showKeyboardWithEditText(etEnterFeedback)
            }
            tvDeleteFeedback.setOnClickListener {
                val name = getString(R.string.confirm_delete_feed_back)
                val btnName = getString(R.string.delete)
                // The delete runs only once the dialog is confirmed; its result comes back in
                // onSuccessDeleteFeedbackComment or onFailDeleteComment.
                val dialog = DialogConfirm.newInstance(null, name, btnName, {
                    eCommentType = ECommentType.DELETE
                    mPresenter.deleteCommentFeedBack(item?.salaryFeedbackID)
                    clOption.visibility = View.GONE
                    llInputCommentFeedback.visibility = View.VISIBLE
                })
                dialog.show(fragmentManager!!)
            }
            // Giving the options panel a click listener makes it consume taps, so they do not
            // reach the views behind it.
            clOption.setOnClickListener { }

            tvMore.setOnClickListener {
                MISACommon.disableView(it)
                // The spinner is shown and the next page requested only when the last page was
                // full.
                if(canLoadMore){
                    process.visibility = View.VISIBLE
                    getListPaySLipFeedback(true)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The send button is grey and disabled while the input is empty, and blue and enabled once it
     * has text; clearing the input after a send disables it again.
     */
    private val textChange: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            try {
                if (s == null || s.isEmpty()) {
                    context?.let {
                        ivSendCommentPaySlip.setColorFilter(
                            ContextCompat.getColor(
                                it,
                                R.color.textGray
                            )
                        )
                    }
                    ivSendCommentPaySlip.isEnabled = false
                } else {
                    context?.let {
                        ivSendCommentPaySlip.setColorFilter(
                            ContextCompat.getColor(
                                it,
                                R.color.textBlue
                            )
                        )
                    }
                    ivSendCommentPaySlip.isEnabled = true
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     *Note: process send commet
     */
    private fun processSendComment(eCommentType: ECommentType?) {
        try {
            // Avatar link for the current employee at a fixed 64×64 size.
            val avatarUrl = "${ServiceRetrofit.baseUrl}${DomainConfig.pathTimesheetEmployeeMobileAPI}/Avatar?avatarID=${userInfoCAndBResponse?.userInfo?.employeeID}&width=64&height=64&v=20200904"
            // Payload used by the ADD and fallback branches; REPLY builds its own object and EDIT
            // resends the selected item.
            val salaryFeedback = SalaryFeedback(
                salaryID = salaryID,
                employeeID = userInfoCAndBResponse?.userInfo?.employeeID,
                employeeName = userInfoCAndBResponse?.userInfo?.fullName,
                employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode.toString(),
                organizationUnitID = userInfoCAndBResponse?.userInfo?.organizationUnitID,
                organizationUnitName = userInfoCAndBResponse?.userInfo?.organizationUnitName,
                jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                contentFeedback = etEnterFeedback.text.toString(),
                isEmployee = true,
                avatar = avatarUrl,
                modifiedDate = DateTimeUtil.convertDateToString(
                    DateTime.now().toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ),
                state = if (eCommentType == ECommentType.ADD) ECommentType.ADD.value
                else if (eCommentType == ECommentType.EDIT) ECommentType.EDIT.value else ECommentType.DELETE.value
            )

            when (eCommentType) {
                ECommentType.ADD ->{
                    this.addResponse = salaryFeedback
                    // Passing true marks this as an insert, so the success callback takes its add
                    // path.
                    presenter@ mPresenter.addNewFeedbackPaySlip(
                        salaryFeedback,
                        true
                    )
                }
                ECommentType.EDIT -> {
                    // The selected item is changed in place, so the list holds the new text even
                    // before the server answers.
                    item?.state = ECommentType.EDIT.value
                    item?.contentFeedback = etEnterFeedback.text.toString()
                    // sau khi đã set item xong đoạn trên thì mới gọi api update
                    item?.let{
                        // Passing false marks an update, so the success callback takes its edit
                        // path.
                        mPresenter.addNewFeedbackPaySlip(
                            it,
                            false
                        )
                    }
                }
                ECommentType.REPLY -> {
                    // The reply copies the parent's unit, position and salary fields, takes the
                    // current user as author and points feedBackParentID at the parent's ID.
                    this.itemReply  = SalaryFeedback(
                        jobPositionID = item?.jobPositionID,
                        modifiedDate =DateTimeUtil.convertDateToString(
                            DateTime.now().toDate(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        ),
                        state =  ECommentType.ADD.value,
                        organizationUnitName = item?.organizationUnitName,
                        organizationUnitID= item?.organizationUnitID,
                        jobPositionName = item?.jobPositionName,
                        employeeName = userInfoCAndBResponse?.userInfo?.fullName,
                        employeeID = userInfoCAndBResponse?.userInfo?.employeeID,
                        employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode.toString(),
                        modifiedTime = item?.modifiedDate,
                        avatar = avatarUrl,
                        comfirmPeriod = item?.comfirmPeriod,
                        contentFeedback = etEnterFeedback.text.toString(),
                        feedBackParentID = item?.salaryFeedbackID,
                        isEmployee = item?.isEmployee,
                        salaryDate = item?.salaryDate,
                        salaryDetailID = item?.salaryDetailID,
                        salaryID = item?.salaryID,
                        salaryName = item?.salaryName
                    )
                    // The reply is attached to its parent locally before the request; the success
                    // callback only refreshes the list and does not add it again.
                    if(item?.childSalaryFeedBacks == null)
                        item?.childSalaryFeedBacks =  ArrayList()
                    item?.childSalaryFeedBacks?.add(itemReply!!)

                    itemReply?.let {
                        mPresenter.addNewFeedbackPaySlip(
                            it,
                            true
                        )
                    }
                }
                else -> {
                    this.addResponse = salaryFeedback
                    mPresenter.addNewFeedbackPaySlip(
                        salaryFeedback,
                        true
                    )
                }
            }
            /**
             *Note: set edit text set  null
             */
            etEnterFeedback.setText(null)
            // The input is cleared right after sending; a failed add restores the text from
            // addResponse.
            Handler().postDelayed({ context?.let { MISACommon.hideKeyBoard(it) } }, 300)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun addNewFeedbackPaySlipSuccess(response: SalaryFeedback?, isAdd: Boolean?) {
        //Sau khi thêm mới thành công thì refresh item
        try {
            // On an add, only the ADD action inserts at index 0; a reply is already among its
            // parent's children.
            if(isAdd == true){
                if (eCommentType == ECommentType.ADD) {
                    // thêm mới response
                    this.item = response ?: addResponse
                    // add vào item cha mới
                   item?.let { items.add(0, it) }
                }
            }else{
                // Update lại cho những item đã có tên trước khi edit
                val arrExport: ArrayList<SalaryFeedback> = ArrayList()
                // On an edit, collects parents that have replies and copies the selected item's
                // text onto those whose feedBackParentID equals the selected ID.
                items.forEach { parent ->
                    if (parent.childSalaryFeedBacks?.isNotEmpty() == true)
                        arrExport.add(parent)
                }
                arrExport.forEach {
                    if (it.feedBackParentID == item?.salaryFeedbackID) {
                        it.contentFeedback = item?.contentFeedback
                    }
                }
            }
            //refresh item
            mSalaryFeedbackParentCommentAdapter.items = arrayListOf()
            // Assigning an empty list and then items again, before notifying, makes the adapter
            // redraw from items.
            mSalaryFeedbackParentCommentAdapter.items = items
            mSalaryFeedbackParentCommentAdapter.notifyDataSetChanged()
            // Clearing item and resetting the action ends the operation, so the next send is a new
            // top-level comment.
            this.item = null
            eCommentType = ECommentType.ADD
            //show phần ảnh k có phản hồi
            lnNoDataFeedBack.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // The empty-state view and the list swap visibility depending on whether items is
            // empty.
            rcvPaySlipResponse.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListPaySlipFeedbackSuccess(listFeedback: ArrayList<SalaryFeedback>?) {
        try {
            // Stops the refresh spinner and ends any load-more state before handling the page.
            swpFeedback.isRefreshing = false
            this.isProcessingLoadMore =false
            // thêm bản ghi để giả con vào cha
            if (!listFeedback.isNullOrEmpty()) {
                // Top-level records (no feedBackParentID) are appended. A reply goes under the
                // first parent in items with that salaryFeedbackID; for example, page [A id 7, B
                // parent 7] puts B under A. A reply whose parent is neither earlier in this page
                // nor already loaded is not shown.
                listFeedback.forEach { itemFeedback ->
                    if (itemFeedback.feedBackParentID == null) {
                        //Coi như là bình thường
                        items.add(itemFeedback)
                    } else {
                        for (parent in items) {
                            if (parent.salaryFeedbackID == itemFeedback.feedBackParentID) {
                                if (parent.childSalaryFeedBacks == null)
                                    parent.childSalaryFeedBacks = ArrayList()
                                parent.childSalaryFeedBacks!!.add(itemFeedback)
                                break
                            }
                        }
                    }
                }
                mSalaryFeedbackParentCommentAdapter.notifyDataSetChanged()
                // A page of ten or more records is taken as full, so More stays available; for
                // example, 10 records show More and 6 hide it.
                this.canLoadMore = listFeedback.size >= 10
            } else {
                // không có dữ liệu > tắt nút more
                this.canLoadMore = false
                // An empty first page gives the adapter a new empty list.
                if (mPageIndex == mStartIndex)
                    mSalaryFeedbackParentCommentAdapter.items = arrayListOf()
            }
            tvMore.visibility = if (canLoadMore) View.VISIBLE else View.GONE
            lnNoDataFeedBack.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            rcvPaySlipResponse.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            process.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFailAddComment(error: String?, isAdd: Boolean?) {
        try {
            // Only a failed ADD restores the text, because the input was cleared when it was sent.
            if(isAdd == true && eCommentType == ECommentType.ADD){
                if(addResponse != null)
                    etEnterFeedback.setText(addResponse?.contentFeedback)
            }
            mSalaryFeedbackParentCommentAdapter.notifyDataSetChanged()
            item = null
            eCommentType = ECommentType.ADD
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFailDeleteComment(error: String?) {
        try {
            // Shows the server message when one is given.
            if (error != null) {
                showMessage(error)

            }
            item = null
            eCommentType = ECommentType.ADD
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFailed(error: String?) {
        try {
            process.visibility = View.GONE
            swpFeedback.isRefreshing = false
            // A failed load-more steps the page back, so the next More asks for the same page
            // again: from 3 back to 2, then 3 again.
            if (isProcessingLoadMore) {
                mPageIndex = mPageIndex.minus(1)
                isProcessingLoadMore = false
            }
            // Shows a generic error text whatever error was passed.
            showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessDeleteFeedbackComment(response: SalaryFeedback?) {
        try {
            // A selected item with a parent is a reply, so it is removed from every parent's
            // children by salaryFeedbackID. Otherwise the top-level comment is removed from items
            // together with its replies.
            if (item?.feedBackParentID != null) {
                //Loại con
                //Format lại list
                val arrExport: ArrayList<SalaryFeedback> = ArrayList()
                items.forEach { parent ->
                    if (parent.childSalaryFeedBacks?.isNotEmpty() == true)
                        arrExport.add(parent)
                }
                arrExport.forEach {
                    it.childSalaryFeedBacks?.removeAll { findValue -> findValue.salaryFeedbackID == item?.salaryFeedbackID }
                }
            } else {
                //Loại cha
                items.removeAll { it.salaryFeedbackID == item?.salaryFeedbackID }
            }
            mSalaryFeedbackParentCommentAdapter.notifyDataSetChanged()
            item = null
            eCommentType = ECommentType.ADD
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}

/*
 * Shows the detail of one uniform registration and lets the user edit its items and then send or
 * update the registration. initView calls getDetail, which asks the presenter for the record.
 * getDetailUniformProcessSuccess stores the result in detailUniform and then fills the status
 * block (bindFirstBlock) and the item list (bindSecondBlock). Tapping an item opens
 * EditUniformFragment, whose callback writes the edited values back into the shared items list.
 * The confirm button shows a dialog, registerUpdate sends items through the presenter, and
 * regisUpdateUniformProcessSuccess runs consumer and closes the screen. bindFirstBlock decides
 * canEdit, which the item click handler reads later.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.c.amis.data.param.uniform.MasterData
import com.cyretro.c.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.c.amis.data.param.uniform.Size
import com.cyretro.c.amis.data.param.uniform.Uniform
import com.cyretro.c.amis.data.param.uniform.UniformProcess
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.uniform.adapter.UniformAdapter
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.edituniform.EditUniformFragment

class DetailUniformFragment : BaseFragment<DetailUniformPresenter>(),
    IDetailUniformContact.IDetailUniformView {
    /**
     * Set by newInstance. Its sendRequest is checked first in bindFirstBlock, its uniformID and
     * uniformPeriodID are fallbacks for the lookup id, and its uniformID is sent in
     * registerUpdate.
     */
    private var uniformProcess: UniformProcess = UniformProcess()
    /**
     * Replaced on every load, even by null. Readers fall back to an empty MasterData when
     * masterData is missing.
     */
    var detailUniform: DetailUniformProcess? = DetailUniformProcess()
    /**
     * Called only after the presenter reports a successful register or update, just before the
     * screen is popped.
     */
    private var consumer: (() -> Unit)? = null
    /**
     * The same list instance is handed to UniformAdapter. The edit callback changes its elements
     * in place so the rows can be refreshed, and registerUpdate serializes it.
     */
    var items: ArrayList<Uniform>? = ArrayList()
    var uniformAdapter: UniformAdapter? = null
    /**
     * Starts true. Only bindFirstBlock changes it, and only ever to false, for an expired or
     * locked registration. It is passed to EditUniformFragment when an item is tapped.
     */
    var canEdit: Boolean = true
    /**
     * Rebuilt on each item tap from that item's size JSON.
     */
    var listSize: ArrayList<Size> = ArrayList()
    /**
     * When not null, it takes first place as the lookup id. If the loaded record has no master
     * data, the whole activity is finished instead of just popping this fragment.
     */
    var idFromNoty: Int? = null

    /**
     * khởi tạo fragment
     */
    override fun initView(view: View) {
        // Any exception thrown during setup is passed to handleException instead of crashing the
        // screen.
        try {
            /*nestScrollview cuộn mượt hơn*/
            requireView().findViewById<NestedScrollView>(R.id.nested).isNestedScrollingEnabled = false
            /*load lần đầu*/
            getDetail()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * @param uniformProcess quy trình đồng phục
         * @param consumer gọi khi đăng ký/cập nhật thành công
         */
        fun newInstance(
            idFromNoty: Int? = null,
            uniformProcess: UniformProcess = UniformProcess(), consumer: (() -> Unit)? = null
        ) = DetailUniformFragment().apply {
            this.uniformProcess = uniformProcess
            this.consumer = consumer
            this.idFromNoty=idFromNoty
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_uniform
    }

    override fun getPresenter(): DetailUniformPresenter {
        return DetailUniformPresenter(this, compositeDisposable)
    }

    /**
     * Bind khối thông tin
     */
    @SuppressLint("SetTextI18n")
    private fun bindFirstBlock() {
        try {
            val master = detailUniform?.masterData ?: MasterData()
            // The status used is the first non-null of uniformProcess.sendRequest,
            // master.sendRequest and master.registerStatus. A value of 2 goes to the locked else
            // branch. If all three are null, null != 2 holds and the open branch below runs.
            if ((uniformProcess.sendRequest ?: master.sendRequest
                ?: master.registerStatus) != 2
            ) {
                // Only 1 (not registered) and 2 (registered) are handled. Any other value,
                // including null, leaves the status label and buttons as the layout defines them,
                // and canEdit is unchanged.
                when (master.statusRegisterID) {
                    1 -> {
                        /*chưa đky*/
                        if (master.isExpired == false) {
                            /*đang mở đky*/
                            requireView().findViewById<TextView>(R.id.tvStatus).text =
                                getString(R.string.waiting_register_uniform)
                            requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(
                                requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                    R.color.color_blue_background
                                )
                            )
                            requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                                requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                    R.color.calendar_hours
                                )
                            )
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                                View.VISIBLE
                        } else {
                            /*quá hsd*/
                            requireView().findViewById<TextView>(R.id.tvStatus).text =
                                getString(R.string.expired_register_uniform)
                            requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(
                                requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                    R.color.color_bg_process
                                )
                            )
                            requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                                requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                    R.color.textColorCancelProcess
                                )
                            )
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                                View.GONE
                            canEdit = false
                        }
                    }
                    2 -> {
                        /*đã đky*/
                        requireView().findViewById<TextView>(R.id.tvStatus).text =
                            getString(R.string.registered_uniform)
                        requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(
                            requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                R.color.color_green_background
                            )
                        )
                        requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                            requireView().findViewById<TextView>(R.id.tvStatus).context.getColor(
                                R.color.text_green_background
                            )
                        )
                        // Same rule as above: a null isExpired counts as closed, so the buttons
                        // hide and canEdit becomes false.
                        if (master.isExpired == false) {
                            /*đang mở đky thì chỉ đc edit*/
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                                View.GONE
                            canEdit = false
                        }
                    }
                }
            } else {
                // In the locked branch, registered records show the green registered label and all
                // others show the expired label. Both cases hide the buttons and set canEdit to
                // false.
                if (master.statusRegisterID == 2) {
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        getString(R.string.registered_uniform)
                    requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(
                        requireContext().getColor(
                            R.color.color_green_background
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        requireContext().getColor(
                            R.color.text_green_background
                        )
                    )
                    requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                        View.GONE
                    canEdit = false
                } else {
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        getString(R.string.expired_register_uniform)
                    requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(
                        requireContext().getColor(
                            R.color.color_bg_process
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        requireContext().getColor(
                            R.color.textColorCancelProcess
                        )
                    )
                    requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility =
                        View.GONE
                    canEdit = false
                }
            }
            /*Bind tên đồng phục*/
            requireView().findViewById<TextView>(R.id.tvNameContent).text =
                master.distributionUniformName ?: master.uniformPeriodName
                        ?: "--"

            /*Bind kỳ/năm đky*/
            if (master.period != null && master.year != null) {
                requireView().findViewById<TextView>(R.id.tvPeriodContent).text =
                    requireContext().getString(R.string.period_uniform) + " " + master.period + " - " +
                            requireContext().getString(R.string.year_uniform) + " " + master.year
            } else if (master.period == null) {
                if (master.year == null) {
                    requireView().findViewById<TextView>(R.id.tvPeriodContent).text = "--"
                } else {
                    requireView().findViewById<TextView>(R.id.tvPeriodContent).text =
                        requireContext().getString(R.string.year_uniform) + " " + master.year
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvPeriodContent).text =
                    requireContext().getString(R.string.period_uniform) + " " + master.period
            }

            /*Hạn đky*/
            requireView().findViewById<TextView>(R.id.tvTime).text =
                DateTimeUtil.convertDateTime(master.registrationDeadline ?: "", "dd/MM/yyyy HH:mm")

            // statusRegisterID 1 gives the send label and any other value gives the update label.
            // The confirm click handler compares against this exact text to pick its dialog
            // message, so the two must use the same string resource.
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).text =
                if (master.statusRegisterID == 1) requireContext().getString(R.string.send_request_uniform)
                else requireContext().getString(R.string.update_uniform)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Bind khối danh sách
     */
    private fun bindSecondBlock() {
        try {
            // Each load points items at the new dataUniform list and builds a new adapter, so
            // edits from a previous load are dropped on refresh.
            items = detailUniform?.dataUniform ?: ArrayList()
            requireView().findViewById<RecyclerView>(R.id.rvUniform).layoutManager =
                LinearLayoutManager(requireContext())
            uniformAdapter = UniformAdapter(items ?: ArrayList<Uniform>()) {
                val position: Int? = items?.indexOf(it)
                // The norm flag comes from isOverNorm when the common helper's mode check is true,
                // otherwise from isAllowedNorm. Either counts as true only when it equals 1.
                val isOverNorm: Boolean = if (MISACommon.isMisa()) {
                    if ((detailUniform?.masterData
                            ?: MasterData()).isOverNorm == 1
                    ) true else false
                } else {
                    if ((detailUniform?.masterData
                            ?: MasterData()).isAllowedNorm == 1
                    ) true else false
                }
                // The tapped item's size field is a JSON string of Size objects. A null field is
                // parsed as an empty string, and a null parse result becomes an empty list.
                listSize = MISACommon.convertJsonToList(
                    items?.get(position ?: 0)?.size ?: "",
                    object : TypeToken<ArrayList<Size>>() {}.type
                ) ?: ArrayList()
                // The edit screen gets the tapped item, its sizes, canEdit, the norm flag, and
                // whether size and quantity may be registered (each true only when the master
                // value is 1). Its callback receives the edited Uniform.
                navigator.addFragment(
                    R.id.flRootUniform,
                    EditUniformFragment.newInstance(
                        it,
                        listSize, canEdit, isOverNorm,
                        (detailUniform?.masterData
                            ?: MasterData()).isRegisterSize == 1,
                        (detailUniform?.masterData
                            ?: MasterData()).isRegisterQuantity == 1
                    ) {
                        /*cập nhật thông tin giao dịch*/
                        for (item in items ?: ArrayList<Uniform>()) {
                            if (!MISACommon.isMisa()
                            ) {
                                if (item?.employeeAllocationUniformID == it.employeeAllocationUniformID) {
                                    item?.quantity = it.quantity
                                    item?.sizeID = it.sizeID
                                    item?.sizeName = it.sizeName
                                    item?.note = it.note
                                    // indexOf finds the first element equal to item, and that row
                                    // is the one redrawn.
                                    uniformAdapter?.notifyItemChanged(items?.indexOf(item) ?: -1)
                                }
                            } else {
                                if (item?.uniformEmployeeDetailID == it.uniformEmployeeDetailID) {
                                    item?.quantity = it.quantity
                                    item?.sizeID = it.sizeID
                                    item?.sizeName = it.sizeName
                                    item?.note = it.note
                                    item?.uniformPeriodID = it.uniformPeriodID
                                    uniformAdapter?.notifyItemChanged(items?.indexOf(item) ?: -1)
                                }
                            }
                        }
                    }
                )
            }
            requireView().findViewById<RecyclerView>(R.id.rvUniform).adapter = uniformAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy chi tiết đồng phục
     */
    private fun getDetail() {
        // Example: with idFromNoty null, uniformID null and uniformPeriodID 7, the request uses 7.
        try {
            /*lấy theo thông báo, đồng phục hoặc kỳ ĐK*/
            mPresenter.getDetailUniformProcess(
                idFromNoty ?: uniformProcess.uniformID ?: uniformProcess.uniformPeriodID
                ?: 0
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo listener
     */
    private fun initListener() {
        try {
            // Attaching a listener makes the root clickable, so taps on empty areas are used up
            // here and do not pass to views under this fragment.
            requireView().findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
                /*select rỗng*/
            }
            // The dialog message is chosen by comparing the button text set in bindFirstBlock with
            // the send label: a match asks to confirm sending, and anything else asks to confirm
            // the update.
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
                /*xác nhận đky*/
                val body =
                    if (requireView().findViewById<AppCompatButton>(R.id.btnConfirm).text == requireContext().getString(
                            R.string.send_request_uniform
                        )
                    ) {
                        R.string.dialog_confirm_send
                    } else {
                        R.string.dialog_confirm_update
                    }
                // Only the confirm action runs registerUpdate. Cancelling just closes the dialog.
                ModernDialogConfirm.newInstance(mActivity.getString(body),
                    mActivity.getString(R.string.notification), mActivity.getString(R.string.confirm),
                    mActivity.getString(R.string.string_cancel_lower),
                    {
                        /*đồng ý*/
                        registerUpdate()
                    })
                    .show(childFragmentManager)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }

            // A pull to refresh reloads the record. The spinner is stopped in
            // getDetailUniformProcessSuccess.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).setOnRefreshListener {
                getDetail()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Đồng ý đồng phục
     */
    private fun registerUpdate() {
        try {
            // Builds fresh Uniform objects that carry only the seven fields the request needs, and
            // sends them as a JSON string in the data field.
            val listUniform = ArrayList<Uniform>()
            listUniform.addAll(items?.map { data ->
                Uniform(
                    employeeAllocationUniformID = data?.employeeAllocationUniformID,
                    note = data?.note,
                    quantity = data?.quantity,
                    sizeID = data?.sizeID,
                    sizeName = data?.sizeName,
                    uniformEmployeeDetailID = data?.uniformEmployeeDetailID,
                    uniformPeriodID = data?.uniformPeriodID
                )
            } ?: ArrayList())
            // Two request shapes are used. Outside the helper's mode, the request carries
            // distributionUniformName. In it, the request carries uniformPeriodName instead. Both
            // take uniformID from uniformProcess, not from idFromNoty.
            if (!MISACommon.isMisa()) {
                mPresenter.regisUpdateUniformProcess(
                    RegisterUniformParam(
                        uniformEmployeeID = detailUniform?.masterData?.uniformEmployeeID,
                        uniformID = uniformProcess.uniformID,
                        distributionUniformName = detailUniform?.masterData?.distributionUniformName,
                        employeeID = detailUniform?.masterData?.employeeID,
                        data = listUniform.toJson()
                    )
                )
            } else {
                mPresenter.regisUpdateUniformProcess(
                    RegisterUniformParam(
                        uniformEmployeeID = detailUniform?.masterData?.uniformEmployeeID,
                        uniformID = uniformProcess.uniformID,
                        employeeID = detailUniform?.masterData?.employeeID,
                        data = listUniform.toJson(),
                        uniformPeriodName = detailUniform?.masterData?.uniformPeriodName
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getDetailUniformProcessSuccess(detailUniformProcess: DetailUniformProcess?) {
        try {
            // The refresh indicator is cleared first, so it stops even when the record turns out
            // to be invalid.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).isRefreshing = false
            detailUniform = detailUniformProcess
            // A null response or missing masterData is treated as an invalid uniform. A toast is
            // shown and the screen closes instead of binding empty data.
            if (detailUniform?.masterData != null) {
                bindFirstBlock()
                bindSecondBlock()
            } else {
                MISACommon.showToastError(
                    requireContext(),
                    getString(R.string.invalid_uniform)
                )
                /*mở từ thông báo thì đóng màn hình*/
                if(idFromNoty!=null) activity?.finish()
                else navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun regisUpdateUniformProcessSuccess(isSuccess: Boolean) {
        try {
            // On success, the caller's consumer runs before this screen is popped. On failure, a
            // generic error dialog is shown and the user stays here with their edits.
            if (isSuccess) {
                consumer?.invoke()
                navigator.popFragment()
            } else {
                ModernDialogInfo.newInstance(null,
                    mActivity.getString(R.string.ApplicationError)).show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

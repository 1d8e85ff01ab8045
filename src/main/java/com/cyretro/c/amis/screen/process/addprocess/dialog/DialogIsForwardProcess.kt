/*
 * A bottom sheet for approving or forwarding a process step, where the user sees the next steps
 * with their assignees, writes a note and confirms. Callers build it through newInstance, which
 * stores the step data and three callbacks in fields; onViewCreated then calls initEvent, which
 * wires the buttons, fills the list of next steps and fetches users for some executor types. The
 * confirm button stays disabled until a next step has an assignee, either present from the start
 * or written in later by the user lookup or the previous-step copy. On confirm the trimmed note
 * and the same ResponseNextStep object, changed in place, go to mConsumer.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_is_forward_process.*

class DialogIsForwardProcess : BottomSheetDialogFragment() {

    // Compared with ActionExecutionEnum.Approved.value to choose the approve texts; any other
    // value, including null, gives the forward texts.
    var type: Int? = null
    // Its processStepID selects which StepExecution entries count as suggestions for later steps.
    var currentProcessStepVersion: NextStepData? = null
    // Holds the next steps; this dialog writes executor details into it in place, and the same
    // object goes to mConsumer.
    var responseNextStep: ResponseNextStep? = null
    var listStepExecution: ArrayList<StepExecution> = arrayListOf()
    // Called when the user taps a next step whose executor type is neither DirectorManagerment nor
    // SelectFromPreviousStep.
    var clickChooseMember: ((NextStepData) -> Unit)? = null
    var clickChooseSuggest: ((StepExecution) -> Unit)? = null
    // Receives the trimmed note and the ResponseNextStep once the assignee check passes.
    var mConsumer: ((String, ResponseNextStep) -> Unit)? = null
    private var adapter: ChoosePersonForwardAdapter? = null
    private var multiTypeAdapter: MultiTypeAdapter? = null
    // Holds the user lookups so onDestroyView can dispose of any still pending.
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists here because a DialogFragment creates it before inflating its
        // view; peekHeight is set to the full screen height.
        val bottomSheet = dialog as? BottomSheetDialog
        bottomSheet?.behavior?.peekHeight = bottomSheetDialogDefaultHeight
        return inflater.inflate(R.layout.dialog_is_forward_process, container, false)
    }

    /**
     * Hiển thị bàn phím tự động
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: listeners and adapters are set up first, then the texts from type, and
        // focus is cleared last so the sheet opens scrolled to the top.
        super.onViewCreated(view, savedInstanceState)
        try {
            MISACommon.showKeyboardWithEditText(etNotes)
            initEvent()
            when (type) {
                ActionExecutionEnum.Approved.value -> {
                    tvTitleDialog.text = getString(R.string.agree)
                    tvTitle.text = getString(R.string.send_from_step_process)
                    tvArgee.text = getString(R.string.agree)
                }
                else -> {
                    tvTitleDialog.text = getString(R.string.forward)
                    tvTitle.text = getString(R.string.return_next_process)
                    tvArgee.text = getString(R.string.forward)
                }
            }
            etNotes.clearFocus()
            nestedScrollView.fullScroll(View.FOCUS_UP)
            nestedScrollView.scrollTo(0, 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Screen height in pixels; when context is null the metrics stay unset and the value is 0.
    private val bottomSheetDialogDefaultHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    // Asks for the first page of ten users for the cached user, with executor type 3 when the step
    // has no executor. On success the list goes into every adapter step with the same
    // processStepID, and the confirm button is enabled only when the list is not empty.
    private fun getData(data: NextStepData) {
        val paramsCAB = CustomParamCAB(
            userID = AppPreferences.cacheUser.userID
        )
        val baseParamCAB = BaseParamCAB(
            customParam = paramsCAB,
            sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
            pageIndex = 1,
            pageSize = 10
        )
        val service = ServiceRetrofit.newInstance().getUsersByOption(
            baseParamCAB,
            data.executor?.executorType ?: 3
        )
        BaseModel().async(compositeDisposable, service, object :
            ICallbackResponse<ArrayList<ProcessEmployee>> {
            override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                adapter?.listStep?.forEach {
                    if (data.processStepID == it.processStepID) {
                        it.executor?.executorDetail = response
                    }
                }
                if (!response.isNullOrEmpty()) {
                    tvArgee?.apply { isEnabled = true; alpha = 1f }
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onFail(error: String?) {
            }
        })
    }


    /**
     * Ẩn bàn phím
     */
    private fun hideSoftKeyboard() {
        // The keyboard is hidden only while the input method is accepting text, using the window
        // token of the view that has focus.
        val imm =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm?.isAcceptingText == true) { // verify if the soft keyboard is open
            val v = requireActivity().currentFocus
            imm.hideSoftInputFromWindow(v?.windowToken, 0)
        }
    }

    /**
     * Khai bao su kien
     */
    private fun initEvent() {
        try {
            // Each touch hides the keyboard after 500 ms; returning false leaves the touch for
            // child views.
            lnParent.setOnTouchListener { _, _ ->
                val handler = Handler()
                handler.postDelayed({
                    hideSoftKeyboard()
                }, 500)
                false
            }
            tvCancel.onClick {
                dismissAllowingStateLoss()
            }
            // Danh sach buoc goi y chon nguoi thuc hien tu buoc hien tai
            val listStepSuggest = ArrayList<StepExecution>()
            // An entry is a suggestion when it may suggest an executor and its source step is the
            // current step. A duplicate is skipped only when its step ID is already collected and
            // also appears among the next steps; otherwise it is added again.
            listStepExecution.filter {
                it.executor?.suggestFromProcessStepID == currentProcessStepVersion?.processStepID
                        && it.executor?.IsAllowSuggestExecutor == true
            }.forEach { item ->
                if (listStepSuggest.firstOrNull { d -> d.processStepID == item.processStepID } != null
                    && responseNextStep?.nextStepData?.firstOrNull { d -> d.processStepID == item.processStepID } != null
                ) {
                    return@forEach
                }
                listStepSuggest.add(item)
            }
            ivClose.onClick {
                dismissAllowingStateLoss()
            }
            // When the assignee check fails, a toast is shown and the sheet stays open.
            tvArgee.onClick {
                if (ProcessCommon.checkValidateChoosePeopleAfter(
                        listStepSuggest,
                        responseNextStep
                    )
                ) {
                    responseNextStep?.apply {
                        mConsumer?.invoke(etNotes.text.toString().trim(), this)
                    }
                    dismissAllowingStateLoss()
                } else {
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.process_not_choose_implement)
                    )
                }
            }
            // At first the button is enabled only when the first next step's first executor has a
            // non-empty userID.
            val guidExecutorPerson =
                responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.userID
            tvArgee.alpha = if (guidExecutorPerson.isNullOrEmpty()) 0.5f else 1f
            tvArgee.isEnabled = !guidExecutorPerson.isNullOrEmpty()
            rcvNextProcess.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = ChoosePersonForwardAdapter(
                tvTitle.text.toString(),
                responseNextStep?.nextStepData
            ) {
                // Steps of these two executor types get their assignees from this code, so their
                // taps are ignored.
                if (it.executor?.executorType != EExecutorType.DirectorManagerment.value && it.executor?.executorType != EExecutorType.SelectFromPreviousStep.value) {
                    clickChooseMember?.invoke(it)
                }
            }
            rcvNextProcess.adapter = adapter
            // DirectorManagerment steps fetch users through getData. SelectFromPreviousStep steps
            // get their assignee set at once, and the confirm button is enabled.
            responseNextStep?.nextStepData?.forEach {
                if (it.executor?.executorType == EExecutorType.DirectorManagerment.value) {
                    getData(it)
                }
                if (it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                    if (it.executor?.executorDetail.isNullOrEmpty()) {
                        it.executor?.executorDetail = arrayListOf()
                    }
                    // With no source step ID in the first detail, the cached current user becomes
                    // the assignee. Otherwise the assignees are copied from the StepExecution with
                    // that ID, which gives null when none matches.
                    if (it.executor?.executorDetail?.firstOrNull()?.processStepID.isNullOrEmpty()) {
                        it.executor?.executorDetail = arrayListOf(
                            ProcessEmployee(
                                userID = AppPreferences.cacheUser.userID,
                                fullName = AppPreferences.cacheUser.fullName
                            )
                        )
                    } else {
                        it.executor?.executorDetail =
                            listStepExecution.firstOrNull { d -> d.processStepID == it.executor?.executorDetail?.firstOrNull()?.processStepID }?.executor?.executorDetail
                    }
                    // The adapter list is looked up again by step ID so the row shows the value
                    // just set.
                    adapter?.listStep?.firstOrNull { d -> d.processStepID == it.processStepID }?.executor?.executorDetail =
                        it.executor?.executorDetail
                    tvArgee.alpha = 1f
                    tvArgee.isEnabled = true
                    adapter?.notifyDataSetChanged()
                }
            }
            if (listStepSuggest.isNotEmpty()) {
                rvChooseStepAfter.layoutManager = LinearLayoutManager(context)
                multiTypeAdapter = MultiTypeAdapter()
                multiTypeAdapter?.register(
                    StepExecution::class.java,
                    ChoosePeopleStepAfterDelegate {
                        clickChooseSuggest?.invoke(it)
                    })
                // The first next step is left out of the suggestions, since it is already shown in
                // the main list.
                multiTypeAdapter?.items = listStepSuggest.filter {
                    it.processStepID != responseNextStep?.nextStepData?.firstOrNull()?.processStepID
                }
                rvChooseStepAfter.adapter = multiTypeAdapter
                lnChooseStepAfter.visible()
            } else {
                lnChooseStepAfter.gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Values are stored in fields rather than in the arguments bundle; a null
         * listStepExecution becomes an empty list.
         */
        fun newInstance(
            type: Int?, currentProcessStepVersion: NextStepData?,
            responseNextStep: ResponseNextStep?,
            listStepExecution: ArrayList<StepExecution>?,
            clickChooseMember: ((NextStepData) -> Unit)? = null,
            clickChooseSuggest: ((StepExecution) -> Unit)? = null,
            mConsumer: ((String, ResponseNextStep) -> Unit)? = null
        ): DialogIsForwardProcess {
            val fmForwardProcess = DialogIsForwardProcess()
            fmForwardProcess.type = type
            fmForwardProcess.currentProcessStepVersion = currentProcessStepVersion
            fmForwardProcess.responseNextStep = responseNextStep
            fmForwardProcess.listStepExecution = listStepExecution ?: arrayListOf()
            fmForwardProcess.clickChooseMember = clickChooseMember
            fmForwardProcess.clickChooseSuggest = clickChooseSuggest
            fmForwardProcess.mConsumer = mConsumer
            return fmForwardProcess
        }
    }

    override fun onDestroyView() {
        // Disposes of pending user lookups so their callbacks do not reach views after the view is
        // destroyed.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}

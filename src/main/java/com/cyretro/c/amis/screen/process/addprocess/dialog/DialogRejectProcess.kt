/*
 * Bottom sheet that collects a reason and lets the user pick a step, then hands the trimmed reason
 * and the ResponseNextStep to mConsumer when the reject button is tapped. newInstance fills the
 * public fields before the sheet is shown. onViewCreated sets the titles, then initEvent reshapes
 * responseNextStep.nextStepData according to nextStepStatus and builds the adapter over that same
 * list. Under Force with several next steps, getData loads users and writes them into the
 * adapter's matching entries. checkVisibleReject keeps the reject button enabled only while the
 * reason is non-empty, but a successful getData also enables it.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.hideKeyboard
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.IApiService
import com.cyretro.c.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class DialogRejectProcess : BottomSheetDialogFragment() {
    /**
     * Executed steps. Under Force with at most one next step, the executor is copied from the
     * entry whose processStepID matches the first next step.
     */
    var listStep: ArrayList<StepExecution>? = null
    var mTitle: String? = null
    var responseNextStep: ResponseNextStep? = null
    /**
     * Called by the adapter's row click only when the filter in initEvent lets the row through.
     */
    var clickChooseStep: ((nextStep: NextStepData) -> Unit)? = null
    /**
     * Receives the trimmed reason. It is never called while responseNextStep is null.
     */
    var mConsumer: ((reason: String, responseNextStep: ResponseNextStep) -> Unit)? = null
    var adapter: ChoosePerformerBackAdapter? = null
    /**
     * Holds the getData requests so onDestroyView can drop them.
     */
    private val compositeDisposable = CompositeDisposable()
    companion object {
        // Values are kept only in fields and not in a Bundle, so an instance the system recreates
        // starts with all of them null.
        fun newInstance(
            listStep: ArrayList<StepExecution>? = null,
            title: String? = null,
            responseNextStep: ResponseNextStep?,
            clickChooseStep: ((nextStep: NextStepData) -> Unit)? = null,
            mConsumer: ((reason: String, responseNextStep: ResponseNextStep) -> Unit)? = null
        ): DialogRejectProcess {
            val moreAction = DialogRejectProcess()
            moreAction.listStep = listStep
            moreAction.mTitle = title
            moreAction.responseNextStep = responseNextStep
            moreAction.clickChooseStep = clickChooseStep
            moreAction.mConsumer = mConsumer
            return moreAction
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is built, which is why it is set here rather
        // than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight =
            getBottomSheetDialogDefaultHeight()
        return inflater.inflate(
            R.layout.dialog_reject_process,
            container,
            false
        )
    }

    /**
     * Returns the full display height, so the sheet peeks at screen height. If there is no
     * activity, the metrics stay at their defaults and this returns 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displaymetrics = DisplayMetrics()
        val activity: Activity? = context as Activity?
        activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrics)
        return displaymetrics.heightPixels
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Opens the keyboard on the reason field as soon as the sheet appears.
            MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etReason))
            // Touching the root clears focus, and the focus listener then hides the keyboard.
            // Returning false lets the touch carry on.
            view.setOnTouchListener { _, _ ->
                requireView().findViewById<EditText>(R.id.etReason).clearFocus()
                false
            }
            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = mTitle
            // The reject button shows the same text as the heading.
            requireView().findViewById<TextView>(R.id.tvReject).text = mTitle
            initEvent()
            // Runs after initEvent to set the starting state. The reason starts empty, so the
            // button starts disabled at half opacity.
            checkVisibleReject()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onDestroyView() {
        // Disposes pending requests so their callbacks stop once the view is gone.
        compositeDisposable.clear()
        super.onDestroyView()
    }


    /**
     * For example, typing "a" enables the button at alpha 1, and deleting it disables the button
     * at alpha 0.5. Text made only of spaces counts as non-empty here, even though mConsumer later
     * receives it trimmed.
     */
    private fun checkVisibleReject() {
        try {
            if (requireView().findViewById<EditText>(R.id.etReason).text.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvReject).isClickable = true
                requireView().findViewById<TextView>(R.id.tvReject).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvReject).alpha = 1f
            } else {
                requireView().findViewById<TextView>(R.id.tvReject).isClickable = false
                requireView().findViewById<TextView>(R.id.tvReject).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvReject).alpha = .5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {

            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            // With no responseNextStep the sheet just closes and nothing is reported.
            requireView().findViewById<TextView>(R.id.tvReject).onClick {
                responseNextStep?.let {
                    mConsumer?.invoke(
                        requireView().findViewById<EditText>(R.id.etReason).getText().toString()
                            .trim(), it
                    )
                }
                dismissAllowingStateLoss()
            }

            requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs on every edit, so the button tracks the field character by character.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkVisibleReject()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Hides the keyboard whenever focus leaves, for example after a root touch or a step
            // click.
            requireView().findViewById<EditText>(R.id.etReason).onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    if (!hasFocus) {
                        view.hideKeyboard()
                    }
                }
            // Force with more than one next step: users are fetched for each step whose executor
            // is SelectFromPreviousStep. Otherwise the first next step takes the executor of the
            // matching executed step when its own type is SelectFromPreviousStep or null.
            when (responseNextStep?.nextStepStatus) {
                ENextStepStatus.Force.value -> {
                    if (responseNextStep?.nextStepData.orEmpty().size > 1)
                        responseNextStep?.nextStepData?.forEach {
                            if (it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                                getData(it)
                            }
                        }
                    else {

                        // Matches the executed step by processStepID with the first next step.
                        val cl = listStep?.firstOrNull {
                            it.processStepID ==
                                    responseNextStep?.nextStepData?.firstOrNull()?.processStepID
                        }

                        cl?.toJson()?.let { Log.e("executor", it) }
                        val executor =
                            responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorType

                        if (executor == EExecutorType.SelectFromPreviousStep.value
                            || responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorType == null) {
                            responseNextStep?.nextStepData?.firstOrNull()?.executor = cl?.executor
                        }
                    }
                }

                // Option keeps any existing steps and only adds one blank entry when the list is
                // null or empty, so the list always has one row.
                ENextStepStatus.Option.value -> {
                    if (responseNextStep?.nextStepData.isNullOrEmpty()) {
                        responseNextStep?.nextStepData = arrayListOf(NextStepData())
                    }
                }

                else -> {
                    // Any other status discards whatever steps came in and leaves a single blank
                    // entry.
                    responseNextStep?.nextStepData = arrayListOf(NextStepData())
                }
            }
            Log.e("responseNextStep", responseNextStep?.toJson() ?: "tester1")
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // A row click reaches clickChooseStep under Option, when there are several next steps,
            // or under Force when the executor is neither SelectFromPreviousStep nor
            // SpecificPerson. For example, Force with one SpecificPerson step ignores the click,
            // while Force with one step of another type passes it on.
            adapter = ChoosePerformerBackAdapter(responseNextStep?.nextStepData, responseNextStep,
                { nextStep ->
                    if (responseNextStep?.nextStepStatus == ENextStepStatus.Option.value
                        || (responseNextStep?.nextStepData.orEmpty().size > 1)
                        || (responseNextStep?.nextStepStatus == ENextStepStatus.Force.value && (nextStep.executor?.executorType != EExecutorType.SelectFromPreviousStep.value && nextStep.executor?.executorType != EExecutorType.SpecificPerson.value))
                    ) {
                        // Even after passing the filter, a row whose sortOrder is 100 is ignored
                        // under Force. Under Option this check never blocks.
                        if (nextStep.sortOrder == 100 && (responseNextStep?.nextStepStatus
                                == ENextStepStatus.Force.value)
                        ) {
                            return@ChoosePerformerBackAdapter
                        } else {
                            // Clearing focus hides the keyboard before the caller reacts to the
                            // chosen step.
                            requireView().findViewById<EditText>(R.id.etReason).clearFocus()
                            clickChooseStep?.invoke(nextStep)
                        }
                    }
                })
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests page 1 of up to 10 users for the cached user ID. The second argument is the step's
     * executor type.
     */
    private fun getData(nextStep: NextStepData) {
        val service: IApiService = ServiceRetrofit.newInstance()
        BaseModel().async(
            compositeDisposable,
            service.getUsersByOption(
                BaseParamCAB(
                    CustomParamCAB(
                        userID = AppPreferences.cacheUser.userID
                    ),
                    pageIndex = 1,
                    pageSize = 10,
                    sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
                ),
                // executor type 3 is used when the step has none
                nextStep.executor?.executorType ?: 3,
            ),
            object : ICallbackResponse<ArrayList<ProcessEmployee>> {
                // Fills executorDetail on every adapter entry that shares this step's
                // processStepID. Several Force steps can each trigger this, and each one only
                // fills its own entries.
                override fun onSuccess(result: ArrayList<ProcessEmployee>?) {
                    adapter?.listStep?.forEach {
                        if (nextStep.processStepID == it.processStepID) {
                            it.executor?.executorDetail = result
                        }
                    }
                    // Redraws all rows because entries are changed in place.
                    adapter?.notifyDataSetChanged()
                    // The ?. calls skip these updates when the response arrives after the view is
                    // gone. The button is enabled here whatever the reason field holds.
                    view?.findViewById<TextView>(R.id.tvReject)?.isEnabled = true
                    view?.findViewById<TextView>(R.id.tvReject)?.alpha = 1f
                }

                // A failure leaves the rows without users and shows nothing.
                override fun onFail(mess: String?) {
                }
            })
    }
}

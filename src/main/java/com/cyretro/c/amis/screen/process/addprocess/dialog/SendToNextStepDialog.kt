/*
 * Shows the next steps of a process in a bottom sheet, lets the user set a performer for each, and
 * on save hands the edited ResponseNextStep to the caller. newInstance sets the data and callbacks
 * before the sheet is shown. onViewCreated reads them to build a second list of later steps the
 * user may pre-assign, wire the buttons, and fill empty performer slots from the current user, a
 * recent choice or a server lookup. Performer changes are written into the step objects and the
 * adapter's list, and the Save button is turned on or off as slots become filled.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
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
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_send_to_next_step.*

class SendToNextStepDialog : BottomSheetDialogFragment() {
    // Changed in place as performers are filled, then passed as the same object to consumer on
    // save.
    var responseNextStep: ResponseNextStep? = null
    var consumer: ((responseNextStep: ResponseNextStep) -> Unit)? = null
    private var stepExecutionList: ArrayList<StepExecution>? = null
    private var adapter: ChoosePerformerAdapter? = null
    var clickChooseMember: ((nextStepData: NextStepData) -> Unit)? = null
    var clickChooseSuggest: ((stepExecution: StepExecution) -> Unit)? = null

    private var multiTypeAdapter: MultiTypeAdapter? = null
    private val compositeDisposable = CompositeDisposable()
    // If context is null the metrics are never filled, so this returns 0.
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val display = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(display)
        return display.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    // Setting the peek height to the full screen height makes the sheet open at its full size
    // instead of partly collapsed.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_send_to_next_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val listChooseAfterStep = ArrayList<StepExecution>()
            // Anchor step for suggestions; if none has this sortOrder, the filter below matches
            // steps whose suggestFromProcessStepID is null.
            val suggestFromProcessSetp =
                stepExecutionList?.firstOrNull { it.sortOrder == 100 }
            // Keeps steps that take suggestions from the anchor step, allow suggested executors
            // and are not hidden.
            stepExecutionList?.filter {
                it.executor?.suggestFromProcessStepID == suggestFromProcessSetp?.processStepID && it.executor?.IsAllowSuggestExecutor == true && it.isHidden == false
            }?.forEach {
                // Skips a processStepID that is already in the list, so each step appears once.
                if (listChooseAfterStep.none { type -> type.processStepID == it.processStepID }) {
                    // The comparison with false also admits steps when nextStepData is null;
                    // otherwise a step that is already a next step is left out, because it is
                    // edited in the main list.
                    if (responseNextStep?.nextStepData?.none { it1 ->
                            it1.processStepID == it.processStepID
                        } != false) {
                        listChooseAfterStep.add(it)
                    }
                }
            }

            icClose.onClick {
                dismissAllowingStateLoss()
            }

            tvCancel.onClick {
                dismissAllowingStateLoss()
            }
            tvSave.onClick {

                // Saving is allowed only when ProcessCommon accepts both the suggested later steps
                // and the next steps; otherwise an error toast is shown and the sheet stays open.
                if (ProcessCommon.checkValidateChoosePeopleAfter(listChooseAfterStep, responseNextStep)) {
                    responseNextStep?.let {
                        consumer?.invoke(it);
                    }
                    dismissAllowingStateLoss()


                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.process_not_choose_implement))
                }
            }
            lnChooseStepAfter.gone()
            // Save starts disabled if any next step has no first performer with a non-empty
            // userID; the fills below may turn it back on.
            responseNextStep?.nextStepData?.forEach {
                if (it.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                    tvSave.isEnabled = false
                    tvSave.alpha = 0.5f
                }

            }
            rvData.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            // Taps on a row open member selection, except for steps whose executorType is 2.
            adapter = ChoosePerformerAdapter(responseNextStep?.nextStepData, consumer = {
                if (it.executor?.executorType != 2)

                    clickChooseMember?.invoke(it)
            })
            rvData.adapter = adapter
            // For each step, the checks run in this order: a server fetch, then the current user,
            // then the recent choice. The recent choice fills a slot only if it is still empty.
            responseNextStep?.nextStepData?.forEach {
                // Runs asynchronously; the result arrives after this loop has finished.
                if (it.executor?.executorType == EExecutorType.DirectorManagerment.value) {
                    getData(it)
                }

                // The current user becomes the only performer, replacing any list that was there.
                // The value is also copied to the adapter's matching entry so the list shows it.
                if (it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                    if (it.executor?.executorDetail.isNullOrEmpty()) {
                        it.executor?.executorDetail = arrayListOf()
                    }
                    it.executor?.executorDetail =
                        arrayListOf(
                            ProcessEmployee(
                                AppPreferences.cacheUser.userID,
                                null,
                                null,
                                null,
                                AppPreferences.cacheUser.fullName
                            )
                        )
                    adapter?.listStep?.firstOrNull { it1 -> it1.processStepID == it.processStepID }?.executor?.executorDetail =
                        it.executor?.executorDetail

                    // This turns Save back on even if an earlier step without a performer turned
                    // it off.
                    tvSave.isEnabled = true
                    tvSave.alpha = 1f
                    adapter?.notifyDataSetChanged()
                }
                // Fills the slot only when it is still empty, so it does not replace a performer
                // set just above.
                if (it.peopleChosenRecent != null) {
                    if (it.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                        it.executor?.executorDetail = arrayListOf()
                        it.executor?.executorDetail?.add(it.peopleChosenRecent!!)
                        tvSave.isEnabled = true
                        tvSave.alpha = 1f
                        adapter?.listStep?.firstOrNull { it1 -> it1.processStepID == it.processStepID }?.executor?.executorDetail =
                            it.executor?.executorDetail
                        adapter?.notifyDataSetChanged()
                    }
                }




            }
            // The later-step section is shown only when there are suggestions left.
            if (listChooseAfterStep.isNotEmpty()) {
                view.findViewById<RecyclerView>(R.id.rvChooseStepAfter).layoutManager = LinearLayoutManager(context)
                multiTypeAdapter = MultiTypeAdapter()
                multiTypeAdapter?.register(
                    StepExecution::class.java,
                    ChoosePeopleStepAfterDelegate(
                        consumer = {
                            clickChooseSuggest?.invoke(it)
                        }
                    )
                )
                // Leaves out the step that has the same ID as the first next step. For example, if
                // that ID is A, the items [A, B] become [B].
                multiTypeAdapter?.items = listChooseAfterStep.filter { itStep ->
                    itStep.processStepID != responseNextStep?.nextStepData?.firstOrNull()?.processStepID
                } as ArrayList<StepExecution>
                view.findViewById<RecyclerView>(R.id.rvChooseStepAfter).adapter = multiTypeAdapter
                lnChooseStepAfter.visible()
            } else {
                lnChooseStepAfter.gone()
            }
        } catch (e: Exception) {
            // Any setup error ends setup at that point, so the view may be left partly configured.
            MISACommon.handleException(e)
        }

    }

    // Loads up to 10 users from the first page for this step's executor type, with 3 used when
    // there is none. The result replaces the performers of the matching step in the adapter.
    private fun getData(it: NextStepData) {
        val customParam = CustomParamCAB(userID = AppPreferences.cacheUser.userID )

        val paramSearchOb = BaseParamCAB(
            customParam = customParam,
            pageIndex = 1,
            pageSize = 10,
            sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
        )
        val observable = ServiceRetrofit.newInstance().getUsersByOption(
            paramSearchOb,
            it.executor?.executorType ?: 3
        )

        BaseModel().async(compositeDisposable, observable, object :
            ICallbackResponse<ArrayList<ProcessEmployee>> {
            override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                // Ignores responses that arrive after the view is gone, because the synthetic
                // views would not exist.
                if (view == null) return
                adapter?.listStep?.forEach { dataStep ->
                    if (it.processStepID == dataStep.processStepID) {
                        // A null response also replaces the existing performers with null.
                        dataStep.executor?.executorDetail = response

                    }
                }
                adapter?.notifyDataSetChanged()
                // An empty or null result leaves Save in whatever state it was in.
                if(response?.isNotEmpty() == true) {
                    tvSave.isEnabled = true
                    tvSave.alpha = 1f
                }
            }

            // On failure the performers and the Save state stay as they were.
            override fun onFail(error: String?) {

            }
        })
    }


    override fun onDestroyView() {
        // clear cancels pending requests so their callbacks do not run on a destroyed view, and
        // the container stays usable if the view is created again.
        compositeDisposable.clear()
        super.onDestroyView()

    }

    companion object {
        /**
         * The data and callbacks are set as fields on the new instance, not placed in fragment
         * arguments.
         */
        fun newInstance(
            stepExecutionList: ArrayList<StepExecution>?,
            responseNextStep: ResponseNextStep?,
            clickChooseMember: ((nextStepData: NextStepData) -> Unit)? = null,
            clickChooseSuggest: ((stepExecution: StepExecution) -> Unit)? = null,
            consumer: ((responseNextStep: ResponseNextStep)
            -> Unit)? = null


        ) = SendToNextStepDialog().apply {
            this.stepExecutionList = stepExecutionList
            this.responseNextStep = responseNextStep
            this.clickChooseMember = clickChooseMember
            this.clickChooseSuggest = clickChooseSuggest
            this.consumer = consumer
        }
    }
}

/*
 * Lists the process steps a user can move back to, plus a final end-process row, and reports the
 * chosen step through the consumer callback. initView runs initEvent, then mapData, then appends
 * an empty NextStepData (null step ID, the end row), then initRecyclerView. The list must be
 * complete before the default selection is applied and the adapter is attached. mapData copies the
 * active flag and executor from stepExecution onto processStepVersion by index, then collects
 * versions until the first active one. Picking a row leaves only that row selected, calls the
 * consumer and closes the screen with a back press.
 */
package com.cyretro.c.amis.screen.process.addprocess.backstep

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.extensions.onClick

class BackStepProcessFragment(
    val mData: DetailProcessResponse? = null, val currentStep: NextStepData? = null,
    val consumer: (NextStepData) -> Unit
) :
    BaseFragment<BackStepProcessPresenter>(),
    IBackStepProcessContact.IBackStepProcessView {

    /**
     * Each call builds a new presenter.
     */
    override fun getPresenter(): BackStepProcessPresenter = BackStepProcessPresenter(this, compositeDisposable)
    override fun getLayoutId(): Int = R.layout.fragment_back_step_process
    /**
     * listStep is filled by mapData and initView, and it is the same list handed to the adapter as
     * its items.
     */
    val adapter = MultiTypeAdapter()
    val listStep = arrayListOf<NextStepData>()

    private fun initEvent() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(context)
            adapter.register(
                NextStepData::class.java,
                BackStepProcessDelegate {
                    // All items are cleared first so that exactly one ends up selected.
                    adapter.items.filterIsInstance<NextStepData>().forEach {
                        it.isSelect = false
                    }
                    it.isSelect = true
                    consumer.invoke(it)
                    mActivity.onBackPressed()
                }
            )
            // With no preselected row, the last entry is selected by default, which is the end row
            // appended in initView.
            if (!listStep.any {
                    it.isSelect
                }) {
                listStep.lastOrNull()?.isSelect = true
            }
            adapter.items = listStep
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun mapData() {
        try {
            // The entries are paired purely by position, so stepExecution[i] updates
            // processStepVersion[i].
            mData?.stepExecution?.forEachIndexed { index, stepExecution ->
                mData.processStepVersion?.get(index)?.isActive = stepExecution.isActive
                mData.processStepVersion?.get(index)?.executor = stepExecution.executor
            }
            // Only steps before the first active one can be returned to
            mData?.processStepVersion?.forEachIndexed { _, data ->
                if (data.isActive == true) {
                    // This is a non-local return, so it exits mapData itself and not just this
                    // iteration. For versions [A, B(active), C], only A is added.
                    return
                }
                if (currentStep?.processStepID == data.processStepID) {
                    data.isSelect = true
                }
                // A version with a null step ID is preselected when there is no current step or
                // the current step has a null ID.
                if ((currentStep?.processStepID == null && data.processStepID == null) || (currentStep == null && data.processStepID == null)) {
                    data.isSelect = true
                }
                listStep.add(data)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initEvent()
            mapData()
            // An empty NextStepData has a null processStepID, which the delegate draws as the
            // end-process row.
            listStep.add(NextStepData())
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This view overrides onFail with an empty body, so the call has no effect here.
     */
    override fun onFail() {
    }
}

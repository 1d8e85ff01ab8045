/*
 * Shows a bottom sheet where the user agrees to a process step, types an optional note, and sees
 * the next steps with their performers. newInstance stores the step data and two callbacks in
 * fields. onCreateView sizes and inflates the sheet. onViewCreated opens the keyboard on the note
 * field and calls initEvent. initEvent wires the buttons, builds the adapter, then fills
 * performers for each next step: it fetches users over the network for director-type steps and
 * sets the cached current user for select-from-previous steps. Network work is tracked in
 * viewDisposables, which onDestroyView clears.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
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
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

/**
 *@description Hộp thoại đồng ý và thêm bước tiếp theo
 */
class DialogAgreeProcess : BottomSheetDialogFragment() {
    /**
     * Feeds the adapter's list and is the value passed to mConsumer on agree; when null, agree
     * only dismisses and the adapter gets null data.
     */
    var responseNextStep: ResponseNextStep? = null
    /**
     * Created in initEvent and read later from the getData callback, so every use is null-safe.
     */
    private var adapter: ChoosePerformerAdapter? = null
    var clickChooseMember: ((nextStep: NextStepData) -> Unit)? = null
    /**
     * Receives the trimmed note text and responseNextStep when the user agrees.
     */
    var mConsumer: ((note: String, ResponseNextStep) -> Unit)? = null
    /**
     * Gets one CompositeDisposable per getData call; clearing it when the view is destroyed stops
     * pending requests from updating the adapter of a dead view.
     */
    private val viewDisposables = CompositeDisposable()

    companion object {
        /**
         * Tạo đối tượng DialogAgreeProcess mới
         */
        fun newInstance(
            responseNextStep: ResponseNextStep?,
            clickChooseMember: ((nextStep: NextStepData) -> Unit)? = null,
            mConsumer: ((note: String, ResponseNextStep) -> Unit)? = null
        ): DialogAgreeProcess {
            val dialogProcess = DialogAgreeProcess()
            dialogProcess.responseNextStep = responseNextStep
            dialogProcess.clickChooseMember = clickChooseMember
            dialogProcess.mConsumer = mConsumer
            return dialogProcess
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Thiết lập giao diện bottom sheet
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The safe cast leaves the peek height unchanged if the dialog is not a BottomSheetDialog.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.behavior?.peekHeight =
            bottomSheetDialogDefaultHeight

        // The peek height was set to the full screen height, so the sheet first opens as tall as
        // its content allows.
        return inflater.inflate(R.layout.dialog_final_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Hiển thị bàn phím và khởi tạo sự kiện click
            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNotes))
            initEvent()
        } catch (ex: Exception) {
            // Ghi lại lỗi
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy chiều cao mặc định của bottom sheet
     */
    private val bottomSheetDialogDefaultHeight: Int
        get() {
            // A fresh DisplayMetrics has zero fields, so a null context yields a height of 0.
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    override fun onDestroyView() {
        // Cleared before super so no request callback runs after the view goes away.
        viewDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Lấy dữ liệu từ API và cập nhật UI
     */
    private fun getData(nextStepData: NextStepData) {
        // Asks for the first page of 10 users, filtered by the cached user's ID, with the sort
        // value passed through unchanged.
        val param = CustomParamCAB(userID = AppPreferences.cacheUser.userID)
        val body = BaseParamCAB(
            param,
            pageIndex = 1,
            pageSize = 10,
            sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
        )
        // Each request gets its own container, registered in viewDisposables so onDestroyView
        // disposes it.
        val disposable = CompositeDisposable()
        viewDisposables.add(disposable)
        val mOriginalObservable =
            ServiceRetrofit.newInstance().getUsersByOption(body, nextStepData.executor?.executorType ?: 3)
        BaseModel().async(disposable, mOriginalObservable, object :
            ICallbackResponse<ArrayList<ProcessEmployee>> {
            // Failures are ignored and the list keeps its previous performers.
            override fun onFail(error: String?) {
            }

            override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                // Every adapter entry with the same processStepID gets the response, even when it
                // is null.
                adapter?.listStep?.forEach {
                    if (nextStepData.processStepID == it.processStepID) {
                        it.executor?.executorDetail = response
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initEvent() {
        try {
            // Khởi tạo sự kiện click cho các nút
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                // Cancel and close both dismiss without calling either callback.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).onClick {
                // The note is read at click time, so text typed after the sheet opened is
                // included; for example, "  ok " is passed as "ok".
                responseNextStep?.let { step ->
                    mConsumer?.invoke(
                        requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim(),
                        step
                    )
                }
                dismissAllowingStateLoss()
            }
            requireView().findViewById<RecyclerView>(R.id.rcvNextProcess).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Item clicks in the adapter are forwarded to clickChooseMember, if it is set.
            adapter = ChoosePerformerAdapter(responseNextStep?.nextStepData) {
                clickChooseMember?.invoke(it)
            }
            requireView().findViewById<RecyclerView>(R.id.rcvNextProcess).adapter = adapter

            // Xử lý dữ liệu cho từng bước tiếp theo
            responseNextStep?.nextStepData?.forEach {
                // Each director-type step starts its own request, so three such steps cause three
                // calls to getData.
                val isDirector =
                    it.executor?.executorType == EExecutorType.DirectorManagerment.value
                if (isDirector) {
                    getData(it)
                }

                val isSelectFromPrevious =
                    it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value
                // For this type, the step's performers are replaced by one entry built from the
                // cached user's ID and full name.
                if (isSelectFromPrevious) {
                    if (it.executor?.executorDetail.isNullOrEmpty()) {
                        it.executor?.executorDetail = ArrayList()
                    }
                    it.executor?.executorDetail = arrayListOf(
                        ProcessEmployee(
                            userID = AppPreferences.cacheUser.userID,
                            fullName = AppPreferences.cacheUser.fullName
                        )
                    )
                    // Only the first adapter entry with a matching processStepID is updated before
                    // the list is redrawn.
                    adapter?.listStep?.find { p -> it.processStepID == p.processStepID }?.executor?.executorDetail =
                        it.executor?.executorDetail
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            // Ghi lại lỗi
            MISACommon.handleException(ex)
        }
    }
}

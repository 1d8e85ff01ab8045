/*
 * A bottom sheet that collects a note and confirms a reassignment for the next steps held in a
 * ResponseNextStep. newInstance stores the titles, the response and two callbacks in plain fields.
 * onCreateView sets the sheet's peek height and inflates the layout. onViewCreated fills in the
 * titles, wires the buttons, the note watcher and the list, and sets the agree button's state. The
 * agree button is usable only while the note is non-empty and every next step has a first executor
 * with a non-empty userID.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.extensions.onClick

class DialogReassigned : BottomSheetDialogFragment() {
    var titleDialog: String? = null
    var titleNotes: String? = null
    /**
     * Receives the trimmed note and the response when agree is pressed. It is never called while
     * responseNextStep is null, but the sheet still dismisses.
     */
    var mConsumer: ((String, ResponseNextStep) -> Unit)? = null
    var responseNextStep: ResponseNextStep? = null
    /**
     * Receives each row the user picks in the list adapter, passed through unchanged.
     */
    var clickChooseMember: ((NextStepData) -> Unit)? = null

    companion object {
        /**
         * Any argument may be null; a null responseNextStep leaves the list without data and makes
         * agree only dismiss.
         */
        fun newInstance(
            tvTitleDialog: String?,
            tvNotes: String?,
            responseNextStep: ResponseNextStep?,
            clickChooseMember: ((NextStepData) -> Unit)? = null,
            mConsumer: ((String, ResponseNextStep) -> Unit)? = null
        ): DialogReassigned {
            val fragment = DialogReassigned()
            fragment.titleDialog = tvTitleDialog
            fragment.titleNotes = tvNotes
            fragment.responseNextStep = responseNextStep
            fragment.clickChooseMember = clickChooseMember
            fragment.mConsumer = mConsumer
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bottomSheetDialog = dialog
        if (bottomSheetDialog is BottomSheetDialog) {
            // Peek height equals the display height in pixels, so a 2340 px tall display gives a
            // 2340 px peek and the sheet opens at full height.
            bottomSheetDialog.behavior.peekHeight = getBottomSheetDialogDefaultHeight()
        }
        return inflater.inflate(R.layout.dialog_reassigned, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure while binding goes to MISACommon.handleException instead of propagating out
        // of the lifecycle call.
        try {
            // Shows the search keyboard 500 ms later on the main thread, only if the view still exists.
            view.postDelayed({
                try {
                    // Reads this.view at run time rather than the captured view, so nothing runs
                    // if the view was destroyed within the delay.
                    this.view?.findViewById<SearchView>(R.id.searchView)?.etSearch?.let {
                        MISACommon.showKeyboardWithEditText(it)
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 500)

            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = titleDialog
            requireView().findViewById<TextView>(R.id.tvTitle).text = titleNotes
            initEvent()
            checkVisibleAgree()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initEvent() {
        try {
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            // The note is read and trimmed at click time, so "  ok  " is passed as "ok". A note of
            // only spaces passes the enable check and arrives as an empty string.
            requireView().findViewById<TextView>(R.id.tvArgee).setOnClickListener {
                responseNextStep?.let {
                    mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim(), it)
                }
                dismissAllowingStateLoss()
            }
            // The note field gets the keyboard at once, and the delayed task above requests it for
            // the search field 500 ms later.
            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNotes))
            requireView().findViewById<EditText>(R.id.etNotes).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Re-evaluates the agree button on every edit, so clearing the note disables it
                // again.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkVisibleAgree()
                }

            })
            // Disable the agree button when any next step has no assigned executor
            responseNextStep?.nextStepData?.forEach {
                // Only the first executorDetail entry is checked. A null step, a missing executor
                // or an empty detail list all give a null userID.
                val userID = it?.executor?.executorDetail?.firstOrNull()?.userID
                if (userID.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvArgee).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvArgee).alpha = 0.5f
                }
            }
            // Recomputes both conditions from scratch, so it gives the same disabled result as the
            // loop when an executor is missing.
            checkVisibleAgree()

            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                ChooseReassignedAdapter(responseNextStep?.nextStepData) {
                    clickChooseMember?.invoke(it)
                }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun checkVisibleAgree() {
        try {
            val etNotes = requireView().findViewById<EditText>(R.id.etNotes)
            // With two steps whose second has an empty executorDetail, firstOrNull is null and
            // missingExecutor becomes true. A null step list yields null, and null == true is
            // false.
            val missingExecutor = responseNextStep?.nextStepData?.any {
                it?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()
            } == true
            // The untrimmed text is tested here, so whitespace alone counts as a note.
            if (etNotes.text.isNullOrEmpty() || missingExecutor) {
                requireView().findViewById<TextView>(R.id.tvArgee).isClickable = false
                requireView().findViewById<TextView>(R.id.tvArgee).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvArgee).alpha = 0.5f
            } else {
                requireView().findViewById<TextView>(R.id.tvArgee).isClickable = true
                requireView().findViewById<TextView>(R.id.tvArgee).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvArgee).alpha = 1F
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

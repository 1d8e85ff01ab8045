/*
 * Full-screen picker that lists either the remind options or the repeat options for a room
 * booking. initView reads the mode and the current value from the arguments and sets the title.
 * initRecyclerView then registers the one matching delegate on a MultiTypeAdapter fed by the
 * presenter's list. Tapping an item marks it in the delegate, passes it to the matching consumer,
 * redraws the list and goes back.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.RemindTypeSelectListener
import com.cyretro.c.amis.screen.main.personal.roombooking.add.RepeatTypeSelectListener
import com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose.delegate.FormChooseRemindDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose.delegate.FormChooseRepeatDelegate

/**
 * One screen serves both pickers. The mode depends only on which newInstance overload built it:
 * the remind overload shows the remind list, the repeat overload shows the repeat list.
 */
class FormChooseFragment : BaseFragment<FormChoosePresenter>(), IFormChooseContact.IFormChooseView {
    /**
     * Only the delegate for the current mode is created; the other one stays null.
     */
    var holderRepeat: FormChooseRepeatDelegate? = null
    var holderRemind: FormChooseRemindDelegate? = null
    /**
     * Each initRecyclerView call registers one item class on it, matching the mode.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Filled from the arguments in initView; it stays null when the other mode built the screen or
     * the caller passed null.
     */
    var typeRepeat: ERepeatRoomBooking? = null
    var typeRemind: ERemindRoomBooking? = null
    // A picker that the system re-creates hands its choice to the booking form that opened it.
    var consumerRepeat: ((ERepeatRoomBooking) -> Unit)? = { RepeatTypeSelectListener(bookingForm()).invoke(it) }
    var consumerRemind: ((ERemindRoomBooking) -> Unit)? = { RemindTypeSelectListener(bookingForm()).invoke(it) }
    private var isRepeat = false

    override fun getPresenter(): FormChoosePresenter {
        return FormChoosePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_form_choose
    }

    companion object {
        /**
         * The initial value and the mode go in the arguments, from which initView reads them, so a
         * picker that the system re-creates keeps them; the callback is set as a field after
         * construction.
         */
        fun newInstance(typeRepeat: ERepeatRoomBooking?, consumerRepeat: ((ERepeatRoomBooking) -> Unit)?): FormChooseFragment {
            val fragment = FormChooseFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(TYPE_REPEAT, typeRepeat)
                putBoolean(IS_REPEAT, true)
            }
            // This replaces the default callback. Passing null leaves the picker with no callback,
            // so a tap only marks the item and closes the screen.
            fragment.consumerRepeat = consumerRepeat
            return fragment
        }
        fun newInstance(typeRemind: ERemindRoomBooking?, consumerRemind: ((ERemindRoomBooking) -> Unit)?): FormChooseFragment {
            val fragment = FormChooseFragment()
            fragment.arguments = Bundle().apply { putSerializable(TYPE_REMIND, typeRemind) }
            fragment.consumerRemind = consumerRemind
            return fragment
        }

        private const val TYPE_REPEAT = "TYPE_REPEAT"
        private const val TYPE_REMIND = "TYPE_REMIND"
        private const val IS_REPEAT = "IS_REPEAT"
    }

    /**
     * Finds the booking form in the same fragment manager by a tag equal to its simple class name.
     * If none is there, the cast throws, so the form must have been added under that tag.
     */
    private fun bookingForm() =
        parentFragmentManager.findFragmentByTag(AddRoomBookingFragment::class.java.simpleName) as AddRoomBookingFragment

    override fun initView(view: View) {
        try {
            typeRepeat = arguments?.getSerializable(TYPE_REPEAT) as ERepeatRoomBooking?
            typeRemind = arguments?.getSerializable(TYPE_REMIND) as ERemindRoomBooking?
            isRepeat = arguments?.getBoolean(IS_REPEAT) ?: false
            MISACommon.setHeightStatusBar(mActivity, requireView().findViewById(R.id.viewStatusBar))
            MISACommon.setFullStatusBarLight(mActivity)
            if (!isRepeat) {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.remind_room_booking)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.repeat_room_booking)
            }
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                mActivity.onBackPressed()
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            if (!isRepeat) {
                // On a tap: store the choice so the delegate marks it, hand it to the consumer
                // while the picker still exists, redraw so the mark shows, then go back to the
                // form.
                holderRemind = FormChooseRemindDelegate(typeRemind) {
                    holderRemind?.itemSelect = it
                    if (consumerRemind != null) {
                        consumerRemind?.invoke(it)
                    }
                    adapter.notifyDataSetChanged()
                    mActivity.onBackPressed()
                }
                // The remind list holds only ERemindRoomBooking values, so this is the only class
                // the adapter needs.
                adapter.register(ERemindRoomBooking::class.java, holderRemind!!)
                adapter.items = mPresenter.listRemind
            } else {
                holderRepeat = FormChooseRepeatDelegate(typeRepeat) {
                    holderRepeat?.itemSelect = it
                    if (consumerRepeat != null) {
                        consumerRepeat?.invoke(it)
                    }
                    adapter.notifyDataSetChanged()
                    mActivity.onBackPressed()
                }
                adapter.register(ERepeatRoomBooking::class.java, holderRepeat!!)
                // The repeat branch mirrors the remind one, with its own delegate, item class and
                // presenter list.
                adapter.items = mPresenter.listRepeat
            }

            // The adapter is attached only after its delegate and items are set, so the first
            // layout already has rows.
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

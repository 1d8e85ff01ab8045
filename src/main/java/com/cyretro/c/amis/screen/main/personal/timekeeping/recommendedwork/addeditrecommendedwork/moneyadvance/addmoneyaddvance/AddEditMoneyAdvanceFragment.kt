/*
 * Shows a form for one money-advance entry (payment type, unit, quantity, unit price, total and
 * note) in add, edit, read-only or read-only-with-edit mode, chosen by stateScreen. newInstance
 * sets the mode, the entry and a callback on the instance; initView then fills the fields from the
 * entry, applies the mode's visibility and enabled states, and wires the listeners. While the user
 * types, quantity and unit price are regrouped with dots, and sumPrice recomputes the total
 * through the presenter. Send, top save and delete each pass an entity carrying a state to the
 * callback and then pop the fragment. checkValid enables Send only once a payment type is chosen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.MoneySpentDialog
import kotlinx.android.synthetic.main.fragment_add_money_advance.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class AddEditMoneyAdvanceFragment : BaseFragment<AddEditMoneyAdvancePresenter>(),
    IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView {
    companion object {
        /**
         * Writes the three fields straight onto the new instance. initView reads them, so they
         * must be set before the view is created.
         */
        fun newInstance(
            stateScreen: Int?,
            paymentAdvanceEntity: PaymentAdvanceEntity? = null,
            callBack: ((paymentAdvanceEntity: PaymentAdvanceEntity) -> Unit)? = null
        ): AddEditMoneyAdvanceFragment {
            val addEditMoneyAdvanceFragment = AddEditMoneyAdvanceFragment()
            addEditMoneyAdvanceFragment.stateScreen = stateScreen
            addEditMoneyAdvanceFragment.callBack = callBack
            addEditMoneyAdvanceFragment.paymentAdvanceEntity = paymentAdvanceEntity
            return addEditMoneyAdvanceFragment

        }
    }

    /**
     * Compared against EntityState constants in bindView. Any value other than ADD, EDIT or
     * VIEW_AND_DO_NOTHING, null included, takes the read-only branch that shows the edit button.
     * It is also copied into the entity's state on send and save.
     */
    var stateScreen: Int? = null

    /**
     * The entry on screen. Send replaces it with a new object, while top save and delete change
     * the existing object in place.
     */
    var paymentAdvanceEntity: PaymentAdvanceEntity? = null

    /**
     * Receives the resulting entity. When paymentAdvanceEntity is null, a default
     * PaymentAdvanceEntity() is passed instead.
     */
    var callBack: ((paymentAdvanceEntity: PaymentAdvanceEntity) -> Unit)? = null

    /**
     * amount, price and totalPrice keep the last values that sumPrice parsed. Send and save read
     * the field text again and do not use these fields.
     */
    var amount: Int = 0

    var price: Long = 0

    var totalPrice: Long = 0

    /**
     * Starts as an empty PickList and is replaced by the choice from the dialog. Its ID goes into
     * the entity on send, and on save only when the ID is non-null.
     */
    var pickList: PickList = PickList()

    override fun getLayoutId(): Int = R.layout.fragment_add_money_advance

    /**
     * bindView runs before initListener, so the setText calls in viewMoneyAdvance happen before
     * the text watchers are attached and do not trigger formatting or sumPrice.
     */
    override fun initView(view: View) {
        try {
            bindView()
            initListener()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Refills the fields from paymentAdvanceEntity and then applies the mode. It is also called
     * again by the tvEdit click after the mode changes to EDIT.
     */
    private fun bindView() {
        try {
            viewMoneyAdvance()
            // ADD shows the bottom Cancel/Send bar. EDIT shows top save and delete instead. The
            // last two branches hide all actions and differ only in whether tvEdit is visible.
            when (stateScreen) {
                EntityState.ADD -> {
                    requireView().tvtMoneyAdvance.showRedStar(true)
                    requireView().tvTitle.text = getString(R.string.add_money_advance)
                    requireView().tvEdit.visibility = View.GONE
                    requireView().tvSaveTop.visibility = View.GONE
                    requireView().llBottomButton.visibility = View.VISIBLE
                    requireView().tvDeleteMoneyAdvance.visibility = View.GONE
                    requireView().tvtMoneyAdvance.setIconNavigateVisible(true)
                    requireView().tvtMoneyAdvance.isEnabled = true
                    requireView().etUnit.isEnabled = true
                    requireView().etUnitPrice.isEnabled = true
                    requireView().etPrice.isEnabled = true
                    requireView().etNote.isEnabled = true
                    requireView().etQuantity.isEnabled = true
                }
                EntityState.EDIT -> {
                    requireView().tvTitle.text = getString(R.string.edit_money_advance)
                    requireView().tvEdit.visibility = View.GONE
                    requireView().tvSaveTop.visibility = View.VISIBLE
                    requireView().llBottomButton.visibility = View.GONE
                    requireView().tvDeleteMoneyAdvance.visibility = View.VISIBLE
                    requireView().tvtMoneyAdvance.setIconNavigateVisible(true)
                    requireView().tvtMoneyAdvance.isEnabled = true
                    requireView().tvtMoneyAdvance.showRedStar(true)
                    requireView().etUnit.isEnabled = true
                    requireView().etUnitPrice.isEnabled = true
                    requireView().etPrice.isEnabled = true
                    requireView().etNote.isEnabled = true
                    requireView().etQuantity.isEnabled = true
                }
                // Fully read-only with no way into edit mode; the title shows the payment name
                // instead of a fixed string.
                EntityState.VIEW_AND_DO_NOTHING -> {
                    requireView().tvTitle.text = paymentAdvanceEntity?.paymentName ?: ""
                    requireView().tvEdit.visibility = View.GONE
                    requireView().llBottomButton.visibility = View.GONE
                    requireView().tvSaveTop.visibility = View.GONE
                    requireView().tvDeleteMoneyAdvance.visibility = View.GONE
                    requireView().tvtMoneyAdvance.setIconNavigateVisible(false)
                    requireView().tvtMoneyAdvance.showRedStar(false)
                    requireView().tvtMoneyAdvance.isEnabled = false
                    requireView().etUnit.isEnabled = false
                    requireView().etUnitPrice.isEnabled = false
                    requireView().etPrice.isEnabled = false
                    requireView().etNote.isEnabled = false
                    requireView().etQuantity.isEnabled = false
                }
                else -> {
                    requireView().tvTitle.text = paymentAdvanceEntity?.paymentName ?: ""
                    requireView().tvEdit.visibility = View.VISIBLE
                    requireView().llBottomButton.visibility = View.GONE
                    requireView().tvSaveTop.visibility = View.GONE
                    requireView().tvDeleteMoneyAdvance.visibility = View.GONE
                    requireView().tvtMoneyAdvance.setIconNavigateVisible(false)
                    requireView().tvtMoneyAdvance.showRedStar(false)
                    requireView().tvtMoneyAdvance.isEnabled = false
                    requireView().etUnit.isEnabled = false
                    requireView().etUnitPrice.isEnabled = false
                    requireView().etPrice.isEnabled = false
                    requireView().etNote.isEnabled = false
                    requireView().etQuantity.isEnabled = false
                }
            }
            // Runs after the fields are filled, so Send's enabled state matches the payment name
            // loaded from the entity.
            this.checkValid()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Consumes clicks on the root layout
            requireView().rlRoot.setOnClickListener {
            }

            // Opens the picker with the current pickList. The callback always replaces pickList,
            // but the shown content and Send's validity update only when the new pickListValue is
            // non-null.
            requireView().tvtMoneyAdvance.setOnClickListener {
                val moneySpentDialog =
                    MoneySpentDialog.newInstance(pickList) { pickListMoney ->
                        pickList = pickListMoney
                        pickList.pickListValue?.let { vocationName ->
                            requireView().tvtMoneyAdvance.setContent(vocationName)
                            this.checkValid()
                        }
                    }
                moneySpentDialog.show(parentFragmentManager)
            }
            // Switches to EDIT and rebinds. The fields are refilled from the unchanged
            // paymentAdvanceEntity, and because the watchers are now attached, quantity and unit
            // price are reformatted and the total is recomputed.
            requireView().tvEdit.setOnClickListener {
                stateScreen = EntityState.EDIT
                bindView()
            }
            requireView().tvCancel.setOnClickListener {
                this.navigator.popFragment()
            }
            // Builds a new entity from the field text. Dots are grouping marks and are stripped
            // before parsing, so "12.500" becomes 12500. Text that does not parse becomes 0.
            requireView().tvSend.setOnClickListener {
                val paymentName = requireView().tvtMoneyAdvance.getContent()
                val unit: String = requireView().etUnit.text.toString()
                val amount: Int =
                    requireView().etQuantity.text.toString().replace(".", "").toIntOrNull() ?: 0
                val note: String = requireView().etNote.text.toString()
                val price: Long =
                    requireView().etUnitPrice.text.toString().replace(".", "").toLongOrNull() ?: 0
                val paymentId = pickList.pickListID
                // Constructor order is paymentId, paymentName, unit, amount, price, note; the
                // total and state are set afterwards.
                paymentAdvanceEntity = PaymentAdvanceEntity(paymentId, paymentName, unit, amount, price, note)
                // The total is read from the displayed etPrice text, not recomputed from amount
                // and price.
                val price1: Long = requireView().etPrice.text.toString().replace(".", "").toLongOrNull() ?: 0
                paymentAdvanceEntity?.totalPrice = price1
                paymentAdvanceEntity?.state = stateScreen
                callBack?.invoke(paymentAdvanceEntity ?: PaymentAdvanceEntity())
                this@AddEditMoneyAdvanceFragment.navigator.popFragment()
            }

            requireView().ivCancel.setOnClickListener {
                this.navigator.popFragment()
            }

            // Copies the fields into the existing entity. If the entity is null, nothing is copied
            // and the callback gets a default entity.
            requireView().tvSaveTop.setOnClickListener {
                paymentAdvanceEntity?.let { paymentAdvanceEntity ->
                    paymentAdvanceEntity.paymentName = requireView().tvtMoneyAdvance.getContent()
                    paymentAdvanceEntity.unit = requireView().etUnit.text.toString()
                    paymentAdvanceEntity.amount =
                        requireView().etQuantity.text.toString().replace(".", "").toIntOrNull()
                            ?: 0
                    paymentAdvanceEntity.note = requireView().etNote.text.toString()
                    paymentAdvanceEntity.price =
                        requireView().etUnitPrice.text.toString().replace(".", "").toLongOrNull()
                            ?: 0
                    paymentAdvanceEntity.totalPrice =
                        requireView().etPrice.text.toString().replace(".", "").toLongOrNull()
                            ?: 0

                    paymentAdvanceEntity.state = stateScreen
                    // paymentID is overwritten only when the pick list has an ID, converted with
                    // toInt(); otherwise the entity keeps its previous ID.
                    pickList.pickListID?.let { paymentID ->
                        paymentAdvanceEntity.paymentID = paymentID.toInt()
                    }
                }
                Log.e("entityWhenSave",paymentAdvanceEntity.toString())
                callBack?.invoke(paymentAdvanceEntity ?: PaymentAdvanceEntity())
                this@AddEditMoneyAdvanceFragment.navigator.popFragment()
            }

            // Only marks the entity with state DELETE and returns it; removing it is left to
            // whoever handles the callback.
            requireView().tvDeleteMoneyAdvance.setOnClickListener {
                paymentAdvanceEntity?.let { paymentAdvanceEntity ->
                    paymentAdvanceEntity.state = EntityState.DELETE
                }
                callBack?.invoke(paymentAdvanceEntity ?: PaymentAdvanceEntity())
                this@AddEditMoneyAdvanceFragment.navigator.popFragment()
            }

            // Attached after bindView, so the first fill does not trigger them.
            requireView().etQuantity.addTextChangedListener(textWatcher)

            requireView().etUnitPrice.addTextChangedListener(textWatcherPrice)

            // The bottom bar is hidden while the note has focus. It is restored only in ADD mode,
            // the only mode in which bindView shows it.
            requireView().etNote.setOnFocusChangeListener { _, focus ->
                if (focus) {
                    requireView().llBottomButton.visibility = View.GONE
                } else {
                    when (stateScreen) {
                        EntityState.ADD -> {
                            requireView().llBottomButton.visibility = View.VISIBLE
                        }
                        else -> {
                            requireView().llBottomButton.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Regroups the unit price on every edit and then recomputes the total. For example, typing
     * "15000" displays "15.000".
     */
    private val textWatcherPrice = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            try {
                // Empty or blank input leaves the field empty instead of showing "0".
                var textUnitPrice = ""
                if (!s.toString().isNullOrEmptyOrBlankValue()) {
                    val formatter = groupedFormat()
                    // Dots are treated as grouping marks and removed before parsing, so "1.500"
                    // becomes 1500. Text that is not a number, or is past Long range, parses to
                    // null and is shown as 0.
                    textUnitPrice = formatter.format(s.toString().replace(".", "").toLongOrNull() ?: 0)
                }

                // The watcher removes itself because setText would otherwise fire afterTextChanged
                // again and recurse. It is re-added after the cursor is placed.
                requireView().etUnitPrice.removeTextChangedListener(this)
                requireView().etUnitPrice.setText(textUnitPrice)
                // Puts the cursor at the end, since regrouping changes the text length and the old
                // cursor position.
                requireView().etUnitPrice.setSelection(requireView().etUnitPrice.length())
                requireView().etUnitPrice.addTextChangedListener(this)
                sumPrice()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * Works the same way for quantity but parses to Int, so a value past Int range shows as 0. For
     * example, "1234" becomes "1.234".
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            try {
                var textQuantity = ""
                if (!s.toString().isNullOrEmptyOrBlankValue()) {
                    val formatter = groupedFormat()
                    textQuantity = formatter.format(s.toString().replace(".", "").toIntOrNull() ?: 0)
                }
                requireView().etQuantity.removeTextChangedListener(this)
                requireView().etQuantity.setText(textQuantity)
                requireView().etQuantity.setSelection(requireView().etQuantity.length())
                requireView().etQuantity.addTextChangedListener(this)
                sumPrice()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     *Des:tính giá tiền các khoản chi ứng
     */
    private fun sumPrice() {
        // Computes only when both fields are non-blank; otherwise the total shows "0". With
        // quantity "3" and unit price "15.000", it passes 3 and 15000 to calculateTotal and shows
        // the result with dot grouping.
        if (!requireView().etQuantity.text.isNullOrEmptyOrBlankValue() && !requireView().etUnitPrice.text.isNullOrEmptyOrBlankValue()) {
            amount = requireView().etQuantity.text.toString().replace(".", "").toInt()
            price = requireView().etUnitPrice.text.toString().replace(".", "").toLong()
            totalPrice = mPresenter.calculateTotal(amount, price)
            // etPrice has no watcher, so writing the total does not trigger any recalculation.
            requireView().etPrice.text = groupedFormat().format(totalPrice)
        } else {
            requireView().etPrice.text = "0"
        }
    }

    /**
     * The "#,###" pattern with '.' as grouping separator renders 1234567 as "1.234.567" with no
     * fraction digits. A new instance is created on each call.
     */
    private fun groupedFormat(): DecimalFormat =
        DecimalFormat("#,###", DecimalFormatSymbols().apply { groupingSeparator = '.' })


    /**
     * Builds the presenter with this fragment as its view and the fragment's compositeDisposable.
     */
    override fun getPresenter(): AddEditMoneyAdvancePresenter {
        return AddEditMoneyAdvancePresenter(this, this.compositeDisposable)
    }

    /**
     *Des:Kiểm tra valid  Khoản chi ứng
     */
    fun checkValid() {
        // A blank payment type disables Send and dims it to half opacity. Only Send is gated; top
        // save is not checked here.
        try {
            if (requireView().tvtMoneyAdvance.getContent().isNullOrEmptyOrBlankValue()) {
                requireView().tvSend.isEnabled = false
                requireView().tvSend.alpha = 0.5F
            } else {
                requireView().tvSend.isEnabled = true
                requireView().tvSend.alpha = 1F
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Des: bind dữ liệu vào view
     */
    fun viewMoneyAdvance() {
        // Copies the entity into the fields. Text fields fall back to "" and numbers are shown
        // with dot grouping. When called after the watchers are attached, setting quantity and
        // unit price also reruns their formatting and sumPrice.
        try {
            requireView().tvtMoneyAdvance.setContent(paymentAdvanceEntity?.paymentName ?: "")
            requireView().tvtMoneyAdvance.setTitle(getString(R.string.money_spent))
            requireView().etUnit.setText(paymentAdvanceEntity?.unit ?: "")
            requireView().etUnitPrice.setText(groupedFormat().format(paymentAdvanceEntity?.price))
            requireView().etNote.setText(paymentAdvanceEntity?.note ?: "")
            requireView().etQuantity.setText(groupedFormat().format(paymentAdvanceEntity?.amount))
            requireView().etPrice.text = groupedFormat().format(paymentAdvanceEntity?.totalPrice)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}

/*
 * Shows an editable list of salary ranges, each with a lower and an upper bound, for the payroll
 * report settings. onBindViewHolder fills both fields, wires the close icon to
 * mListener.onRemoveWage and attaches a TextWatcher to the upper-bound field. When the upper bound
 * of any row but the last is edited, the new value is copied into the next row's lower bound, and
 * the listener is asked to refresh that row. mListener is lateinit, so it must be assigned before
 * the first bind. Each watcher is stored as a tag on its field, so a recycled view can drop the
 * old watcher before a new one is added.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.SalaryDataObject

/**
 * item lương trong setting báo cáo lương
 */
class WageSalarySettingAdapter(mContext: Context) : BaseListAdapter<SalaryDataObject, WageSalarySettingAdapter.ViewHolder>(mContext) {

    /**
     * Holds no fields of its own and bindData does nothing; every view is looked up and filled in
     * the adapter's onBindViewHolder.
     */
    class ViewHolder(mItemView: View) : BaseViewHolder<SalaryDataObject>(mItemView) {

        override fun bindData(entity: SalaryDataObject, position: Int) {

        }
    }
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    /**
     * chứa vị trí cần re focus
     */
    var isShowError: Int? = null

    /**
     * Callbacks to the host screen; positions passed here are holder.adapterPosition values read
     * when the event fires, not the position given at bind time.
     */
    interface IWageSalaryEvent {
        fun onRemoveWage(entity: SalaryDataObject, pos: Int)
        fun onNotifyItem(pos: Int)
        fun onValidateWage(salaryEnter: Long)
    }

    /**
     * listener
     */
    lateinit var mListener: IWageSalaryEvent

    /**
     * binds the salary range and validates the upper bound while it is edited
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val wage = mData[position]
            (holder.itemView.findViewById<EditText>(R.id.etToSalary).getTag(R.id.etToSalary) as? TextWatcher)?.let {
                // A recycled view still carries the watcher of the row it showed before; removing
                // it before the setText calls keeps those programmatic edits from writing into the
                // old row's data.
                holder.itemView.findViewById<EditText>(R.id.etToSalary).removeTextChangedListener(it)
            }
            // A null bound is shown as "0" rather than left empty.
            holder.itemView.findViewById<EditText>(R.id.etFromSalary).setText(
                wage.from?.toString() ?: 0.toString()
            )

            holder.itemView.findViewById<EditText>(R.id.etToSalary).setText(wage.to?.toString() ?: 0.toString())

            // Only the row whose current adapter position equals isShowError takes focus.
            if (holder.adapterPosition == isShowError) {
                holder.itemView.findViewById<EditText>(R.id.etToSalary).requestFocus()
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivWageClose).setOnClickListener {
                MISACommon.disableView(it)
                mListener.onRemoveWage(wage, holder.adapterPosition)
            }
            // The error is shown when the lower bound is not strictly below the upper, with null
            // counted as 0; for example from = 5000000 and to = null gives 5000000 >= 0, so the
            // error shows.
            holder.itemView.findViewById<EditText>(R.id.etToSalary).error =
                if ((wage.from ?: 0) >= (wage.to ?: 0)) holder.itemView.context.getString(R.string.wage_salary_error) else null
            // Keeps the row's error flag in step with the error drawn on the field just above.
            wage.isHaveError = (wage.to ?: 0) <= (wage.from ?: 0)

            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
                    try {
                        // The last row has no row after it, so its upper bound is stored even when
                        // invalid, passed to onValidateWage only when valid, and only this row's
                        // error is redrawn, in place: rebinding the row being typed in would reset
                        // its text and cursor.
                        if (holder.adapterPosition == mData.size - 1) {
                            // Text that is empty or not a whole number parses as 0, so it is
                            // treated as invalid whenever the lower bound is 0 or more.
                            if ((value.toString().toLongOrNull() ?: 0) <= (wage.from ?: 0)) {
                                holder.itemView.findViewById<EditText>(R.id.etToSalary).error =
                                    holder.itemView.context.getString(R.string.wage_salary_error)

                            } else {
                                mListener.onValidateWage(value.toString().toLongOrNull() ?: 0)
                            }


                            // The stored bound becomes null, not 0, when the text does not parse
                            // as a Long.
                            mData[holder.adapterPosition].to = (value.toString().toLongOrNull())
                            mData[holder.adapterPosition].isHaveError = (value.toString().toLongOrNull() ?: 0) <= (wage.from ?: 0)
                            holder.itemView.findViewById<EditText>(R.id.etToSalary).error = if (mData[holder.adapterPosition].isHaveError)
                                holder.itemView.context.getString(R.string.wage_salary_error) else null
                        } else {
                            // For a row before the last, an invalid value only marks the field;
                            // neither this row's upper bound nor the next row's lower bound is
                            // changed.
                            if ((value.toString().toLongOrNull() ?: 0) <= (wage.from ?: 0)) {

                                holder.itemView.findViewById<EditText>(R.id.etToSalary).error =
                                    holder.itemView.context.getString(R.string.wage_salary_error)
                            } else {
                                mData[holder.adapterPosition].to = (value.toString().toLongOrNull())
                                // Typing 10000000 in row 1 sets row 1's upper bound and row 2's
                                // lower bound to 10000000, then onNotifyItem(2) lets the host
                                // refresh row 2 so its lower-bound field shows the new value.
                                mData[holder.adapterPosition + 1].from = (value.toString().toLongOrNull())

                                mListener.onNotifyItem(holder.adapterPosition + 1)

                            }
                            // Compares against wage.from as captured at bind time, the object that
                            // was at this position when the row was bound.
                            mData[holder.adapterPosition].isHaveError = (value.toString().toLongOrNull() ?: 0) <= (wage.from ?: 0)


                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }

                }


                override fun afterTextChanged(s: Editable?) {
                }
            }
            holder.itemView.findViewById<EditText>(R.id.etToSalary).addTextChangedListener(watcher)
            // Tagging the watcher under the field's own id is what lets the next bind of this view
            // find and remove it.
            holder.itemView.findViewById<EditText>(R.id.etToSalary).setTag(R.id.etToSalary, watcher)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Every row uses the same layout, which must contain etFromSalary, etToSalary and ivWageClose
     * for onBindViewHolder to find.
     */
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): WageSalarySettingAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_setting_wage_salary, parentView, false)
        return ViewHolder(itemView)
    }
}

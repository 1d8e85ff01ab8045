/*
 * Renders a list of days as checkable rows, where each row shows the day name plus a check icon
 * and text colour that follow the entity's isSelectedWorkShift flag. In edit mode, days whose IDs
 * appear in the semicolon-separated APPLY_DAY_ID preference are ticked the first time each entity
 * is bound. Taps toggle the flag on the DayEntity itself and report the dayID through
 * IDaySelection. Selection state therefore lives in mData, and the views only mirror it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Collections
import java.util.IdentityHashMap

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.DayEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class DaySelectionAdapter(
    context: Context, val listener: IDaySelection,
    var mCheckTypeAddOrEdit: Int? = null,

    ) : BaseListAdapter<DayEntity, DaySelectionAdapter.ViewHolder>(context) {
    private var tvWorkShiftName: TextView? = null
    private var llWorkShift: LinearLayout? = null
    private var mIvCheck: ImageView? = null
    /**
     * Tracks which entity objects have already had the saved preselection applied, compared by
     * reference rather than equals. Because add returns true only on the first insert, a day the
     * user later unticks is not re-ticked when its row scrolls back and is rebound.
     */
    private val mPreloadedDays: MutableSet<DayEntity> = Collections.newSetFromMap(IdentityHashMap())

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val workShift = mData[position]

            // Khi mCheckTypeAddOrEdit == 2 thì tick sẵn các ngày đã lưu trong APPLY_DAY_ID
            if (mCheckTypeAddOrEdit != null) {
                if (mCheckTypeAddOrEdit == 2) {
                    if (AppPreferences.getString("APPLY_DAY_ID") != null || !AppPreferences.getString(
                            "APPLY_DAY_ID"
                        ).isNullOrEmpty() || AppPreferences.getString(
                            "APPLY_DAY_ID"
                        ).toString() != "" || AppPreferences.getString(
                            "APPLY_DAY_ID"
                        ).toString() != "null") {
                        // For example, a stored value of "2;5" yields ["2", "5"], so the rows
                        // whose dayID is 2 or 5 get ticked. A trailing ";" produces an empty
                        // piece, which the isNotEmpty check skips.
                        val iDArray = AppPreferences.getString("APPLY_DAY_ID")?.split(";")
                        if (iDArray != null) {
                            for (itemID in iDArray) {

                                if (itemID.isNotEmpty() && itemID != "null") {
                                    // The && short-circuits, so an entity is recorded in
                                    // mPreloadedDays only when its ID matches. A non-numeric piece
                                    // makes toInt throw, and the catch at the end of the method
                                    // handles it, so the rest of this row is not bound.
                                    if (workShift.dayID == itemID.trim().toString().toInt() && mPreloadedDays.add(workShift)) {
                                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                                            .setImageResource(R.drawable.ic_checked_new)
                                        holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                                            context.resources.getColor(R.color.textBlue)
                                        )
                                        workShift.isSelectedWorkShift = true
                                    }
                                }
                            }
                        }
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                            .setImageResource(R.drawable.ic_uncheck_new)
                        holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                            context.resources.getColor(R.color.textBlack)
                        )

                    }
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tvDayName).text = workShift.dayName

            // The visuals are always redrawn from the flag, and both branches set the icon and the
            // colour. A recycled holder therefore never keeps the previous item's checked look.
            if (workShift.isSelectedWorkShift) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                    .setImageResource(R.drawable.ic_checked_new)
                holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                    context.resources.getColor(R.color.textBlue)
                )

            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                    .setImageResource(R.drawable.ic_uncheck_new)
                holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                    context.resources.getColor(R.color.textBlack)
                )

            }
            // The listener is reattached on every bind and captures this position's workShift, so
            // a recycled view always toggles the item it currently shows.
            holder.itemView.findViewById<LinearLayout>(R.id.llContainer)
                .setOnClickListener { view ->
                    MISACommon.disableView(view)
                    // The listener is told first and the row is updated in place afterwards, with
                    // no notify call. The entity flag is flipped last, so the next bind renders
                    // the new state.
                    if (workShift.isSelectedWorkShift) {
                        listener.onSelectionUnCheck(workShift.dayID)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                            .setImageResource(R.drawable.ic_uncheck_new)
                        holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                            context.resources.getColor(R.color.textBlack)
                        )
                        workShift.isSelectedWorkShift = false
                    } else {
                        listener.onSelectionCheck(workShift.dayID)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedDayName)
                            .setImageResource(R.drawable.ic_checked_new)
                        holder.itemView.findViewById<TextView>(R.id.tvDayName).setTextColor(
                            context.resources.getColor(R.color.textBlue)
                        )
                        workShift.isSelectedWorkShift = true
                    }
                }

        } catch (ex: Exception) {
            // Any failure while binding is passed to the shared handler instead of propagating to
            // the RecyclerView.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Every row uses the same item_day_selection layout, attached to the parent only later by the
     * RecyclerView.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DaySelectionAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_day_selection, viewGroup,false)
        return ViewHolder(view)
    }

    /**
     * The holder keeps no view references, and all lookups are done on itemView inside
     * onBindViewHolder.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<DayEntity>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: DayEntity, position: Int) {
        }


    }
    /**
     * Both callbacks receive the tapped day's dayID, which may be null. They are called before the
     * entity's flag changes.
     */
    interface IDaySelection {
        fun onSelectionCheck(code: Int?)
        fun onSelectionUnCheck(code: Int?)

    }

    }

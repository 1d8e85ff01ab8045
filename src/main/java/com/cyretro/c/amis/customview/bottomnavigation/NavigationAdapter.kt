/*
 * An adapter for the bottom bar that gives each item an equal share of the parent's width and
 * draws it as an icon, a label and a badge count that depend on its selection. Rows are bound from
 * mData, inherited from BaseListAdapter. A row click first passes the view to
 * MISACommon.disableView, then hands the item to clickItemListener. setSelectedTab marks only one
 * item selected and rebinds all rows, which swaps icons and label colours together. No filtering
 * is offered, because getFilter returns null.
 */
package com.cyretro.c.amis.customview.bottomnavigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.common.MISACommon

class NavigationAdapter(context: Context, val clickItemListener: ((NavigationObject) -> Unit)?) : BaseListAdapter<NavigationObject, NavigationAdapter.NavigationViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NavigationViewHolder {

        // inflate the layout to create the view. return the Viewholder with the view passed as parameter
        val view = LayoutInflater.from(context).inflate(R.layout.item_navigation_bottom, viewGroup, false)
        // The width is the parent's measured width divided by itemCount. For example, 1080 px with
        // 5 items gives each item 216 px.
        view.layoutParams = RecyclerView.LayoutParams(viewGroup.measuredWidth / itemCount, ViewGroup.LayoutParams.WRAP_CONTENT)
        return NavigationViewHolder(view)
    }

    /**
     * Selects the tab at [position] and deselects all others.
     */
    fun setSelectedTab(position: Int) {
        try {
            // Clearing every flag first leaves only one item selected once the next line runs.
            for (o in mData) {
                o.isSelect = false
            }
            // If position is out of range, this throws after all items were cleared, so no tab
            // stays selected and the redraw is skipped.
            mData[position].isSelect = true
            notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        try {
            // Errors while binding one row go to handleException and do not stop other rows from
            // binding.
            holder.bindData(mData[position])
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter? {
        return null
    }

    inner class NavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val animScale: Animation

        init {
            animScale = AnimationUtils.loadAnimation(context, R.anim.scale_bottom_bar_icon)
        }

        //bind data to item
        fun bindData(navigationObject: NavigationObject) {
            try {
                // The listener is set again on each bind, so a recycled row reports the item it
                // now shows and not a stale one.
                itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    try {
                        // Its own try block keeps a failing callback from reaching the outer
                        // handler.
                        clickItemListener?.invoke(navigationObject)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                itemView.findViewById<TextView>(R.id.tvContent).text = MISACommon.getStringData(navigationObject.text)
                itemView.findViewById<AppCompatImageView>(R.id.image).setImageResource(
                        if (navigationObject.isSelect) navigationObject.imageSelect else navigationObject.imageUnSelect)

                //update count notify
                itemView.findViewById<TextView>(R.id.tvCount).text = "" + navigationObject.count
                // A count of 0 hides the badge, and any other value, negatives included, shows it.
                itemView.findViewById<TextView>(R.id.tvCount).visibility = if (navigationObject.count == 0) View.GONE else View.VISIBLE

                //SET COLOR
                if (navigationObject.isSelect) {
                    // The label colour follows isSelect just as the icon does, so both change
                    // together when setSelectedTab rebinds.
                    itemView.findViewById<TextView>(R.id.tvContent).setTextColor(itemView.findViewById<TextView>(R.id.tvContent).context.resources.getColor(R.color.textBlue))
                } else {
                    itemView.findViewById<TextView>(R.id.tvContent).setTextColor(itemView.findViewById<TextView>(R.id.tvContent).context.resources.getColor(R.color.color_notify))
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
}

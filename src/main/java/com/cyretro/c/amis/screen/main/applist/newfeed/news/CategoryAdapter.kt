/*
 * Shows news categories as rows of the item_category layout, each displaying the category's name.
 * The adapter reads the caller's list directly, so the row count and contents follow that list as
 * it stands. The highlight comes from each object's isSelected flag, and tapping a row passes that
 * row's object to the consumer callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

import kotlinx.android.synthetic.main.item_category.view.*

class CategoryAdapter(private val listCategory: ArrayList<NewsCategoryObject>, private val consumer: (NewsCategoryObject) -> Unit)
    : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listCategory[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(newsCategoryObject: NewsCategoryObject){
            try {
                itemView.tvCategoryName.visibility = View.VISIBLE
                itemView.tvCategoryName.text = newsCategoryObject.Name
                // Both branches set a color because rows are recycled; setting only the selected
                // color would leave a reused row blue after it was bound to an unselected
                // category.
                if(newsCategoryObject.isSelected) {
                    itemView.tvCategoryName.setTextColor(ContextCompat.getColor(itemView.context, R.color.blueTag))
                } else{
                    itemView.tvCategoryName.setTextColor(ContextCompat.getColor(itemView.context, R.color.textGrayDark))
                }

                // Set again on every bind so that a recycled row reports the category it now
                // shows, not the one it showed before.
                itemView.setOnClickListener {
                    consumer.invoke(newsCategoryObject)
                }
            }catch (e: Exception){
                MISACommon.handleException(e)
            }
        }
    }
}

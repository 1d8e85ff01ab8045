/*
 * Shows each NewsCategoryObject of a list as a row holding its Name, and passes a tapped row's
 * category to the consumer callback. The adapter keeps the list it was given rather than a copy,
 * so a caller that edits that list in place and then calls notifyDataSetChanged changes what is
 * shown.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.listcategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject

import kotlinx.android.synthetic.main.item_category_grid.view.*

class CategoryGridAdapter(val listCategory: ArrayList<NewsCategoryObject>, val consumer: (NewsCategoryObject) -> Unit) : RecyclerView.Adapter<CategoryGridAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listCategory[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_grid, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(newsCategoryObject: NewsCategoryObject) {

            itemView.tv.text = newsCategoryObject.Name
            // The listener is set again on every bind, so a recycled row reports the category it
            // currently shows.
            itemView.setOnClickListener { consumer(newsCategoryObject) }
        }

    }
}

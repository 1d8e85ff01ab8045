/*
 * Keeps one list in which a null entry stands for a loading row, and gives each position one of
 * two view types, so that RecyclerView inflates either the subclass's content layout or a loading
 * layout. Each mutator edits the list, sends the matching notify call and returns the adapter so
 * calls can be chained. Only content rows reach onBindContentViewHolder; loading rows are inflated
 * but never bound. The list starts as the constructor argument itself, because a cast does not
 * copy, and the add, set and showLoading methods create it when it is null.
 */
package com.cyretro.c.amis.customview.recycleviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R

/**
 * Adapter của view reycleview
 */
abstract class ExtRecyclerViewAdapter<T : BaseEntity, VH : ExtRecyclerViewHolder>(
    ctx: Context,
    its: ArrayList<out T?>? = null
) : RecyclerView.Adapter<ExtRecyclerViewHolder>() {

    /**
     * The cast is needed because the parameter is declared with out-variance. Later adds and
     * removes then change the caller's own list.
     */
    @Suppress("UNCHECKED_CAST")
    var items: ArrayList<T?>? = its as ArrayList<T?>?
        private set

    /**
     * ID của layout item
     */
    abstract fun getLayoutContentId(): Int

    /**
     * ID của layout loading
     */
    open fun getLayoutLoadingId(): Int {
        return R.layout.view_loading
    }

    /**
     * Context
     */
    var context: Context = ctx
    /**
     * Layout inflater
     */
    var layoutInflater: LayoutInflater = LayoutInflater.from(ctx)

    /**
     * Bind dữ liệu hiển thị giá trị
     */
    abstract fun onBindContentViewHolder(holder: VH, data: T?, position: Int)

    /**
     * Khởi tạo view cha thông thường
     */
    abstract fun onCreateContentViewHolder(view: View, viewType: Int): VH

    /**
     * Khởi tạo view cha khi loading
     */
    open fun onCreateLoadingViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return LoadingViewHolder(view)
    }

    /**
     * After the add, itemCount - 1 is the new last index: a list of 3 grows to 4, and position 3
     * is reported as inserted.
     */
    fun addItem(item: T?): ExtRecyclerViewAdapter<T, VH> {
        if (this.items == null) {
            this.items = arrayListOf()
        }
        this.items!!.add(item)
        notifyItemInserted(itemCount - 1)
        return this
    }

    /**
     * ArrayList.add throws unless index is in 0..size.
     */
    fun addItem(index: Int, item: T?): ExtRecyclerViewAdapter<T, VH> {
        if (this.items == null) {
            this.items = arrayListOf()
        }
        this.items!!.add(index, item)
        notifyItemInserted(index)
        return this
    }

    fun addItems(its: ArrayList<out T?>?): ExtRecyclerViewAdapter<T, VH> {
        if (its == null || its.isEmpty()) return this
        if (this.items == null) {
            this.items = arrayListOf()
        }
        this.items!!.addAll(its)
        // After addAll, itemCount - its.size is the first new position: 5 existing items plus 3
        // new ones gives an insert at 5 with a count of 3.
        notifyItemRangeInserted(this.itemCount - its.size, its.size)
        return this
    }

    fun clear(): ExtRecyclerViewAdapter<T, VH> {
        if (items.isNullOrEmpty()) {
            return this
        }
        items!!.clear()
        notifyDataSetChanged()
        return this
    }

    /**
     * Returns null both when the list is null and when the entry is a loading placeholder. A
     * position outside the list throws.
     */
    fun getItem(position: Int): T? {
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The type depends only on whether the entry is null, not on the entity's own viewType.
     */
    override fun getItemViewType(position: Int) =
        (if (getItem(position) != null) ViewTypeEnum.CONTENT else ViewTypeEnum.LOADING).code

    /**
     * Removes only the first null entry, because removeItem(item) looks it up with indexOf.
     */
    fun hideLoading(): ExtRecyclerViewAdapter<T, VH> {
        // xoá item có object null
        removeItem(null)
        return this
    }

    fun isLoading(): Boolean {
        if (items.isNullOrEmpty()) {
            return false
        }
        // An entry counts as loading when it is null or when its viewType equals the LOADING code,
        // so showLoading adds nothing while either kind is present.
        return items!!.filter { entity -> entity == null || entity.viewType == ViewTypeEnum.LOADING.code }.count() > 0
    }

    fun notifyItemChanged(item: T?) {
        val eventIndex = items?.indexOf(item) ?: -1
        if (eventIndex > -1) notifyItemChanged(eventIndex)
    }

    fun removeItem(item: T?): ExtRecyclerViewAdapter<T, VH> {
        if (items.isNullOrEmpty()) {
            return this
        }
        // indexOf compares with equals, so the first equal entry is the one removed.
        val index = items!!.indexOf(item)
        if (index > -1) {
            removeItem(index)
        }
        return this
    }

    fun removeItem(index: Int): ExtRecyclerViewAdapter<T, VH> {
        // Negative indexes are ignored. An index past the end still throws from removeAt.
        if (items.isNullOrEmpty() || index <= -1) {
            return this
        }
        items!!.removeAt(index)
        notifyItemRemoved(index)
        return this
    }

    /**
     * When the list is null, the elvis operator gives -1, so nothing is removed.
     */
    fun removeItemChanged(item: T?) {
        val eventIndex = items?.indexOf(item) ?: -1
        if (eventIndex > -1) removeItem(eventIndex)
    }

    fun setItems(its: ArrayList<out T?>?): ExtRecyclerViewAdapter<T, VH> {
        if (this.items == null) {
            this.items = arrayListOf()
        }
        // The existing list instance is kept and refilled, and the whole data set is then reported
        // as changed.
        items!!.clear()
        if (its != null) items?.addAll(its)
        notifyDataSetChanged()
        return this
    }

    fun showLoading(): ExtRecyclerViewAdapter<T, VH> {
        if (items == null) {
            items = arrayListOf()
        }
        // A placeholder is added only when none is present, so at most one is appended, at the
        // end.
        if (!isLoading()) {
            addItem(null)
        }
        return this
    }

    fun update(index: Int, item: T?): ExtRecyclerViewAdapter<T, VH> {
        if (items.isNullOrEmpty()) {
            return this
        }
        // set throws unless index is inside the list.
        items!![index] = item
        notifyItemChanged(index)
        return this
    }

    override fun onBindViewHolder(holder: ExtRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        if (getItemViewType(position) == ViewTypeEnum.CONTENT.code) {
            // The holder is cast to the content holder type. For content rows it was built by
            // onCreateContentViewHolder.
            onBindContentViewHolder(holder as VH, item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtRecyclerViewHolder {
        // The content layout is used only for the CONTENT type when its id is positive. Every
        // other case inflates the loading layout, and falls back to view_loading when
        // getLayoutLoadingId returns 0 or less.
        return if (viewType == ViewTypeEnum.CONTENT.code && getLayoutContentId() > 0) {
            // Nếu là item thường
            val view = layoutInflater.inflate(getLayoutContentId(), parent, false)
            onCreateContentViewHolder(view, viewType)
        } else {
            // Nếu là item loading
            val view = layoutInflater.inflate(
                if (getLayoutLoadingId() > 0) getLayoutLoadingId() else R.layout.view_loading,
                parent,
                false
            )
            return onCreateLoadingViewHolder(view, viewType)
        }
    }

    class LoadingViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView)
}

package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base of the assistant screens: holds the context, an inflater and the rows.
 */
public abstract class AbstractListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable {
    protected Context context;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list; it is kept, not copied, so rows removed here leave the caller's list too.
     */
    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

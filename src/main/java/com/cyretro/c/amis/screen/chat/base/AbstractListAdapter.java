/*
 * Base for RecyclerView adapters backed by the list mData, which getItem and getItemCount read
 * directly. It declares Filterable but leaves getFilter to subclasses.
 */
package com.cyretro.c.amis.screen.chat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items (mData), with the context and an inflater at hand.
 */
public abstract class AbstractListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Filterable {
    protected Context context;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // A null argument becomes an empty list. The given list is kept without a copy, and no
        // observer is notified, so the caller must call a notify method itself.
        mData = data != null ? data : new ArrayList<>();
    }

    public void addAll(List<T> data) {
        // Null is ignored, and, as with setData, observers are not notified.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

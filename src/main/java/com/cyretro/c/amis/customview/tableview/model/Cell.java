/*
 * Holds one table cell as an id plus optional data, for sorting and filtering. The filter keyword
 * is fixed once, at construction. Both getContent and getData return the same object.
 */
package com.cyretro.c.amis.customview.tableview.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrencoskun.tableview.filter.IFilterableModel;
import com.evrencoskun.tableview.sort.ISortableModel;

public class Cell implements ISortableModel, IFilterableModel {

    @NonNull
    private final String mFilterKeyword;

    @NonNull
    private final String mId;

    @Nullable
    private final Object mData;

    public Cell(@NonNull String id, @Nullable Object data) {
        mId = id;
        mData = data;
        // String.valueOf turns null data into the keyword "null". Later changes inside a mutable
        // data object never reach the keyword.
        mFilterKeyword = String.valueOf(data);
    }

    @Nullable
    @Override
    public Object getContent() {
        return mData;
    }

    @Nullable
    public Object getData() {
        return mData;
    }

    @NonNull
    @Override
    public String getFilterableKeyword() {
        return mFilterKeyword;
    }

    @NonNull
    @Override
    public String getId() {
        return mId;
    }
}

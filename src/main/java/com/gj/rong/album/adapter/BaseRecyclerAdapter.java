/*
 * Base for album RecyclerView adapters. It holds the context, an inflater for subclasses' view
 * holders, the row list and a click listener, and counts rows from the list.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.module.base.recycler.listener.OnItemClickListener;

/** An adapter over a list of rows (kept as given; none means empty) with a row tap listener. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> dataList;
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so later changes to it show after the next
        // notify. A null list becomes an empty one, so getItemCount never sees null.
        this.dataList = dataList != null ? dataList : new ArrayList<>();
    }

    /** Shows these rows instead. */
    public void setData(List<T> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        // Rebinds every row, whatever changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The listener is only stored here; nothing in this class calls it.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

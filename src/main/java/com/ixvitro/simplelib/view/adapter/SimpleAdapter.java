/*
 * Abstract ListView-style adapter over a List that the caller supplies. Count, item and id come
 * from the list and its positions, and getView delegates every row to the subclass's getItemView.
 * The list reference is stored as given, so changes made by the caller show up after
 * notifyDataSetChanged.
 */
package com.ixvitro.simplelib.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list: subclasses only build the row in getItemView.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    protected LayoutInflater mInflater;

    public SimpleAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem on it.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}

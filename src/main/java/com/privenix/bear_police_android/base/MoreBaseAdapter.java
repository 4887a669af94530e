/*
 * Generic ListView adapter over a list owned by the caller and a single row layout. getView
 * inflates a row only when no recycled view is offered, stores a ViewHolder as the row's tag, and
 * hands the holder and item to the subclass's bindView. The holder caches each child it looks up
 * by id, so later binds of the same row skip findViewById. Because the list is held by reference,
 * changes the caller makes appear after notifyDataSetChanged.
 */
package com.privenix.bear_police_android.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器：传入数据和item布局，子类只需实现bindView
 */
public abstract class MoreBaseAdapter<T> extends BaseAdapter {
    // The caller's own list: callers clear/addAll it and then call notifyDataSetChanged.
    private List<T> data;
    private int layoutRes;

    public MoreBaseAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, and the cached views belong to that same
            // row, so they stay valid.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        private View item;

        public ViewHolder(View item) {
            this.item = item;
        }

        /**
         * 按id取item中的控件，取过的缓存起来
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = item.findViewById(id);
                // A missing id caches null, so every later call repeats the lookup and still
                // returns null.
                views.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with a
            // ClassCastException where the caller assigns the result.
            return (V) view;
        }

        public void setText(int id, String text) {
            // This assumes the id names a TextView or a subclass of it.
            TextView textView = getView(id);
            textView.setText(text);
        }
    }
}

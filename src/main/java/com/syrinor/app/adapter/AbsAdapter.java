/*
 * Base ListView adapter that recycles rows. getView inflates layoutRes only for a new row and tags
 * the row with a ViewHolder. When the row comes back as convertView, it reuses that holder. It
 * then passes the holder, the item and the position to the subclass's showData, and the holder
 * caches findViewById results by id.
 */
package com.syrinor.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类在 showData 里用 ViewHolder.getView(id) 绑定一行
 */
public abstract class AbsAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;
    private int layoutRes;

    public AbsAdapter(Context context, List<T> datas, int layoutRes) {
        this.context = context;
        this.datas = datas;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent only
            // supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row inflated above was tagged with its holder, so a recycled row always
            // carries one.
            holder = (ViewHolder) convertView.getTag();
        }
        showData(holder, getItem(position), position);
        return convertView;
    }

    public abstract void showData(ViewHolder holder, T data, int position);

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // On a miss, the view is looked up once and cached. A null result is cached too, but
            // SparseArray.get returns null for it, so that id is looked up again on the next call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (V) view;
        }
    }
}

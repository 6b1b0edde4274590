/*
 * Backs a ListView with an array of names. Each name is drawn as a one-line text row, and a tap on
 * a row reports its position to one listener. Subclasses fill the array through setNames from
 * their own definitions; until then the list is empty.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A filter dialog's list: one row per name; a row tap reports its position.
 */
abstract class NameListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The array starts empty rather than null, so getCount returns 0 before setNames is called.
     */
    private String[] names = new String[0];
    private OnItemClickListener onItemClickListener;

    NameListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the array without calling notifyDataSetChanged, so the names must be set before the
     * ListView reads them, or the caller must notify.
     */
    void setNames(String[] names) {
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which requires every row here to be a TextView
        // inflated from simple_list_item_1.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(names[position]);
        // A new listener is set on every bind because it captures this call's position. The
        // listener field is read at tap time, so it may be set after the rows are shown.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        return row;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

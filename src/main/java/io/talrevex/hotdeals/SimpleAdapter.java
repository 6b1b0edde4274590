/*
 * Binds a list of strings to RecyclerView rows using the platform's one-line list item layout, and
 * passes a row tap, with the row's adapter position, to the registered listener.
 */
package io.talrevex.hotdeals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One text row per string; a row tap reports its position.
 */
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, not copied. setItemList swaps it without notifying the
     * adapter, so the caller must call a notify method before the change shows.
     */
    private List<String> itemList;
    private OnItemClickListener onItemClickListener;

    public SimpleAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView text;

        ViewHolder(View v) {
            super(v);
            text = v.findViewById(android.R.id.text1);
            // Each holder registers itself as the click listener once, when it is created, so
            // recycled rows need no new listener.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The listener field is read at tap time, so a listener set after the rows are
                // shown still gets taps. getAdapterPosition is read at that moment too, and is
                // RecyclerView.NO_POSITION (-1) while the row's position is still pending.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}

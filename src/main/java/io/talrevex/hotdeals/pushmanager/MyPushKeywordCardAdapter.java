/*
 * Binds a caller-supplied list of MyPushKeyword entries into numbered rows showing the keyword,
 * the board name and a clear icon, all using one view type. Tapping a row's clear icon passes the
 * row's position to the clear listener set by the caller, which decides what to remove and when to
 * notify the adapter.
 */
package io.talrevex.hotdeals.pushmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.talrevex.hotdeals.R;

import java.util.ArrayList;
import java.util.List;

public class MyPushKeywordCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Constructor
    public MyPushKeywordCardAdapter(final Context context, final List<MyPushKeyword> myDataset) {
        this.context = context;
        this.mDataset = myDataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // ViewHolder를 생성
        View itemLayoutView;
        // Stays null for any viewType other than ITEM, but getItemViewType only ever returns ITEM,
        // so the switch always fills it.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                itemLayoutView = inflater.inflate(R.layout.push_manager_keywordlist_recycler_view_item, parent, false);
                viewHolder = new ItemViewHolder(itemLayoutView);
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Number: position + 1
        // keywordClearRequest
        final MyPushKeyword item = mDataset.get(position);

        int type = holder.getItemViewType();
        switch (type) {
            case ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Numbers are 1-based, so position 0 shows "1".
                itemViewHolder.number.setText(String.valueOf(position + 1));

                // Only the keyword view is checked for null, and boardName is set inside the same
                // block.
                if (itemViewHolder.keyword != null) {
                    itemViewHolder.keyword.setText(item.getKeyword());
                    itemViewHolder.boardName.setText(item.getBoardName());
                }

                // The listener captures the position at bind time, and a clear listener must be
                // set before the first tap or the call throws NullPointerException.
                itemViewHolder.clearKeyword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClearKeywordListener.onItemClick(v, position);
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so the row count follows any change made to that list
        // once the adapter is notified.
        return mDataset.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClearKeywordListener(OnItemClearKeywordListener onItemClearKeywordListener) {
        this.onItemClearKeywordListener = onItemClearKeywordListener;
    }

    /**
     * Returns the same list the adapter binds, not a copy, so edits made through it change the
     * rows. A new empty list comes back only when the dataset is null.
     */
    public List<MyPushKeyword> getData() {
        if (mDataset == null) {
            return new ArrayList<>();
        }

        return this.mDataset;
    }

    // Every row uses the same view type
    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    //interface
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemClearKeywordListener {
        void onItemClick(View v, int position);
    }

    // item row cell
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView number;
        private TextView keyword;
        private TextView boardName;
        private ImageView clearKeyword;

        ItemViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            keyword = view.findViewById(R.id.keyword);
            boardName = view.findViewById(R.id.boardName);
            clearKeyword = view.findViewById(R.id.clear);
        }
    }


    /**
     * The single view type, returned by getItemViewType and matched in both switches.
     */
    private static final int ITEM = 0;

    //Fields
    private List<MyPushKeyword> mDataset;
    private OnItemClickListener onItemClickListener;
    private OnItemClearKeywordListener onItemClearKeywordListener;
    private final Context context;

}

package io.talrevex.hotdeals.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.ads.AdManager;

import java.util.List;

/**
 * Shows Push records as cards. A record whose id is "admobAd" becomes an ad slot instead of a text
 * card. setPushList swaps the list without notifying, so callers must call notifyDataSetChanged
 * themselves.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Push> mDataset;
    private OnItemClickListener onItemClickListener;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolderAdMob extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AdView mAdView;
        public ViewHolderAdMob(View v) {
            super(v);
            mAdView = v.findViewById(R.id.adView);

            // The ad is requested once, when the holder is created, not on bind, so a reused ad
            // holder keeps the ad it already has.
            AdManager.load(context, mAdView);
        }
        @Override
        public void onClick(View v) {

        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;         // title
        public TextView mTextViewMessage;  // message body
        public TextView mTextViewSubText; // sub text
        public MyViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.title);
            mTextViewMessage = v.findViewById(R.id.message);
            mTextViewSubText = v.findViewById(R.id.subText);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at click time and is meant as an index into getPushList(),
                // which may be a filtered list.
                onItemClickListener.onItemClick(v, getPosition());
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<Push> getPushList() {
        return mDataset;
    }

    public void setPushList(List<Push> list) {
        this.mDataset = list;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CardAdapter(Context context, List<Push> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // create a new view
        switch (viewType) {
            // These values must match getItemViewType: 0 for push cards, 1 for ad slots.
            case 0:
                View pushView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.push_history_recycler_view_item, parent, false);
                vh = new MyViewHolder(pushView);
                break;
            case 1:
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
                vh = new ViewHolderAdMob(adView);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ad holders need no binding because their content is loaded in the constructor.
        if (holder.getItemViewType() == 0) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.mTextView.setText(mDataset.get(position).getTitle());
            viewHolder.mTextViewMessage.setText(mDataset.get(position).getMessage());
            viewHolder.mTextViewSubText.setText(mDataset.get(position).getSubText());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The constant is compared first, so a null id gives a normal card rather than an
        // exception.
        if ("admobAd".equals(mDataset.get(position).getId())) {
            return 1;
        }
        else {
            return 0;
        }
    }
}

/*
 * Renders a ranked keyword list in which some entries stand for ad slots instead of keywords.
 * getItemViewType maps each entry's keyword text to a view type: a name that AdType recognises
 * yields that ad type's identify number, and any other keyword yields 0, a plain keyword row.
 * onCreateViewHolder turns the type back into an AdType to pick a layout and holder. Ad holders
 * start loading their ad as soon as they are created, so onBindViewHolder only fills in the rank
 * and text of keyword rows. Keyword rows read the click and long-click listeners stored on the
 * adapter at tap time, so listeners set after the adapter is attached still apply.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.talrevex.hotdeals.AdType;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.ads.AdManager;

import java.util.List;

public class KeywordCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int NUMBER_BADGE = 1;

    private final Context context;
    private List<BestKeyword> mDataset;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public KeywordCardAdapter(Context context, List<BestKeyword> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Ad view types resolve to an AdType here; a null result goes to the keyword-row branch,
        // which builds a row only for type 0.
        final AdType adType = AdType.findByIdentifyNumber(viewType);
        if (null != adType) {
            View view = null;
            switch (adType) {
                case ADMOB_SMART_BANNER:
                    view = inflater.inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
                    break;
                case ADMOB_BANNER:
                    view = inflater.inflate(R.layout.eventlist_recycler_view_item_admob_banner, parent, false);
                    break;
                case ADMOB_LARGE_BANNER:
                    view = inflater.inflate(R.layout.eventlist_recycler_view_item_admob_large_banner, parent, false);
                    break;
                case ADMOB_MEDIUM_RECTANGLE:
                    view = inflater.inflate(R.layout.eventlist_recycler_view_item_admob_medium_rectangle, parent, false);
                    break;
                // The Facebook banner gets its own holder and returns at once; every AdMob size
                // falls through to the shared ViewHolderAdMob and differs only in the inflated
                // layout.
                case FACEBOOK:
                    view = inflater.inflate(R.layout.eventlist_recycler_view_item_facebook_ad_banner, parent, false);
                    return new FaceBookAdViewHolder(view);
                default:
                    break;
            }
            return new ViewHolderAdMob(view);
        } else {
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.keywordlist_recycler_view_item, parent, false);
                return new ItemViewHolder(view);
            }
        }
        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BestKeyword data = mDataset.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // Index 10 is taken by the ad entry the fragment inserts, so rows before it show
                // index+1 and rows after it show the raw index to keep ranks consecutive: index 9
                // shows 10, index 10 is the ad, and index 11 shows 11.
                viewHolder.number.setText(String.valueOf(position > 10 ? position : (position+1)));

                if (null != viewHolder.keyword) {
                    viewHolder.keyword.setText(data.getKeyword());
                }
                break;
            // Ad holders load their ad in their constructor, so there is nothing to bind per
            // position.
            case 1:
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        BestKeyword bestKeyword = mDataset.get(position);
        String keyword = bestKeyword.getKeyword();

        // The keyword text doubles as the ad marker, because the fragment stores an AdType name in
        // the keyword field of its ad entry. That name is looked up first, so a matching entry
        // becomes an ad row instead of a keyword row.
        AdType adType = AdType.findByName(keyword);
        if (null != adType) {
            return adType.getIdentifyNumber();
        }

        switch (keyword) {
            case "admob":
                return 1;
            default:
                return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    private class FaceBookAdViewHolder extends RecyclerView.ViewHolder {
        com.facebook.ads.AdView adView;

        FaceBookAdViewHolder(View v) {
            super(v);

            // The ad view is built in code, added to the layout's banner_container and loaded once
            // per holder. Because RecyclerView reuses holders, a recycled row keeps showing the
            // banner it already loaded.
            adView = new com.facebook.ads.AdView(v.getContext(), v.getContext().getString(R.string.facebook_placement_id), AdSize.BANNER_HEIGHT_50);

            // Add the AdView to the banner container defined in the layout
            LinearLayout adContainer = (LinearLayout) v.findViewById(R.id.banner_container);
            adContainer.addView(adView);

            // Initiate a request to load an ad.
            adView.loadAd();
        }
    }

    private class ViewHolderAdMob extends RecyclerView.ViewHolder {
        private AdView mAdView;

        ViewHolderAdMob(View v) {
            super(v);

            mAdView = (AdView) v.findViewById(R.id.adView);
            // The load starts when the holder is created and uses the adapter's context, not the
            // row view's.
            AdManager.load(context, mAdView);
        }
    }

    private class CaulyAdViewHolder extends RecyclerView.ViewHolder {
        CaulyAdViewHolder(View v) {
            super(v);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView number;
        private TextView keyword;

        ItemViewHolder(View v) {
            super(v);
            number = (TextView) v.findViewById(R.id.number);
            keyword = (TextView) v.findViewById(R.id.keyword);

            // The whole row view is the click and long-click target.
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getPosition gives this holder's adapter position at the moment of the tap, and
                // that position indexes the full list including the ad entry.
                onItemClickListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The long press counts as handled whenever a listener is set, regardless of the
            // listener's own return value.
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(view, getPosition());
                return true;
            }

            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}

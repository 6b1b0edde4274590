/*
 * Feeds a RecyclerView from a list of Event rows, where each row's id decides whether it is drawn
 * as a deal card, an ad slot, a notice, an image banner, a filter menu, a tip or a keyword panel.
 * getItemViewType maps the id to a number: an AdType lookup comes first, then a fixed set of
 * string ids, and anything else becomes 0, a deal card. onCreateViewHolder inflates a layout for
 * that number, and for numbers 0 and 1 the adapter's tab (the ViewType field) also picks the
 * layout. onBindViewHolder fills the holder from the Event at the same position. Clicks reach the
 * host through listener fields set by the setters, and holders read those fields only when a click
 * happens.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import io.talrevex.hotdeals.AdType;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.ads.AdManager;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.SharedPreferencesUtils;
import io.talrevex.hotdeals.utils.TimeLabelGenerator;
import io.talrevex.hotdeals.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad holders load their ads in their constructors, so an ad is fetched once per created holder and
 * a recycled holder keeps its ad. Deal, notice, banner, top-menu and tip rows are refreshed on
 * every bind.
 */
public class EventCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for colors, the read-article lookup, ad loading and starting PushManagerActivity;
     * FLAG_ACTIVITY_NEW_TASK is added on those starts so they also work when this is not an
     * Activity context.
     */
    private final Context context;
    /**
     * The tab this list belongs to. The int parameter of onCreateViewHolder has the same name, so
     * that method must reach this field as this.viewType.
     */
    private final ViewType viewType;
    private OnItemClickListener onItemClickListener;
    private OnCategoryItemClickListener onCategoryItemClickListener;
    private OnServiceItemClickListener onServiceItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnChangeTabListener onChangeTabListener;
    /**
     * The list that is drawn and counted. It is the caller's own list object, not a copy, so
     * changes the caller makes appear after the adapter is notified.
     */
    private List<Event> eventList;
    /**
     * A separate ArrayList filled from the constructor's list. It holds the same Event objects,
     * and setEventList never touches it.
     */
    private List<Event> fullEventList;

    public EventCardAdapter(Context context, ViewType viewType, List<Event> myDataset) {
        this.context = context;
        this.viewType = viewType;
        this.eventList = myDataset;
        this.fullEventList = new ArrayList<>(myDataset);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = null;

        // A null result means the number is not an AdType, and the fixed numbers below apply.
        AdType adType = AdType.findByIdentifyNumber(viewType);
        if (adType != null) {
            // 구글 Admob
            switch (adType) {
                case ADMOB_SMART_BANNER:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
                    break;
                case ADMOB_BANNER:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_banner, parent, false);
                    break;
                case ADMOB_LARGE_BANNER:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_large_banner, parent, false);
                    break;
                case ADMOB_MEDIUM_RECTANGLE:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_medium_rectangle, parent, false);
                    break;
                case FACEBOOK:
                    // 페이스북
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_facebook_ad_banner, parent, false);
                    // Returns early because the Facebook holder builds its own ad view inside
                    // banner_container. ViewHolderAdMob, which expects R.id.adView, must not be
                    // created for this layout.
                    return new FaceBookAdViewHolder(v);
            }
            // All four AdMob sizes share one holder class. Only the inflated layout differs, and
            // the holder loads whatever AdView that layout holds.
            viewHolder = new ViewHolderAdMob(v);
        } else {
            switch (viewType) {
                case 0:
                    // Deal cards use the hot layout on six tabs and the plain layout on every
                    // other tab. The two layouts need not hold the same views, so bind null-checks
                    // serviceName, whatsHot, closedDeal and thumbnail.
                    switch (this.viewType) {
                        case HOT:
                        case LESS5000:
                        case BABY:
                        case MASK:
                        case CAMPING:
                        case GAME:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_hot, parent, false);
                            break;
                        default:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item, parent, false);
                            break;
                    }
                    viewHolder = new EventCardAdapter.ItemViewHolder(v);
                    break;
                case 1:
                    // An "admobAd" row picks its ad size from the tab: LESS5000 gets a medium
                    // rectangle, RECOMMEND_COUNT a large banner, READ_COUNT a banner, and
                    // TIME_LINE and the other tabs the default admob layout.
                    switch (this.viewType) {
                        case LESS5000:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_medium_rectangle, parent, false);
                            break;
                        case TIME_LINE:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
                            break;
                        case RECOMMEND_COUNT:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_large_banner, parent, false);
                            break;
                        case READ_COUNT:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob_banner, parent, false);
                            break;
                        default:
                            v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
                            break;
                    }
                    viewHolder = new ViewHolderAdMob(v);
                    break;
                case 2:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_notice, parent, false);
                    viewHolder = new NoticeViewHolder(v);
                    break;
                case 3:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_banner_ad, parent, false);
                    viewHolder = new BannerAdViewHolder(v);
                    break;
                case 4:
                    // This holder does no setup and bind has no case for 4, so the row shows only
                    // what its layout defines.
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_cauly, parent, false);
                    viewHolder = new CaulyAdViewHolder(v);
                    break;
                case 5:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_top_menu, parent, false);
                    viewHolder = new TopMenuViewHolder(v);
                    break;
                case 6:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_tip, parent, false);
                    viewHolder = new TipViewHolder(v);
                    break;
                case 7:
                    v = layoutInflater.inflate(R.layout.eventlist_recycler_view_item_mask, parent, false);
                    viewHolder = new MaskViewHolder(v);
                    break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Event event = eventList.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                EventCardAdapter.ItemViewHolder itemViewHolder = ((EventCardAdapter.ItemViewHolder) holder);

                // Null when the inflated card layout has no service-name view.
                if (itemViewHolder.serviceName != null) {
                    itemViewHolder.serviceName.setText(event.getServiceName());
                }

                String category = event.getCategory();
                // An empty category shows "기타" but leaves visibility untouched, so the view keeps
                // whatever visibility the layout or an earlier bind gave it.
                if (!TextUtils.isEmpty(category)) {
                    itemViewHolder.category.setText(category);
                    itemViewHolder.category.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.category.setText("기타");
                }
                itemViewHolder.title.setText(event.getTitle());
                // Ten recommendations is the threshold: a count of 10 gives a light-yellow bold
                // title, and 9 gives a white normal one. Both branches set color, background and
                // weight, so a recycled card never keeps the previous row's style.
                if (event.getRecommendCount() >= 10) {
                    itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.Color_Black));
                    itemViewHolder.title.setBackgroundResource(R.color.Color_LightYellow2);
                    itemViewHolder.title.setTypeface(Typeface.create(itemViewHolder.title.getTypeface(), Typeface.NORMAL), Typeface.BOLD);
                } else {
                    itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.Color_Black));
                    itemViewHolder.title.setBackgroundResource(R.color.Color_White);
                    itemViewHolder.title.setTypeface(Typeface.create(itemViewHolder.title.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                }

                // 이미 읽은 게시글은 제목 색상 변경
                if (SharedPreferencesUtils.findReadArticleIds(this.context).contains(event.getId())) {
                    itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.grey_percent_65));
                } else {
                    itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.Color_Black));
                }
                itemViewHolder.recommendCount.setText(event.getRecommendCountLabel());
                itemViewHolder.commentCount.setText(event.getCommentCountLabel());
                itemViewHolder.readCount.setText(event.getReadCountLabel());
                // The raw write date is turned into a display label by TimeLabelGenerator.
                itemViewHolder.writeDate.setText(TimeLabelGenerator.generate(event.getWriteDate()));

                // 핫한 게시글 여부 체크
                if (itemViewHolder.whatsHot != null) {
                    // Utils.isHot judges from the write date and recommend count together. The
                    // badge is hidden in the other case, so a recycled card loses a previous row's
                    // badge.
                    if (Utils.isHot(event.getWriteDate(), event.getRecommendCount())) {
                        itemViewHolder.whatsHot.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.whatsHot.setVisibility(View.GONE);
                    }
                }

                // 종료된 핫딜 표시
                if (itemViewHolder.closedDeal != null) {
                    // Shown or hidden on every bind for the same recycling reason.
                    if (event.isClosed()) {
                        itemViewHolder.closedDeal.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.closedDeal.setVisibility(View.GONE);
                    }
                }

                // 이미지 로딩
                if (itemViewHolder.thumbnail != null) {
                    // A recycled card's earlier load must not land on this row.
                    Picasso.get().cancelRequest(itemViewHolder.thumbnail);
                    String thumbnail = event.getThumbnail();
                    if (!TextUtils.isEmpty(thumbnail)) {
                        if (thumbnail.contains("imgur.com/")) {// 썸네일 URL이 imgur로부터 온 값이라면!
                            itemViewHolder.thumbnail.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.Color_LightGrey, null));
                            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_no_image);
                            itemViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            if (thumbnail.startsWith("http://") || thumbnail.startsWith("https://")) {
                                // fit() sizes the decoded image to the view's measured bounds, and
                                // the placeholder stays visible until the download finishes.
                                Picasso.get().load(thumbnail)
                                        .placeholder(R.drawable.ic_no_image)
                                        .centerCrop()
                                        .fit()
                                        .into(itemViewHolder.thumbnail);
                            } else {
                                itemViewHolder.thumbnail.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.Color_LightGrey, null));
                                itemViewHolder.thumbnail.setImageResource(R.drawable.ic_no_image);
                                itemViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    } else {
                        itemViewHolder.thumbnail.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.Color_LightGrey, null));
                        itemViewHolder.thumbnail.setImageResource(R.drawable.ic_no_image);
                        itemViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                break;
            case 2:
                // Shows the category as the notice title and stores category, title and link in
                // the holder's model, which the click dialog reads. When the layout has no title
                // view, the model is not updated either.
                NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;

                if (noticeViewHolder.title != null) {
                    noticeViewHolder.title.setText(event.getCategory());
                    noticeViewHolder.noticeModel.setTitle(event.getCategory());
                    noticeViewHolder.noticeModel.setContent(event.getTitle());
                    noticeViewHolder.noticeModel.setUrl(event.getLink());
                }

                break;
            case 3:
                BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) holder;
                if (bannerAdViewHolder.bannerAd != null) {
                    // A recycled banner shows the default until this row's image loads.
                    Picasso.get().cancelRequest(bannerAdViewHolder.bannerAd);
                    // Set before loading, so an empty or non-http thumbnail leaves the default
                    // banner in place instead of a previous row's image.
                    bannerAdViewHolder.bannerAd.setImageResource(R.drawable.banner_default);
                    String thumbnail = event.getThumbnail();
                    if (!TextUtils.isEmpty(thumbnail)) {
                        if (thumbnail.startsWith("http://") || thumbnail.startsWith("https://")) {
                            Picasso.get().load(thumbnail)
                                    .placeholder(R.drawable.banner_default)
                                    .centerInside()
                                    .fit()
                                    .into(bannerAdViewHolder.bannerAd);
                        }
                    }
                }
                // Assigned outside the null check, so clicking always opens this row's link even
                // when the layout has no image view.
                bannerAdViewHolder.url = event.getLink();
                break;
            case 5:
                TopMenuViewHolder topMenuViewHolder = (TopMenuViewHolder) holder;
                // The top-menu row shows the current service and category filters as text, taken
                // from the event's serviceName and category fields.
                topMenuViewHolder.filterService.setText(event.getServiceName());
                topMenuViewHolder.filterCategory.setText(event.getCategory());
                break;
            case 6:
                // The row id is captured in a final local so the click listener below can read it.
                // A plain "tip" id matches no case, so tapping it does nothing.
                final String tip = eventList.get(position).getId();
                TipViewHolder tipViewHolder = (TipViewHolder) holder;
                tipViewHolder.tipText.setText(event.getTitle());
                // The listener is replaced on each bind so a recycled tip view acts on its current
                // row. The "index" extra is 0 for the keyword tip and 1 for the recommend tip.
                tipViewHolder.tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (tip) {
                            case "tip_keyword_push":
                                context.startActivity(new Intent(context, PushManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("index", 0));
                                break;
                            case "tip_recommend_push":
                                context.startActivity(new Intent(context, PushManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("index", 1));
                                break;
                        }
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public int getItemViewType(int position) {
        String id = eventList.get(position).getId();
        AdType adType = AdType.findByName(id);
        if (adType != null) {
            return adType.getIdentifyNumber();
        } else {
            switch (id) {
                case "admobAd":
                    return 1;
                case "caulyAd":
                    return 4;
                case "notice":
                    return 2;
                case "bannerAd":
                    return 3;
                case "topMenu":
                    return 5;
                case "tip_keyword_push":
                case "tip_recommend_push":
                case "tip":
                    return 6;
                case "mask":
                    return 7;
                default:
                    return 0;
            }
        }
    }

    /**
     * Listeners are stored in fields and read at click time, so setting one after holders exist
     * still reaches those holders.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    public void setOnServiceItemClickListener(OnServiceItemClickListener onServiceItemClickListener) {
        this.onServiceItemClickListener = onServiceItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    public interface OnItemClickListener {
        /**
         * position is the clicked card's holder position, which the host can use to look up the
         * row.
         */
        void onItemClick(View view, int position);
    }

    public interface OnCategoryItemClickListener {
        /**
         * Receives the chosen CategoryDefine's categoryId, not its display name.
         */
        void onItemClick(View view, String category);
    }

    public interface OnServiceItemClickListener {
        /**
         * Receives the chosen ServiceDefine's serviceId, not its display name.
         */
        void onItemClick(View view, String service);
    }

    public interface OnItemLongClickListener {
        /**
         * ItemViewHolder ignores this return value and reports the long click as handled whenever
         * a listener is set.
         */
        boolean onItemLongClick(View view, int position);
    }

    public interface OnChangeTabListener {
        /**
         * MaskViewHolder calls this with position 3 when its add-keyword card is tapped.
         */
        boolean onChangeTab(View view, int position);
    }

    /**
     * Each NoticeViewHolder owns one of these. Bind fills it, and the holder's click handler reads
     * it to build the notice dialog.
     */
    class NoticeModel {
        private String title;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The ad request is made once, when the holder is created, not on each bind.
     */
    private class ViewHolderAdMob extends RecyclerView.ViewHolder {
        ViewHolderAdMob(View v) {
            super(v);

            // The layout is expected to contain R.id.adView; each of the four AdMob layouts and
            // the "admobAd" layouts are inflated into this holder.
            AdView adView = v.findViewById(R.id.adView);
            AdManager.load(context, adView);
        }
    }

    /**
     * The first card asks the host to switch to tab 3. The second opens PushManagerActivity
     * without an "index" extra, unlike the tip rows.
     */
    private class MaskViewHolder extends RecyclerView.ViewHolder {
        private CardView addMaskKeyword;
        private CardView myPushKeywordManager;

        MaskViewHolder(final View v) {
            super(v);
            addMaskKeyword = v.findViewById(R.id.addMaskKeyword);
            myPushKeywordManager = v.findViewById(R.id.myPushKeywordManager);

            addMaskKeyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangeTabListener.onChangeTab(v, 3);
                }
            });

            myPushKeywordManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PushManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    private class TipViewHolder extends RecyclerView.ViewHolder {
        /**
         * Text and click behavior are set in bind, because they depend on the row's id.
         */
        private TextView tipText;

        TipViewHolder(final View v) {
            super(v);
            tipText = v.findViewById(R.id.tipText);
        }
    }

    /**
     * Each tap on a filter label builds a fresh list adapter and bottom dialog, and the dialog
     * field always holds the latest one so an item click dismisses the right dialog.
     */
    private class TopMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView filterService;
        private TextView filterCategory;
        private ServiceListAdapter serviceListAdapter;
        private CategoryListAdapter categoryListAdapter;
        private DialogPlus dialog;

        TopMenuViewHolder(final View v) {
            super(v);
            filterService = v.findViewById(R.id.filterService);
            filterCategory = v.findViewById(R.id.filterCategory);

            filterService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceListAdapter = new ServiceListAdapter(context);
                    // The same values() order is used in the delayed callback, so a list position
                    // maps straight to that enum constant.
                    serviceListAdapter.setServiceDefines(ServiceDefine.values());
                    // The dialog uses the row view's context, while the list adapter uses the
                    // adapter's context.
                    dialog = DialogPlus.newDialog(v.getContext())
                            .setAdapter(serviceListAdapter)
                            .setGravity(Gravity.BOTTOM)
                            .setCancelable(true)
                            .setExpanded(false)
                            .create();
                    dialog.show();

                    serviceListAdapter.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final View view, final int position) {
                            dialog.dismiss();
                            // After dismissing, the label update and callback wait 200 ms. The
                            // no-argument Handler posts to the current thread's looper, which is
                            // the UI thread during a click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 필터 정보 교체
                                    filterService.setText(ServiceDefine.values()[position].getServiceName());
                                    // Example: picking position 2 shows
                                    // ServiceDefine.values()[2]'s name on the label and passes
                                    // that constant's serviceId to the host.
                                    onServiceItemClickListener.onItemClick(view, ServiceDefine.values()[position].getServiceId());
                                }
                            }, 200);
                        }
                    });
                }
            });

            filterCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 카테고리 리스트를 표시
                    categoryListAdapter = new CategoryListAdapter(context);
                    // Lists every CategoryDefine constant in declaration order, the same order the
                    // delayed callback indexes.
                    categoryListAdapter.setCategoryDefines(CategoryDefine.values());

                    dialog = DialogPlus.newDialog(v.getContext())
                            .setAdapter(categoryListAdapter)
                            .setGravity(Gravity.BOTTOM)
                            .setCancelable(true)
                            .setExpanded(false)
                            .create();
                    dialog.show();

                    categoryListAdapter.setOnItemClickListener(new CategoryListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final View view, final int position) {
                            dialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The category label is replaced before the host is told, so
                                    // the row already shows the new filter when the callback runs.
                                    filterCategory.setText(CategoryDefine.values()[position].getCategoryName());
                                    onCategoryItemClickListener.onItemClick(view, CategoryDefine.values()[position].getCategoryId());
                                }
                            }, 200);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a 50dp-high Facebook banner in code with the placement id from string resources and
     * adds it to banner_container. It loads once per holder and fades in when loaded; errors,
     * clicks and impressions trigger no action.
     */
    private class FaceBookAdViewHolder extends RecyclerView.ViewHolder {
        com.facebook.ads.AdView adView;

        FaceBookAdViewHolder(View v) {
            super(v);
            // The ad view exists only in code, not in the layout, so it must be added to the
            // container before it can show.
            adView = new com.facebook.ads.AdView(v.getContext(), v.getContext().getString(R.string.facebook_placement_id), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = v.findViewById(R.id.banner_container);
            adContainer.addView(adView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_medium);
                    adView.startAnimation(animFadeIn);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // The listener is attached through the load config, so the fade-in is tied to this
            // load request.
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
            adView.loadAd(loadAdConfig);
        }
    }

    private class CaulyAdViewHolder extends RecyclerView.ViewHolder {
        CaulyAdViewHolder(View v) {
            super(v);
        }
    }

    /**
     * url is filled on each bind, so a recycled banner opens the link of the row it shows now.
     */
    private class BannerAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView bannerAd;
        public String url;

        BannerAdViewHolder(View v) {
            super(v);
            bannerAd = v.findViewById(R.id.bannerAd);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Opens the link with BrowsingUtils.callOSBrowser.
            BrowsingUtils.callOSBrowser(context, url);
        }
    }

    private class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private NoticeModel noticeModel;

        NoticeViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);

            noticeModel = new NoticeModel();

            v.setOnClickListener(this);
        }

        /**
         * Reads the model at click time, so the dialog shows the most recently bound notice's
         * category, title and link.
         */
        @Override
        public void onClick(View view) {
            NoticeAdapter noticeAdapter = new NoticeAdapter(view.getContext());
            noticeAdapter.setTitle(noticeModel.getTitle());
            noticeAdapter.setContent(noticeModel.getContent());
            noticeAdapter.setUrl(noticeModel.getUrl());

            DialogPlus dialog = DialogPlus.newDialog(view.getContext())
                    .setAdapter(noticeAdapter)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setExpanded(false)
                    .create();
            dialog.show();
        }
    }

    /**
     * Layouts differ between tabs, so any of these lookups may return null. Bind checks the views
     * that only some layouts contain.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView serviceName;
        private TextView category;
        private TextView title;
        private TextView recommendCount;
        private TextView commentCount;
        private TextView readCount;
        private TextView writeDate;
        private ImageView thumbnail;
        private TextView whatsHot;
        private TextView closedDeal;
        private TextView nickname;

        ItemViewHolder(View v) {
            super(v);

            serviceName = v.findViewById(R.id.serviceName);
            category = v.findViewById(R.id.category);
            title = v.findViewById(R.id.title);
            recommendCount = v.findViewById(R.id.recommendCountTextView);
            commentCount = v.findViewById(R.id.commentCountTextView);
            readCount = v.findViewById(R.id.readCount);
            writeDate = v.findViewById(R.id.writeDate);
            thumbnail = v.findViewById(R.id.thumbnail);
            whatsHot = v.findViewById(R.id.whats_hot);
            closedDeal = v.findViewById(R.id.closed_deal);
            nickname = v.findViewById(R.id.writer);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener the tap is ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true only when a listener exists, which consumes the long click. Otherwise
            // it returns false, so default long-press handling still applies.
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(view, getPosition());
                return true;
            }

            return false;
        }
    }

    /**
     * Returns the live list being drawn, not a copy.
     */
    public List<Event> getEventList() {
        return eventList;
    }

    /**
     * Replaces the drawn list but leaves fullEventList as it was. Nothing here triggers a redraw;
     * the RecyclerView shows the new list once the adapter is notified.
     */
    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    /**
     * The list copied in the constructor. setEventList does not change it.
     */
    public List<Event> getFullEventList() {
        return fullEventList;
    }
}

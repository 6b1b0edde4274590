/*
 * Binds article entries to RecyclerView rows of three kinds, chosen from each article's id: banner
 * ad rows, notice rows and ordinary article rows. Article rows grey out titles whose ids are
 * stored as read and paint the first case-insensitive match of the query red. Clicks and long
 * presses on article rows are passed, with the holder position, to listeners set from outside. The
 * dataset is the list passed in, not a copy, while fullArticleList is a snapshot taken at
 * construction.
 */
package io.talrevex.hotdeals.article;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.ads.AdManager;
import io.talrevex.hotdeals.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context context;

  private OnItemClickListener onItemClickListener;
  private OnItemLongClickListener onItemLongClickListener;

  private List<Article> mDataset;
  /**
   * A copy of the dataset as it was when the adapter was built, so later changes to the passed
   * list don't reach it.
   */
  private List<Article> fullArticleList;
  /**
   * Set through setQuery, which maps null to an empty string. onBindViewHolder lowercases it, so
   * it must be set before article rows are bound.
   */
  private String query;

  ArticleListCardAdapter(Context context, List<Article> myDataset) {
    this.context = context;
    // The caller's list is kept by reference, so items the activity appends to it show up in
    // getItemCount.
    mDataset = myDataset;
    fullArticleList = new ArrayList<>(mDataset);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Stays null only for a view type outside 0 to 2, which getItemViewType never returns.
    RecyclerView.ViewHolder viewHolder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    View v;
    switch (viewType) {
      case 0: {
        v = inflater.inflate(R.layout.articlelist_recycler_view_item, parent, false);
        viewHolder = new ItemViewHolder(v);
        break;
      }
      case 1: {
        v = inflater.inflate(R.layout.eventlist_recycler_view_item_admob, parent, false);
        viewHolder = new ViewHolderAdMob(v);
        break;
      }
      case 2: {
        v = inflater.inflate(R.layout.eventlist_recycler_view_item_notice, parent, false);
        viewHolder = new NoticeViewHolder(v);
        break;
      }
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final Article article = mDataset.get(position);
    int viewType = holder.getItemViewType();
    // Ad rows, type 1, are not bound here; their AdView is loaded once, when the holder is
    // created.
    switch (viewType) {
      case 0:
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Both branches set a colour because holders are recycled; otherwise a read title's grey
        // would carry over to an unread row.
        if (SharedPreferencesUtils.findReadArticleIds(context).contains(article.getId())) {
          itemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.grey_percent_30));
        } else {
          itemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorDefaultFontColor));
        }

        itemViewHolder.category.setText(article.getCategory());
        // Price is hidden with GONE when empty so it takes no space, and is shown again for the
        // next row that has one, since holders are reused.
        if (!TextUtils.isEmpty(article.getPrice())) {
          itemViewHolder.price.setText(article.getPrice());
          itemViewHolder.price.setVisibility(View.VISIBLE);
        } else {
          itemViewHolder.price.setVisibility(View.GONE);
        }
        String str = article.getTitle();
        Spannable spannable = new SpannableString(article.getTitle());
        String strLower = str.toLowerCase();
        String queryLower = query.toLowerCase();
        // Example: the title Galaxy Note 9 with query note gives startIndex 7 and endIndex 11,
        // colouring Note. With no match, indexOf returns -1 and no span is set. Only the first
        // occurrence is coloured.
        int startIndex = strLower.indexOf(queryLower);
        int endIndex = strLower.indexOf(queryLower) + queryLower.length();

        if (startIndex >= 0) {
          ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
          spannable.setSpan(foregroundSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        itemViewHolder.title.setText(spannable, TextView.BufferType.SPANNABLE);


        itemViewHolder.writer.setText(article.getWriter());
        itemViewHolder.recommendCount.setText(article.getRecommendCountLabel());
        itemViewHolder.commentCount.setText(article.getCommentCountLabel());
        itemViewHolder.readCount.setText(article.getReadCountLabel());
        itemViewHolder.writeDate.setText(article.getWriteDate());

        break;
      case 2:
        NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
        // The notice row shows the category as its title, and the model keeps the category, title
        // and link alongside it.
        if (noticeViewHolder.title != null) {
          noticeViewHolder.title.setText(article.getCategory());
          noticeViewHolder.noticeModel.setTitle(article.getCategory());
          noticeViewHolder.noticeModel.setContent(article.getTitle());
          noticeViewHolder.noticeModel.setUrl(article.getLink());
        }
        break;
    }
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  @Override
  public int getItemViewType(int position) {
    int viewType;
    // The view type is chosen by a sentinel id: admobAd maps to 1, notice to 2, and any other id,
    // including a real article id, to 0.
    final String id = mDataset.get(position).getId();
    switch (id) {
      case "admobAd":
        viewType = 1;
        break;
      case "notice":
        viewType = 2;
        break;
      default:
        viewType = 0;
        break;
    }
    return viewType;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    onItemLongClickListener = listener;
  }

  public List<Article> getEventList() {
    return mDataset;
  }

  public void setEventList(List<Article> eventList) {
    this.mDataset = eventList;
  }

  public List<Article> getFullArticleList() {
    return fullArticleList;
  }

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    if (query == null) {
      this.query = "";
    } else {
      this.query = query;
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
  }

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

  private class ViewHolderAdMob extends RecyclerView.ViewHolder {

    public AdView mAdView;

    ViewHolderAdMob(View v) {
      super(v);
      mAdView = (AdView) v.findViewById(R.id.adView);
      // Each new ad holder starts its own banner load with the fade-in, while recycled holders
      // keep their ad and load no new one.
      AdManager.load(context, mAdView);
    }
  }

  private class ItemViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnLongClickListener {
    private TextView category;
    private TextView title;
    private TextView writer;
    private TextView recommendCount;
    private TextView commentCount;
    private TextView readCount;
    private TextView writeDate;
    private TextView price;

    ItemViewHolder(View v) {
      super(v);
      category = (TextView) v.findViewById(R.id.category);
      title = (TextView) v.findViewById(R.id.title);
      writer = (TextView) v.findViewById(R.id.writer);
      recommendCount = (TextView) v.findViewById(R.id.recommendCountTextView);
      commentCount = (TextView) v.findViewById(R.id.commentCountTextView);
      readCount = (TextView) v.findViewById(R.id.readCount);
      writeDate = (TextView) v.findViewById(R.id.writeDate);
      price = (TextView) v.findViewById(R.id.price);
      v.setOnClickListener(this);
      v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (onItemClickListener != null) {
        // getPosition gives the holder's position at click time, and the activity subtracts one
        // from it before indexing its list.
        onItemClickListener.onItemClick(v, getPosition());
      }
    }

    @Override
    public boolean onLongClick(View v) {
      // The long press is consumed only when a listener is set; otherwise returning false leaves
      // it to the view's default handling.
      if (onItemLongClickListener != null) {
        onItemLongClickListener.onItemLongClick(v, getPosition());
        return true;
      }
      return false;
    }
  }

  private class NoticeViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    private TextView title;
    private NoticeModel noticeModel;

    NoticeViewHolder(View v) {
      super(v);
      title = (TextView) v.findViewById(R.id.title);
      noticeModel = new NoticeModel();
      v.setOnClickListener(this);
    }

    /**
     * Clicks on notice rows are registered but do nothing.
     */
    @Override
    public void onClick(View v) {
    }
  }
}

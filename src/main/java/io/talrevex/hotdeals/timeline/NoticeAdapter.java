/*
 * Feeds the notice dialog a single row inflated from notice_dialog_item. It fills the row's title
 * and content views from the stored values and opens url in the app's web view on a tap. The
 * setters only store values, so they must run before the row is drawn or the list refreshed.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.utils.BrowsingUtils;

/**
 * The notice dialog's single row: the notice's title and content; a tap opens its url.
 */
public class NoticeAdapter extends BaseAdapter {
    private final Context context;
    private String title;
    private String content;
    private String url;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getCount() {
        // There is always exactly one row, even before any setter has run; in that case its text
        // views are left empty.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return title;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.notice_dialog_item, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        ((TextView) row.findViewById(R.id.content)).setText(content);
        // The listener sits on the whole row rather than on its text views, so a tap anywhere on
        // the row opens the url.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty url makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    BrowsingUtils.showUrlInCustomWebView(context, url);
                }
            }
        });
        return row;
    }
}

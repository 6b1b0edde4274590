package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The service filter dialog's list: one row per ServiceDefine showing its name.
 */
public class ServiceListAdapter extends BaseAdapter {
    private final Context context;
    private ServiceDefine[] serviceDefines = new ServiceDefine[0];
    private OnItemClickListener onItemClickListener;

    public ServiceListAdapter(Context context) {
        this.context = context;
    }

    public void setServiceDefines(ServiceDefine[] serviceDefines) {
        this.serviceDefines = serviceDefines;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return serviceDefines.length;
    }

    @Override
    public Object getItem(int position) {
        return serviceDefines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(serviceDefines[position].getServiceName());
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

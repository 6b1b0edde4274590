package io.talrevex.hotdeals.timeline;

import android.content.Context;

/**
 * The service filter dialog's list: one row per ServiceDefine showing its name.
 */
public class ServiceListAdapter extends NameListAdapter {

    public ServiceListAdapter(Context context) {
        super(context);
    }

    public void setServiceDefines(ServiceDefine[] serviceDefines) {
        String[] names = new String[serviceDefines.length];
        for (int i = 0; i < serviceDefines.length; i++) {
            names[i] = serviceDefines[i].getServiceName();
        }
        setNames(names);
    }
}

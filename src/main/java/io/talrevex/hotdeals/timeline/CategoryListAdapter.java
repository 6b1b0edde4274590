package io.talrevex.hotdeals.timeline;

import android.content.Context;

/**
 * The category filter dialog's list: one row per CategoryDefine showing its name.
 */
public class CategoryListAdapter extends NameListAdapter {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    public void setCategoryDefines(CategoryDefine[] categoryDefines) {
        String[] names = new String[categoryDefines.length];
        for (int i = 0; i < categoryDefines.length; i++) {
            names[i] = categoryDefines[i].getCategoryName();
        }
        setNames(names);
    }
}

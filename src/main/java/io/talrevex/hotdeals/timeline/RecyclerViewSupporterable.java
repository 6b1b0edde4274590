/*
 * Lets callers get a fragment's RecyclerView without knowing its class.
 */
package io.talrevex.hotdeals.timeline;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewSupporterable {
    RecyclerView getRecyclerView();
}

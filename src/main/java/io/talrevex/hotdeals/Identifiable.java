package io.talrevex.hotdeals;

/**
 * A stored model that names its key column and value, so the Realm managers can delete it by key.
 */
public interface Identifiable {
    String getColumnName();

    String getId();
}

package io.talrevex.hotdeals.db;

import io.talrevex.hotdeals.Identifiable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A keyword whose pushes are not shown. RealmMigrator creates it with the primary key "name".
 */
public class BlockKeyword extends RealmObject implements Identifiable {
    @PrimaryKey
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getColumnName() {
        return "name";
    }

    @Override
    public String getId() {
        return name;
    }
}

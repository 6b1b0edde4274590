/*
 * A Realm-stored record of one push entry, keyed by id, holding its title, message, ticker, sub
 * text, content info, url and type as plain strings. Through Identifiable it reports "id" as its
 * key column. The history screen lists these records, opens their url on tap and filters them by
 * message text.
 */
package io.talrevex.hotdeals.history;

import io.talrevex.hotdeals.Identifiable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Push extends RealmObject implements Identifiable{
    /**
     * Realm keeps one row per id; the list adapter shows a row whose id equals "admobAd" as an ad
     * slot instead of a text card.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String message;
    private String ticker;
    private String subText;
    private String contentInfo;
    private String url;
    private String type;


    @Override
    public String getColumnName() {
        return "id";
    }
    @Override
    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public String getTicker() {
        return ticker;
    }


    public void setTicker(String ticker) {
        this.ticker = ticker;
    }


    public String getSubText() {
        return subText;
    }


    public void setSubText(String subText) {
        this.subText = subText;
    }


    public String getContentInfo() {
        return contentInfo;
    }


    public void setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Used as a readable label; a null title or message prints as the word "null" through string
     * concatenation.
     */
    @Override
    public String toString() {
        return getTitle() + "\n" + getMessage();
    }

}

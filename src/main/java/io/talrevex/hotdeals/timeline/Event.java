/*
 * Holds one listed post as a Realm-persisted record, keyed by its string id, with its source
 * service, category, title, links, date, counters, thumbnail and a closed flag. Plain getters and
 * setters carry the stored fields. The three label methods turn the counters into display text
 * through a shared formatting helper. getColumnName reports the primary-key field name to code
 * working through Identifiable.
 */
package io.talrevex.hotdeals.timeline;

import io.talrevex.hotdeals.Identifiable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.NumberFormat;

public class Event extends RealmObject implements Identifiable {

    /**
     * The primary key makes id unique among stored Event records, so each record needs a distinct
     * id.
     */
    @PrimaryKey
    private String id;
    private String serviceName;
    private String category;

    private String title;
    private String link;
    private String writeDate;
    /**
     * Counters start at 0 rather than null, so a new Event formats as "0" even before any setter
     * runs.
     */
    private Integer readCount = 0;
    private Integer commentCount = 0;
    private Integer recommendCount = 0;
    private String thumbnail;
    private boolean closed;
    private String directLink;

    public Event() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public String getReadCountLabel() {
        NumberFormat n = NumberFormat.getInstance();
        // Keeping at most seven integer digits makes NumberFormat drop the high-order digits of
        // larger numbers, so 12345678 shows as "2,345,678" under comma grouping.
        n.setMaximumIntegerDigits(7);
        return getFormattedString(n, readCount);
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getCommentCountLabel() {
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumIntegerDigits(7);
        return getFormattedString(n, commentCount);
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getRecommendCount() {
        return recommendCount;
    }

    public String getRecommendCountLabel() {
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumIntegerDigits(7);
        return getFormattedString(n, recommendCount);
    }

    /**
     * Any exception from format, such as the one NumberFormat throws for a null count, is
     * swallowed and the label falls back to "0".
     */
    private String getFormattedString(NumberFormat n, Integer count) {
        String result = "0";
        try {
            result = n.format(count);
        } catch (Exception e) {

        }
        return result;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setDirectLink(String directLink) {
        this.directLink = directLink;
    }

    public String getDirectLink() {
        return directLink;
    }

    /**
     * The returned "id" matches the name of the primary-key field above, so the two must change
     * together.
     */
    @Override
    public String getColumnName() {
        return "id";
    }
}

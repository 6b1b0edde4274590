/*
 * Holds one post's id, category, link, title, date, writer, price and three counts. Each count
 * becomes a label string through one shared formatter. The counts start at 0, so a post whose
 * counts were never set shows "0".
 */
package io.talrevex.hotdeals.article;

import java.text.NumberFormat;

/**
 * One forum post of a board's list page, with count labels formatted as Event formats its counts.
 */
public class Article {
    private String id;
    private String category;
    private String link;
    private String title;
    private String writeDate;
    private String writer;
    private String price;
    /**
     * The counts are boxed Integers, so a setter can store null; format turns that into "0".
     */
    private Integer readCount = 0;
    private Integer commentCount = 0;
    private Integer recommendCount = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getReadCountLabel() {
        return format(readCount);
    }

    public String getCommentCountLabel() {
        return format(commentCount);
    }

    public String getRecommendCountLabel() {
        return format(recommendCount);
    }

    private String format(Integer count) {
        // getInstance formats with the default locale's grouping, so 12345 becomes "12,345" where
        // the comma is the separator. setMaximumIntegerDigits(7) keeps only the low seven integer
        // digits: 12345678 prints as "2,345,678".
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumIntegerDigits(7);
        try {
            return n.format(count);
        } catch (Exception e) {
            return "0";
        }
    }
}

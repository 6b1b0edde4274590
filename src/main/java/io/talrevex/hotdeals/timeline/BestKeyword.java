package io.talrevex.hotdeals.timeline;

/**
 * A keyword of the best keyword list and how many devices registered it.
 */
public class BestKeyword {
    private String keyword;
    private int count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

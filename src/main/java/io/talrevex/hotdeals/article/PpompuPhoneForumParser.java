/*
 * Downloads one forum list page with Jsoup and turns each row of its main table into an Article,
 * reading each cell by its column position. Rows without a title or category are dropped, and a
 * failed fetch yields an empty list.
 */
package io.talrevex.hotdeals.article;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PpompuPhoneForumParser implements Parser<Article> {

    public PpompuPhoneForumParser() {
    }

    @Override
    public List<Article> parse(final String link) {
        Document ppompuDoc = null;
        try {
            // Fetches and parses with the list screen's read timeout, 3000 ms. Any failure, such as a
            // bad URL, a network error or a timeout, gives an empty list instead of an exception.
            ppompuDoc = Jsoup.parse(new URL(link), ArticleListActivity.READ_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        // The row count is taken once; each row is then selected again by its 1-based nth-child
        // position, so idx 0 reads tr:nth-child(1).
        int size = ppompuDoc.select("#revolution_main_table > tbody > tr").size();

        List<Article> articles = new ArrayList<>();

        for (int idx = 0; idx < size; idx++) {
            Elements board_list = ppompuDoc.select("#revolution_main_table > tbody > tr:nth-child(" + (idx + 1) + ")");
            Article article = new Article();
            // Cells are read by column: 1 is the id, 3 the writer, 4 the link, title and comment
            // count, 5 the write date from its title attribute, 6 the recommend count and 7 the
            // read count.
            article.setId(board_list.select("td:nth-child(1)").text().trim());
            article.setCategory(board_list.select("td.han4.list_vspace > nobr").html());
            article.setLink(board_list.select("td:nth-child(4) > a").attr("href"));
            article.setTitle(board_list.select("td:nth-child(4) > a > font").text());
            article.setWriteDate(board_list.select("td:nth-child(5)").attr("title"));
            // The writer comes from a span's text; when that is empty, the alt text of an image in
            // the same place is used instead.
            String writer = board_list.select("td:nth-child(3) > div > nobr > a > span").text();
            if (TextUtils.isEmpty(writer)) {
                writer = board_list.select("td:nth-child(3) > div > nobr > a > img").attr("alt");
            }
            article.setWriter(writer);
            article.setReadCount(CommonUtils.convertStringToInteger(board_list.select("td:nth-child(7)").text()));
            article.setCommentCount(CommonUtils.convertStringToInteger(board_list.select("td:nth-child(4) > span > span").text()));
            article.setRecommendCount(CommonUtils.findPpompuRecommendCount(board_list.select("td:nth-child(6)").text()));

            // Rows with no title text or no category HTML are skipped and never added.
            if (TextUtils.isEmpty(article.getTitle()) || TextUtils.isEmpty(article.getCategory())) {
                continue;
            }

            if (article.getTitle().lastIndexOf("(") == article.getTitle().length() - 1) {

            }

            articles.add(article);
        }

        return articles;
    }

}

/*
 * Turns the page at a URL into a list of parsed items of type T.
 */
package io.talrevex.hotdeals.article;

import java.util.List;

public interface Parser<T> {

  List<T> parse(String url);
}

/*
 * Lists the forum boards the app can show. Each has a numeric id, a display name that toString
 * also returns, and a list-page URL that already carries a query string.
 */
package io.talrevex.hotdeals.article;

public enum Board {
  PPOMPUFREEBOARD(100, "뽐뿌자유게시판", "https://www.ppomppu.co.kr/zboard/zboard.php?id=freeboard"),
  PPOMPUOVERSEAFORUM(101, "뽐뿌해외포럼", "https://www.ppomppu.co.kr/zboard/zboard.php?id=oversea"),
  PPOMPUPHONEFORUM(102, "뽐뿌휴대폰포럼", "https://www.ppomppu.co.kr/zboard/zboard.php?id=phone");

  private int boardId;
  private String name;
  private String url;

  Board(int boardId, String name, String url) {
    this.boardId = boardId;
    this.name = name;
    this.url = url;
  }

  public int getBoardId() {
    return boardId;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Scans the three constants in order. An unknown id falls back to the free board rather than
   * null, so callers always get a usable board.
   */
  public static Board findByBoardId(int boardId) {
    for (Board value : Board.values()) {
      if (value.getBoardId() == boardId) {
        return value;
      }
    }
    return Board.PPOMPUFREEBOARD;
  }
}

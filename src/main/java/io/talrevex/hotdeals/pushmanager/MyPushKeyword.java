/*
 * Holds a keyword along with the id and display name of the board it is registered on. It has no
 * logic, and its fields stay null until set.
 */
package io.talrevex.hotdeals.pushmanager;

/**
 * One push keyword of this device on one board.
 */
public class MyPushKeyword {
    private String keyword;
    private String boardName;
    private String boardId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}

package io.talrevex.hotdeals.pushmanager;

/**
 * Pairs each push board's id with its display name. The two lookups scan every constant and fall
 * back to ALLDEAL when none matches, so they never return null.
 */
public enum PushBoard {
    ALLDEAL("ALLDEAL", "핫딜전체"),
    FREEBOARD("FREEBOARD", "자게/해외포럼"),
    PHONEFORUM("PHONEFORUM", "뽐뿌휴대폰포럼");

    private String boardId;
    private String boardName;

    PushBoard(String boardId, String boardName) {
        this.boardId = boardId;
        this.boardName = boardName;
    }

    /**
     * Uses case-sensitive equals, so "FREEBOARD" gives FREEBOARD, while "freeboard" or null gives
     * ALLDEAL.
     */
    public static PushBoard findByBoardId(String boardId) {
        for (PushBoard pushBoard : values()) {
            if (pushBoard.getBoardId().equals(boardId)) {
                return pushBoard;
            }
        }

        // default
        return ALLDEAL;
    }

    public static PushBoard findByBoardName(String boardName) {
        for (PushBoard pushBoard : values()) {
            if (pushBoard.getBoardName().equals(boardName)) {
                return pushBoard;
            }
        }

        // default
        return ALLDEAL;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }
}

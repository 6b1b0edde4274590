/*
 * Maps each deal category id to its Korean display name. The lookup scans every constant and
 * compares ids exactly, so a null, empty or unknown id falls back to the ALL name.
 */
package io.talrevex.hotdeals.timeline;

public enum  CategoryDefine {
    ALL ("ALL", "카테고리 전체"),
    GAME_SW ("GAME_SW", "게임S/W"),
    GAME_HW ("GAME_HW", "게임H/W"),
    ELECTRONIC_IT ("ELECTRONIC_IT", "전자기기/IT"),
    CLOTHING_GOODS ("CLOTHING_GOODS", "의류/잡화"),
    FOOD ("FOOD", "음식/식품"),
    BABY ("BABY", "육아용품"),
    PHONE ("PHONE", "휴대폰/폰액세서리"),
    AV ("AV", "TV/영상"),
    BOOK ("BOOK", "도서"),
    COSMETIC ("COSMETIC", "화장품"),
    CAMPING ("CAMPING", "등산/캠핑"),
    ETC ("ETC", "기타");

    /**
     * Each id is spelled the same as its constant name, so an id string and name() match for every
     * constant.
     */
    private String categoryId;
    private String categoryName;

    CategoryDefine(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public static String findCategoryNameByCategoryId(String categoryId) {
        for(CategoryDefine category : CategoryDefine.values()) {
            if(category.getCategoryId().equals(categoryId))
                return category.getCategoryName();
        }
        return ALL.getCategoryName();
    }
}

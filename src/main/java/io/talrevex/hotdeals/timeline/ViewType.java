/*
 * Defines each list screen the app can show. Each constant carries a key name, a display label, a
 * layout resource and a string resource holding its API URL. findViewType turns a stored key back
 * into a constant. Every constant uses the same list layout, and the constants that share one
 * service-name URL resource differ only in name and label.
 */
package io.talrevex.hotdeals.timeline;

import io.talrevex.hotdeals.R;

public enum ViewType {
	TIME_LINE("TIME_LINE", "홈", R.layout.eventlist_fragment_layout, R.string.api_timeline_url),
	MY("MY", "맞춤 핫딜", R.layout.eventlist_fragment_layout, R.string.api_mylist_url),
	GLOBAL("GLOBAL", "글로벌", R.layout.eventlist_fragment_layout, R.string.api_timeline_global_url),
	RECOMMEND_COUNT("RECOMMEND_COUNT", "추천순", R.layout.eventlist_fragment_layout, R.string.api_recommendcount_url),
	COMMENT_COUNT("COMMENT_COUNT", "댓글순", R.layout.eventlist_fragment_layout, R.string.api_commentcount_url),
	BABY("BABY", "육아핫딜", R.layout.eventlist_fragment_layout, R.string.api_eventlist_baby_url),
	GAME("GAME", "게이머즈", R.layout.eventlist_fragment_layout, R.string.api_eventlist_game_url),
	READ_COUNT("READ_COUNT", "조회순", R.layout.eventlist_fragment_layout, R.string.api_readcount_url),
	/**
	 * From here on the key is lower or camel case and no longer matches the constant's identifier,
	 * so DEALBADA.getName() gives "dealbada" while the enum's built-in name() gives "DEALBADA".
	 */
	DEALBADA("dealbada", "딜바다", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	PPOMPU("ppompu", "뽐뿌", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	CLIEN("clien", "클리앙", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	QUASARZONE("quasarzone", "퀘이사존", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	COOLENJOY("coolenjoy", "쿨엔조이", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	RULIWEB("ruliweb", "루리웹", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	EOMISAE("eomisae", "어미새", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	PPOMPUFREEBOARD("ppompuFreeboard", "뽐뿌자유게시판", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	PPOMPUOVERSEAFORUM("ppompuOverseaForum", "뽐뿌해외포럼", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	PPOMPUPHONEFORUM("ppompuPhoneForum", "뽐뿌휴대폰포럼", R.layout.eventlist_fragment_layout, R.string.api_eventlist_servicename_url),
	LESS2500("less2500", "배송비만 딜 ( beta )", R.layout.eventlist_fragment_layout, R.string.api_theme_deal_less_2500),
	LESS5000("less5000", "커피 한 잔 딜", R.layout.eventlist_fragment_layout, R.string.api_theme_deal_less_5000),
	HOT("hot", "급상승 핫딜", R.layout.eventlist_fragment_layout, R.string.api_eventlist_hot_url),
	/**
	 * SCRAP has -1 in place of a URL resource id, so there is no API URL to resolve for this
	 * screen.
	 */
	SCRAP("SCRAP", "찜", R.layout.eventlist_fragment_layout, -1),
	MASK("MASK", "마스크", R.layout.eventlist_fragment_layout, R.string.mask_url),
	CAMPING("CAMPING", "등산/캠핑", R.layout.eventlist_fragment_layout, R.string.api_eventlist_camping_url)
	;

	/**
	 * This field shadows nothing in Enum but differs from Enum.name(). Persist and look up
	 * getName(), not name(), or findViewType will not match.
	 */
	private String name;
	private String label;
	private int layoutResId;
	private int apiUrlResId;

	private ViewType(String name, String label, int layoutResId, int apiUrlResId) {
		this.name = name;
		this.label = label;
		this.layoutResId = layoutResId;
		this.apiUrlResId = apiUrlResId;
	}

	public String getName() {
		return name;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public int getApiUrlResId() {
		return apiUrlResId;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The search is a linear, case-sensitive equals on the key. Passing "DEALBADA" or null matches
	 * nothing.
	 */
	public static ViewType findViewType(String name) {
		for (ViewType viewType:values()) {
			if (viewType.getName().equals(name)) {
				return viewType;
			}
		}
		// An unknown or null key silently falls back to the home timeline rather than failing.
		return TIME_LINE;
	}
}

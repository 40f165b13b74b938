/*
 * Declares the analytics events fired from the search page, each an Event built from an identifier
 * string and a display label. The events are public static constants, and the singleton instance
 * also returns them through getters, so both routes yield the same Event objects. Getter names
 * drop the click prefix; for example, getResultEvent returns clickResultEvent.
 */
package app.search.config;

import com.meta.analytics.Event;

public final class SearchEvents {

    /**
     * Carries no fields; it only gives access to the getters below.
     */
    public static final SearchEvents instance = new SearchEvents();

    public static final Event clickRecommendGameEvent = new Event("click_search_recommend_game", "点击推荐游戏");

    public static final Event clickRecommendTagEvent = new Event("click_search_recommend_tag", "点击推荐标签");

    public static final Event clickHistoryEvent = new Event("click_search_history", "点击搜索历史");

    public static final Event searchKeyEvent = new Event("search_key", "搜索词语");

    public static final Event clickResultEvent = new Event("click_search_result", "点击搜索结果");

    public static final Event searchSuccessEvent = new Event("search_success", "搜索成功");

    public static final Event clickSwitchEvent = new Event("click_search_recommend_switch", "搜索推荐的换一换");//点击搜索页的换一换

    public static final Event clickHistoryDelEvent = new Event("click_search_history_del", "点击搜索的删除历史");// 点击搜索的删除历史

    public static final Event hotSearchLocationEvent = new Event("event_search_page_hot_search_location", "搜索页-热门搜索");

    public final Event getSearchKeyEvent() {
        return searchKeyEvent;
    }


    public final Event getSearchSuccessEvent() {
        return searchSuccessEvent;
    }


    public final Event getResultEvent() {
        return clickResultEvent;
    }


    public final Event getHistoryEvent() {
        return clickHistoryEvent;
    }


    public final Event getHistoryDelEvent() {
        return clickHistoryDelEvent;
    }


    public final Event getRecommendGameEvent() {
        return clickRecommendGameEvent;
    }


    public final Event getSwitchEvent() {
        return clickSwitchEvent;
    }


    public final Event getRecommendTagEvent() {
        return clickRecommendTagEvent;
    }

    /**
     * The hot-search location event is the only one whose identifier carries the event_ prefix.
     */
    public final Event getHotSearchLocationEvent() {
        return hotSearchLocationEvent;
    }
}

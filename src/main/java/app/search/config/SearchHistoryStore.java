/*
 * Persists the search history as a string list in MetaKV.instance under the single key
 * "key_search_history"; saveHistory writes the list, and loadHistory reads it, passing its own
 * argument to getStringList as the second value.
 */
package app.search.config;

import com.meta.common.mmkv.MetaKV;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 搜索历史存取
 */
public final class SearchHistoryStore {

    public static final SearchHistoryStore instance = new SearchHistoryStore();

    /**
     * 存搜索历史
     */
    public final void saveHistory(@Nullable List<String> history) {
        MetaKV.instance.putStringList("key_search_history", history);
    }

    /**
     * 取搜索历史
     */
    @Nullable
    public final List<String> loadHistory(@Nullable List<String> history) {
        return MetaKV.instance.getStringList("key_search_history", history);
    }
}

package app.search.common.utils;

import java.util.List;

/**
 * Null-safe checks of lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The list, or null when it is empty. */
    public static <T> List<T> nullIfEmpty(List<T> list) {
        return isEmpty(list) ? null : list;
    }
}

/*
 * Treats a null collection as empty and turns a null list into the shared empty list.
 */
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 集合工具
 */
public class WTCCollections {

    private WTCCollections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 只读视图，null 时返回空列表
     */
    public static <T> List<T> unmodifiableList(List<? extends T> list) {
        // A view, not a copy: later changes to the given list show through it.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }
}

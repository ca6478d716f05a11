/*
 * Null-safe emptiness checks for maps; a null map counts as empty, just like a map with no
 * entries.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

/**
 * Map 工具
 */
public class WTCMaps {

    private WTCMaps() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}

// Stand-in for the host platform: backport collection helpers.
package com.kingdee.bos.util.backport;

import java.util.Map;

public final class Collections {

    private Collections() {
    }

    public static <K, V> Map<K, V> emptyMap() {
        return java.util.Collections.emptyMap();
    }
}

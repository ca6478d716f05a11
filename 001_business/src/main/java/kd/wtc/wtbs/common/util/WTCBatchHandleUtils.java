/*
 * Feeds a list to a caller function in fixed-size chunks, each with the same extra parameter, and
 * gathers the returned maps into one caller-owned map.
 */
package kd.wtc.wtbs.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * 分批处理工具
 */
public class WTCBatchHandleUtils {

    private WTCBatchHandleUtils() {
    }

    /**
     * 把 dataList 按 batchSize 分批交给 handler 处理，每批结果并入 resultMap。
     * 如 4000 条、每批 1800 条时分三次（1800、1800、400）处理。handler 返回 null 的批次不并入。
     */
    public static <K, V, T, U> void batchHandleMap(Map<K, V> resultMap, List<T> dataList, int batchSize, U param,
                                                   BiFunction<List<T>, U, Map<K, V>> handler) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // batchSize must be positive: zero never advances the loop, and a negative size makes
        // subList throw.
        for (int from = 0; from < dataList.size(); from += batchSize) {
            List<T> batch = new ArrayList<>(dataList.subList(from, Math.min(from + batchSize, dataList.size())));
            Map<K, V> batchResult = handler.apply(batch, param);
            if (batchResult != null) {
                // Keys repeated across batches keep the later batch's value.
                resultMap.putAll(batchResult);
            }
        }
    }
}

/*
 * Every instance shares one static distributed cache and adds only its appId prefix to keys.
 * Example: app "a" with key "k" stores under "a:k". get(appId) can therefore return a new instance
 * on each call without losing data.
 */
package kd.wtc.wtbs.common.cache.relate;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 应用级缓存：放在平台的分布式缓存中，键按应用区分（"应用id:键"）。
 * 字符串原样存取，读取时可按给定类型从 JSON 串还原。
 */
public class WTCAppCache {

    private static final DistributeSessionlessCache CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    private final String appId;

    private WTCAppCache(String appId) {
        this.appId = appId;
    }

    public static WTCAppCache get(String appId) {
        return new WTCAppCache(appId);
    }

    public void put(String key, String value) {
        CACHE.put(cacheKey(key), value);
    }

    /**
     * 没有缓存时返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz) {
        Object value = CACHE.get(cacheKey(key));
        // Example: get("k", String.class) returns the stored string as is, while get("k",
        // Foo.class) parses that string as JSON into a Foo.
        if (value == null || clazz.isInstance(value)) {
            return (T) value;
        }
        return JSON.parseObject(value.toString(), clazz);
    }

    private String cacheKey(String key) {
        return appId + ":" + key;
    }
}

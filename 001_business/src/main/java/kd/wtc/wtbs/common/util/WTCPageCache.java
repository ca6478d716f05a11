/*
 * Wraps the page cache of one form view, which holds only text: strings are stored as they are,
 * any other value as its fastjson text, and get parses that text back into the requested class.
 * Instances built on the same view share the same entries.
 */
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

/**
 * 页面缓存的读写封装：字符串原样存取，其他对象以 JSON 串存放，读取时按给定类型还原
 */
public class WTCPageCache {

    private final IPageCache pageCache;

    public WTCPageCache(IFormView view) {
        this.pageCache = view.getPageCache();
    }

    public void put(String key, Object value) {
        // A null value removes the key, so a later get returns null instead of the old entry.
        if (value == null) {
            pageCache.remove(key);
        } else if (value instanceof String) {
            pageCache.put(key, (String) value);
        } else {
            pageCache.put(key, JSON.toJSONString(value));
        }
    }

    /**
     * 没有缓存时返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz) {
        String value = pageCache.get(key);
        if (value == null) {
            return null;
        }
        // Strings skip parsing, so text that was put as a String comes back unchanged.
        if (clazz == String.class) {
            return (T) value;
        }
        return JSON.parseObject(value, clazz);
    }
}

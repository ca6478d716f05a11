/*
 * Adds no behaviour: the constructor passes the view on to the util WTCPageCache, which this class
 * exposes under the relate package.
 */
package kd.wtc.wtbs.common.cache.relate;

import kd.bos.form.IFormView;

/**
 * 关联页面使用的页面缓存，与 {@link kd.wtc.wtbs.common.util.WTCPageCache} 同一实现
 */
public class WTCPageCache extends kd.wtc.wtbs.common.util.WTCPageCache {

    public WTCPageCache(IFormView view) {
        super(view);
    }
}

/*
 * Holder for constants only. opList is wrapped unmodifiable, so calling add on it throws
 * UnsupportedOperationException, and new operation keys must go into its declaration.
 */
package kd.wtc.wtbs.common.constants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 通用常量
 */
public class WTCCommonConstants {

    /**
     * 会改变单据状态或使用状态的操作，成功后需要刷新摘要
     */
    public static final Collection<String> opList = Collections.unmodifiableList(Arrays.asList(
            "save", "submit", "submitandaudit", "unsubmit", "audit", "unaudit",
            "enable", "disable", "his_disable", "confirmchange", "confirmchangenoaudit"));

    private WTCCommonConstants() {
    }
}

/*
 * Reads parameters of the wtte application for the organization of the current request, through
 * the platform's cached application parameters. Each call resolves the application id and builds
 * the organization-scoped key before it looks up a single parameter.
 */
package kd.wtc.wtbs.common.util;

import java.util.Arrays;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.wtc.wtbs.common.enums.WTTESystemParamEnum;

/**
 * 读取考勤核算（wtte）应用参数，按当前组织取值。
 * 锁定开关见 {@link WTTESystemParamEnum}；参数 {@value #FROZEN_BILL_TYPE} 列出开启锁定的单据类型，以逗号分隔。
 */
public class WTTESystemParamQueryUtil {

    private static final String APP_NUMBER = "wtte";

    private static final String FROZEN_BILL_TYPE = "frozenbilltype";

    private WTTESystemParamQueryUtil() {
    }

    /**
     * 锁定开关是否开启，没有配置时为false
     */
    public static boolean getFreezeSystemParam(WTTESystemParamEnum paramEnum) {
        return toBoolean(loadParam(paramEnum.getParamKey()));
    }

    /**
     * 单据类型是否开启了锁定
     */
    public static boolean getBillTypeSystemParam(String frozenBillTypeId) {
        Object value = loadParam(FROZEN_BILL_TYPE);
        // A missing parameter or a null id means the bill type is treated as not frozen.
        if (value == null || frozenBillTypeId == null) {
            return false;
        }
        // Entries are trimmed and then matched exactly, so the value "101, 202" matches "202" but
        // not "20".
        return Arrays.stream(value.toString().split(",")).map(String::trim).anyMatch(frozenBillTypeId::equals);
    }

    static boolean toBoolean(Object value) {
        // Text gives true only for "true" in any case or for "1", after trimming; null and any
        // other text give false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
    }

    private static Object loadParam(String key) {
        String appId = AppMetadataCache.getAppInfo(APP_NUMBER).getId();
        AppParam appParam = new AppParam(appId, RequestContext.get().getOrgId());
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
    }
}

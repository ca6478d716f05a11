/*
 * Fetches the wtp app's parameters for the requesting user's org from the parameter cache and
 * copies four of them into a BillSystemParam, turning raw values into strings or integers; the
 * roster-freeze check is passed on to WTTESystemParamQueryUtil.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.wtc.wtbs.common.enums.WTTESystemParamEnum;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;

/**
 * 读取系统参数，按当前组织取值。
 * 单据参数在考勤基础（wtp）应用：systemdes（"1" 显示全部制度）、maxcapacity（附件大小上限，M）、
 * maxuploadnums（附件数量上限）、attachmentformat（允许的附件格式）。
 */
public class SystemParamQueryUtil {

    private static final String BILL_APP_NUMBER = "wtp";

    private SystemParamQueryUtil() {
    }

    public static BillSystemParam getBillSystemParam() {
        // The app id is looked up anew on each call before the parameters are read.
        String appId = AppMetadataCache.getAppInfo(BILL_APP_NUMBER).getId();
        AppParam appParam = new AppParam(appId, RequestContext.get().getOrgId());
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        BillSystemParam billSystemParam = new BillSystemParam();
        billSystemParam.setSystemdes(toStr(params.get("systemdes")));
        billSystemParam.setMaxcapacity(toInteger(params.get("maxcapacity")));
        billSystemParam.setMaxuploadnums(toInteger(params.get("maxuploadnums")));
        billSystemParam.setAttachmentFormat(toStr(params.get("attachmentformat")));
        return billSystemParam;
    }

    /**
     * 排班锁定参数是否开启（考勤核算应用的排班锁定开关）
     */
    public static boolean queryRosterFrozenParam() {
        return WTTESystemParamQueryUtil.getFreezeSystemParam(WTTESystemParamEnum.ROSTER);
    }

    /**
     * Null stays null rather than becoming the text "null".
     */
    private static String toStr(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * A Number is truncated by intValue, so 2.7 gives 2; text is trimmed, so " 20 " gives 20,
     * blank text gives null, and non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String str = value.toString().trim();
        return str.isEmpty() ? null : Integer.valueOf(str);
    }
}

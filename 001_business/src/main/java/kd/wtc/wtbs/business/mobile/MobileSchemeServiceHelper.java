/*
 * Picks the mobile scheme for a person. It loads the schemes with status C that are enabled and
 * current, ordered by creation time, and maps each id to its attfilebaserange condition text. It
 * then passes that map and the person data to JudgeConditionService and returns the first matched
 * id from its result.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionService;
import kd.wtc.wtbs.business.personfilter.utils.JudgeResult;

/**
 * 移动端获取最终匹配的激活范围.
 */
public class MobileSchemeServiceHelper {
    /**
     * One helper bound to the wtp_mobilescheme entity, built at class load and reused by every
     * query.
     */
    private static HRBaseServiceHelper schemeServiceHelper = new HRBaseServiceHelper("wtp_mobilescheme");
    private static final Log logger = LogFactory.getLog(MobileSchemeServiceHelper.class);

    /**
     * 获取所有数据
     * @return 所有数据
     */
    public static LinkedHashMap<Long, String> getAllMobileScheme(){
        QFilter filter = new QFilter("status", "=", "C");
        filter.and(new QFilter("enable", "=", "1"));
        filter.and(new QFilter("iscurrentversion", "=", true));
        // Ascending createtime order is what gives the map below its key order.
        DynamicObject[] schemes = schemeServiceHelper.query("attfilebaserange", filter.toArray(), "createtime asc");
        // LinkedHashMap so that insertion order, and with it creation order, reaches the judging
        // step.
        LinkedHashMap<Long, String> allMobileScheme = new LinkedHashMap<>(16);
        for(DynamicObject scheme : schemes) {
            allMobileScheme.put(scheme.getLong("id"), scheme.getString("attfilebaserange"));
        }

        return allMobileScheme;
    }

    /**
     * 获取最终激活范围
     * @param data 传入的人员信息
     * @return 激活范围
     */
    public static Long getFinalMobileScheme(Map<String, Object> data){
        logger.info("MobileSchemeServiceHelper.getFinalMobileScheme.data:{}", data);
        LinkedHashMap<Long, String> allMobileScheme = getAllMobileScheme();
        logger.info("MobileSchemeServiceHelper.getFinalMobileScheme.allMobileScheme:{}", allMobileScheme);
        // Both the candidate map and the person data are logged just above, so a wrong match can
        // be traced from the logs.
        JudgeResult judgeResult = JudgeConditionService.judgeByData(allMobileScheme, data);
        return judgeResult.getFisrtMatched();
    }
}

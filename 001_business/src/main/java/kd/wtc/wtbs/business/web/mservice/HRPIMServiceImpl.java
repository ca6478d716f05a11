package kd.wtc.wtbs.business.web.mservice;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

/**
 * 人员信息服务（hrpi）：按人员查询人员、人员附表和任职类数据，远程调用 hrpi 的 IHRPIPersonService 同名方法。
 */
public class HRPIMServiceImpl {

    private static final Log LOGGER = LogFactory.getLog(HRPIMServiceImpl.class);

    /**
     * Holder idiom: the JVM creates the singleton lazily and thread-safely on the first
     * getInstance() call.
     */
    private static class HRPIMServiceImplInstance {
        private static final HRPIMServiceImpl singleton = new HRPIMServiceImpl();
    }

    public static HRPIMServiceImpl getInstance() {
        return HRPIMServiceImplInstance.singleton;
    }

    /**
     * 按字段值批量查询实体数据
     *
     * @param keyField     过滤字段，如 id
     * @param ids          过滤字段的取值
     * @param fields       查询字段，逗号分隔
     * @param otherFilter  附加条件，可为空
     * @param entityNumber 实体标识，如 hrpi_person
     * @return 查询结果
     */
    public List<DynamicObject> listFieldsFilterInfoBatch(String keyField, List<Long> ids, String fields,
                                                         QFilter otherFilter, String entityNumber) {
        // Logging happens before the empty check, so skipped calls are logged too, with the whole
        // id list as JSON.
        LOGGER.info("HRPIMServiceImpl.listFieldsFilterInfoBatch entity{},keyField{},ids{}", entityNumber, keyField,
                ids == null ? "null" : JSON.toJSONString(ids));
        // A null or empty id list returns an empty list without any remote call.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        // Arguments are passed positionally and must stay in the order of the remote method's
        // parameters.
        return toList(WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listFieldsFilterInfoBatch",
                keyField, ids, fields, otherFilter, entityNumber));
    }

    /**
     * 批量查询人员附表（非时序）数据，每行为字段名到值的映射，人员为 person_id，基础资料字段为 xxx_id。
     *
     * @param personIds    人员ID
     * @param fields       查询字段，为空时取全部字段
     * @param entityNumber 实体标识，如 hrpi_fertilityinfo
     * @return 查询结果
     */
    public List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, String fields, String entityNumber) {
        LOGGER.info("HRPIMServiceImpl.listBatchPersonAttachs entity{},personIds{}", entityNumber,
                personIds == null ? "null" : JSON.toJSONString(personIds));
        if (CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyList();
        }
        return toList(WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPersonAttachs",
                personIds, fields, entityNumber));
    }

    /**
     * 查询人员在日期区间内生效的时序数据版本（按 bsed/bsled 相交）
     *
     * @param entityNumber 实体标识
     * @param fields       查询字段，逗号分隔
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param personIds    人员ID
     * @param otherFilter  附加条件，可为空
     * @param orderBy      排序，可为空
     * @return 查询结果
     */
    public List<DynamicObject> listIntersectDataInfo(String entityNumber, String fields, Date startDate, Date endDate,
                                                     List<Long> personIds, QFilter otherFilter, String orderBy) {
        LOGGER.info("HRPIMServiceImpl.listIntersectDataInfo entity{},startDate{},endDate{},personIds{}", entityNumber,
                startDate, endDate, personIds == null ? "null" : JSON.toJSONString(personIds));
        if (CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyList();
        }
        return toList(WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listIntersectDataInfo",
                entityNumber, fields, startDate, endDate, personIds, otherFilter, orderBy));
    }

    /**
     * 查询人员在日期区间内生效的业务数据版本（任职、管理范围等，按业务起止日期相交）
     *
     * @param entityNumber 实体标识
     * @param fields       查询字段，逗号分隔
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param personIds    人员ID
     * @param otherFilter  附加条件，可为空
     * @param orderBy      排序，可为空
     * @return 查询结果
     */
    public List<DynamicObject> listIntersectBusinessInfo(String entityNumber, String fields, Date startDate, Date endDate,
                                                         List<Long> personIds, QFilter otherFilter, String orderBy) {
        LOGGER.info("HRPIMServiceImpl.listIntersectBusinessInfo entity{},startDate{},endDate{},personIds{}", entityNumber,
                startDate, endDate, personIds == null ? "null" : JSON.toJSONString(personIds));
        if (CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyList();
        }
        return toList(WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listIntersectBusinessInfo",
                entityNumber, fields, startDate, endDate, personIds, otherFilter, orderBy));
    }

    /**
     * 人员基本信息（含头像 headsculpture），人员不存在时为 null
     *
     * @param personId 人员ID
     * @return 字段名到值的映射
     */
    public Map<String, Object> getPersonBaseInfo(Long personId) {
        // Unlike the list methods, there is no null check on personId and no fallback; a null
        // reply is returned as null.
        return (Map<String, Object>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonBaseInfo",
                personId);
    }

    /**
     * A missing reply counts as no rows, so callers can stream the result directly.
     */
    private static <T> List<T> toList(Object result) {
        if (result == null) {
            return Collections.emptyList();
        }
        // The cast checks only that the reply is a List. Element types are unchecked, so a wrong T
        // fails only where elements are read.
        return (List<T>) result;
    }
}

/*
 * Builds and runs queries on attendance files (wtp_attfilebase) and on file schedule tables. Batch
 * queries split an id set into distinct chunks of at most 20000 via batchDealWith. Each chunk
 * becomes an "=" or "in" condition and is passed, with the shared AttFileQueryParam, to
 * baseQueryParamAttFile. On first use that method builds the param's filter from its fields
 * through setQueryParamQFilter and stores it back in the param, so later chunks reuse it. Other
 * helpers assemble permission filters for plain and F7 queries, schedule field lists and schedule
 * filters.
 */
package kd.wtc.wtbs.business.web.file;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class AttFileQueryHelper {

    private static final Log LOGGER = LogFactory.getLog(AttFileQueryHelper.class);

    /**
     * Shared by every query in this class; all of them read the wtp_attfilebase entity.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");

    /**
     * 根据人员id批查考勤档案
     *
     * @param attPersonIds    人员id
     * @param attFileQueryParam 考勤档案查询Param
     * @return 考勤档案
     */
    protected static List<DynamicObject> batchQueryAttFilesByPersonIds(Set<Long> attPersonIds, AttFileQueryParam attFileQueryParam) {
        // The chunk size of 20000 bounds how many ids go into one "in" condition; the results of
        // all chunks are concatenated.
        return batchDealWith(attPersonIds, 20000, attFileQueryParam, AttFileQueryHelper::queryAttFilesByPersonIds);
    }

    private static List<DynamicObject> queryAttFilesByPersonIds(List<Long> attPersonIds, AttFileQueryParam attFileQueryParam) {
        // A single id uses "=" instead of "in". An empty list never arrives here, because
        // batchDealWith returns before calling on empty input and builds no empty chunk.
        if (attPersonIds.size() == 1) {
            return baseQueryParamAttFile(attFileQueryParam.getProperties(), attFileQueryParam, new QFilter("attperson.id", "=", attPersonIds.get(0)));
        } else {
            return baseQueryParamAttFile(attFileQueryParam.getProperties(), attFileQueryParam, new QFilter("attperson.id", "in", attPersonIds));
        }
    }


    /**
     * 根据档案boID批查考勤档案
     *
     * @param boIds           档案boID
     * @param attFileQueryParam 考勤档案查询Param
     * @return 考勤档案
     */
    protected static List<DynamicObject> batchQueryAttFilesByBoIds(Set<Long> boIds, AttFileQueryParam attFileQueryParam) {
        return batchDealWith(boIds, 20000, attFileQueryParam, AttFileQueryHelper::queryAttFilesByBoIds);
    }

    private static List<DynamicObject> queryAttFilesByBoIds(List<Long> boIds, AttFileQueryParam attFileQueryParam) {
        QFilter qFilter;
        if (boIds.size() == 1) {
            qFilter = new QFilter("boid", "=", boIds.get(0));
        } else {
            qFilter = new QFilter("boid", "in", boIds);
        }

        return baseQueryParamAttFile(attFileQueryParam.getProperties(), attFileQueryParam, qFilter);
    }


    /**
     * 以attFileQueryParam为基础，其中存在attFileQueryParam的qFilter为空时，
     * 调用 setQueryParamQFilter(attFileQueryParam) 方法从attFileQueryParam中获取结构化数据qFilter，然后进行组装查询。
     *
     * @param properties 查询的属性
     * @param attFileQueryParam   考勤档案查询Param
     * @param qFilter    新增的条件
     * @return 考勤档案
     */
    protected static List<DynamicObject> baseQueryParamAttFile(String properties, AttFileQueryParam attFileQueryParam, QFilter qFilter) {
        // A param whose qFilter is already set is used unchanged. So the date, status and
        // permission conditions of setQueryParamQFilter apply only when the caller left it null.
        // After the first call the built filter is stored in the param and shared by every later
        // chunk.
        if (attFileQueryParam.getqFilter() == null) {
            setQueryParamQFilter(attFileQueryParam);
        }
        // The param's filter holds the common conditions and qFilter the chunk's ids; both are
        // passed as one array.
        QFilter[] qFilters = new QFilter[]{attFileQueryParam.getqFilter(), qFilter};
        return baseQueryAttFile(properties, qFilters);
    }

    /**
     * 基础查询考勤档案，results中每个元素是一个包含 考勤档案 属性值的 DynamicObject 对象
     *
     * @param properties 所需属性，不填默认加载完整对象
     * @param qFilters      过滤条件
     * @return 考勤档案
     */
    protected static List<DynamicObject> baseQueryAttFile(String properties, QFilter[] qFilters) {
        // A null array gives an empty list rather than an unfiltered query; baseQueryParamAttFile
        // always passes a non-null array.
        if (qFilters == null) {
            return Collections.emptyList();
        }
        // With properties given, queryOriginalArray is called with that field list. With null or
        // empty properties, complete objects are loaded via loadDynamicObjectArray.
        if (HRStringUtils.isNotEmpty(properties)) {
            DynamicObject[] objects = helper.queryOriginalArray(properties, qFilters);
            return Arrays.stream(objects).collect(Collectors.toList());
        } else {
            DynamicObject[] mainFile = helper.loadDynamicObjectArray(qFilters);
            return Arrays.stream(mainFile).collect(Collectors.toList());
        }
    }


    /**
     * 获取时间的qFilter
     * @param date 执行日期
     * @return      时间的qFilter
     */
    public static QFilter getDateFileQFilter(Date date){
        // With no date the result is just id != 0, which excludes only rows with id 0 and adds no
        // date limit.
        QFilter qFilter = new QFilter("id", "!=", 0);
        if (date == null) {
            return qFilter;
        }
        // The date is normalized with WTCDateUtils.getZeroDate before both the history condition
        // and the bounds use it. A file is kept only when startdate <= date <= enddate, together
        // with the history condition.
        date = WTCDateUtils.getZeroDate(date);
        QFilter dateQFilter = WTCHisServiceHelper.getDateQFilter(date);
        dateQFilter.and(new QFilter("startdate", "<=", date));
        dateQFilter.and(new QFilter("enddate", ">=", date));
        return dateQFilter;
    }

    /**
     * 设置AttFileQueryParam的参数QFilter
     *
     * @param attFileQueryParam 查询参数
     */
    public static void setQueryParamQFilter(AttFileQueryParam attFileQueryParam) {
        // Conditions are added to the date filter in the order below. Any filter already in the
        // param is ANDed in rather than replaced, and the result overwrites the param's qFilter at
        // the end.
        QFilter baseQFilter = getDateFileQFilter(attFileQueryParam.getQueryDate());
        QFilter qFilter = attFileQueryParam.getqFilter();
        if (qFilter != null) {
            baseQFilter.and(qFilter);
        }

        // 设置查询条件是否为当前版本
        if (attFileQueryParam.getBeCurrent() != null) {
            baseQFilter.and(new QFilter("iscurrentversion", "=", attFileQueryParam.getBeCurrent()));
        }
        // 权限
        if (Boolean.TRUE.equals(attFileQueryParam.getAuthCheck())) {
            baseQFilter.and(getAttFileAuthQFilter());
        }
        // 档案状态
        Set<String> hisStatus = attFileQueryParam.getHisStatus();
        // Without explicit history statuses the filter falls back to the valid-status condition,
        // so a null or empty set never means every status.
        if (!CollectionUtils.isEmpty(hisStatus)) {
            baseQFilter.and(new QFilter("datastatus", "in", hisStatus));
        } else {
            // 有效状态的
            baseQFilter.and(WTCHisServiceHelper.dataStatusValidQFilter());
        }

        // 行政组织
        Set<Long> affiliateAdminOrgSetIds = attFileQueryParam.getAffiliateAdminOrgSetIds();
        // Set and single-id conditions are independent: when both are given, both apply, and an id
        // of 0 means no single-id condition. The same holds for org and employee group below.
        if (!CollectionUtils.isEmpty(affiliateAdminOrgSetIds)) {
            baseQFilter.and(new QFilter("affiliateadminorg.id", "in", affiliateAdminOrgSetIds));
        }
        long affiliateAdminOrgId = attFileQueryParam.getAffiliateAdminOrgId();
        if (affiliateAdminOrgId != 0) {
            baseQFilter.and(new QFilter("affiliateadminorg.id", "=", affiliateAdminOrgId));
        }
        // 关联组织
        Set<Long> orgSetIds = attFileQueryParam.getOrgSetIds();
        if (!CollectionUtils.isEmpty(orgSetIds)) {
            baseQFilter.and(new QFilter("org.id", "in", orgSetIds));
        }
        long orgId = attFileQueryParam.getOrgId();
        if (orgId != 0) {
            baseQFilter.and(new QFilter("org.id", "=", orgId));
        }

        //员工组
        Set<Long> empGroupSetIds = attFileQueryParam.getEmpGroupSetIds();
        if (!CollectionUtils.isEmpty(empGroupSetIds)) {
            baseQFilter.and(new QFilter("empgroup.id", "in", empGroupSetIds));
        }
        long empGroupId = attFileQueryParam.getEmpGroupId();
        if (empGroupId != 0) {
            baseQFilter.and(new QFilter("empgroup.id", "=", empGroupId));
        }

        // 档案boid
        long boId = attFileQueryParam.getBoId();
        if (boId != 0) {
            baseQFilter.and(new QFilter("boid", "=", boId));
        }

        // 人员id
        long attPersonId = attFileQueryParam.getAttPersonId();
        if (attPersonId != 0) {
            baseQFilter.and(new QFilter("attperson.id", "=", attPersonId));
        }

        // 考勤状态
        AttStatusEnum attStatus = attFileQueryParam.getAttStatus();
        // The enum's code, not the enum itself, is compared with atttag.attendstatus.
        if (null != attStatus) {
            baseQFilter.and(new QFilter("atttag.attendstatus", "=", attStatus.getCode()));
        }

        // 考勤档案是否托管
        Boolean managed = attFileQueryParam.getManaged();
        if (null != managed) {
            baseQFilter.and(new QFilter("ismanaged", "=", attFileQueryParam.getManaged()));
        }
        // 人员排除
        Set<Long> attPersonDelSetIds = attFileQueryParam.getAttPersonDelSetIds();
        // Exclusion sets add "not in" conditions only when non-empty, so null or empty excludes
        // nothing.
        if (!CollectionUtils.isEmpty(attPersonDelSetIds)) {
            baseQFilter.and(new QFilter("attperson.id", "not in", attPersonDelSetIds));
        }
        // 档案排除
        Set<Long> boDelSetIds = attFileQueryParam.getBoDelSetIds();
        if (!CollectionUtils.isEmpty(boDelSetIds)) {
            baseQFilter.and(new QFilter("boid", "not in", boDelSetIds));
        }
        // 档案id排除
        Set<Long> delSetIds = attFileQueryParam.getDelSetIds();
        if (!CollectionUtils.isEmpty(delSetIds)) {
            baseQFilter.and(new QFilter("id", "not in", delSetIds));
        }
        // 档案编号
        Set<String> setFileNumber = attFileQueryParam.getSetFileNumber();
        if (!CollectionUtils.isEmpty(setFileNumber)) {
            baseQFilter.and(new QFilter("number", "in", setFileNumber));
        }
        // 人员
        Set<Long> personSetIds = attFileQueryParam.getPersonSetIds();
        if (!CollectionUtils.isEmpty(personSetIds)) {
            baseQFilter.and(new QFilter("person.id", "in", personSetIds));
        }

        Date startDate = attFileQueryParam.getStartDate();
        Date endDate = attFileQueryParam.getEndDate();
        //是否有有效数据
        baseQFilter.and(WTCHisServiceHelper.getAttFileDateQFilter(startDate, endDate));
        attFileQueryParam.setqFilter(baseQFilter);
    }

    /**
     * 批量查询处理方法
     *
     * @param dataList 数据
     * @param maxValue 每页最大数量
     * @param u        u
     * @param function BiFunction<List<T>, U, List<R>>
     * @param <T>      dataList中元素的类型
     * @param <U>      u值的类型
     * @param <R>      每一次方法执行结果单元
     * @return R形成的List
     */
    public static <T, U, R> List<R> batchDealWith(Collection<T> dataList,
                                                  int maxValue, U u, BiFunction<List<T>, U, List<R>> function) {
        // Null or empty input returns a new empty list without calling function.
        if (CollectionUtils.isEmpty(dataList)) {
            return Lists.newArrayListWithExpectedSize(0);
        }
        // Duplicates are dropped first, keeping first-seen order, so no value is queried twice;
        // the sizes below count distinct values.
        List<T> copeDataList = dataList.stream().distinct().collect(Collectors.toList());
        List<R> returnList = Lists.newArrayListWithExpectedSize(copeDataList.size());

        int size = copeDataList.size();
        // For example, 45000 distinct ids with maxValue 20000 give calls with 20000, 20000 and
        // 5000 elements, at index 0, 20000 and 40000. For the last chunk, end is clipped to size
        // and limit stays maxValue, so limit past the end of the stream takes only the remaining
        // elements. maxValue must be positive for index to advance.
        for (int index = 0; index < size; index += maxValue) {
            int end = index + maxValue;
            int limit = maxValue;
            if (end > size) {
                end = size;
                limit = (maxValue - (end - size));
            }
            List<T> consumerList = copeDataList.stream().skip(index).limit(limit)
                    .collect(Collectors.toList());
            List<R> apply = function.apply(consumerList, u);
            // Null or empty results from a chunk are skipped, so function may return null.
            if (apply != null && !apply.isEmpty()) {
                returnList.addAll(apply);
            }
        }

        return returnList;
    }

    /**
     * Superusers get only id != 0, so no permission limit applies. Other users get that condition
     * ANDed with the data rule for app wtam, entity wtp_attfilebase and the given permission item
     * id, for the current user from RequestContext.
     */
    public static QFilter getAttFileAuthQFilter() {
        QFilter qFilter = new QFilter("id", "!=", 0);
        // 权限部分的过滤
        if (WTCPermUtils.isSuperUser()) {
            LOGGER.info("getAttFileAuthQFilter isSuperUser");
            return qFilter;
        } else {
            // 获取有权限的数据
            QFilter authQFilter = HRAuthService.getInstance().getDataRule(RequestContext.get().getCurrUserId(), "wtam", "wtp_attfilebase", "47150e89000000ac", new HashMap<>(1));
            LOGGER.info("attFile getDataRule QFilter{}", authQFilter == null ? "null" : authQFilter.toString());
            qFilter.and(authQFilter);
        }
        return qFilter;
    }


    /**
     * 获取查询字段
     *
     * @param attFileScheduleEnum 表单
     * @return 查询字段
     */
    public static String getQueryField(AttFileScheduleEnum attFileScheduleEnum) {
        String attFileScheduleKey = attFileScheduleEnum.getKey();
        String bussinessField;
        // Keys "card" and "mode" are used as the field name as they are. Any other key gets "."
        // and "id" appended, to select the referenced id.
        if (!"card".equals(attFileScheduleEnum.getKey())
                && !"mode".equals(attFileScheduleEnum.getKey())) {
            bussinessField = WTCStringUtils.joinStr(attFileScheduleKey, ".", "id");
        } else {
            bussinessField = attFileScheduleKey;
        }
        boolean timeHis = attFileScheduleEnum.isTimeHis();
        // Time-history schedules select bsed and bsled as their dates, others startdate, enddate
        // and busistatus. Both also select id, attfileid and attfilevid.
        if (timeHis) {
            bussinessField = WTCStringUtils.joinStr(bussinessField, ",", "id, attfileid,attfilevid, bsed, bsled");
        } else {
            bussinessField = WTCStringUtils.joinStr(bussinessField, ",", "id, attfileid,attfilevid, startdate, enddate,busistatus");
        }
        return bussinessField;
    }

    /**
     * 带有时间范围的qFilter
     *
     * @param startDate  startDate
     * @param endDate    endDate
     * @param isTimeHis 是否是时间历史数据
     * @return QFilter
     */
    public static QFilter getDateQFilter(Date startDate, Date endDate, boolean isTimeHis) {
        // Time-history schedules use the default date fields of WTCHisServiceHelper; other
        // schedules are matched on startdate and enddate.
        if (isTimeHis) {
            return WTCHisServiceHelper.getDateQFilter(startDate, endDate);
        } else {
            return WTCHisServiceHelper.getDateQFilter(startDate, endDate, "startdate", "enddate");
        }
    }

    /**
     * 根据id查询
     *
     * @param properties 需要查询的字段
     * @param fileIds 考勤档案id
     * @return 考勤档案
     */
    public static List<DynamicObject> queryAttFileByIds(String properties, List<Object> fileIds) {
        return batchDealWith(fileIds, 20000,
                properties, AttFileQueryHelper::queryAttFilesByIds);
    }

    /**
     * Without properties, whole objects are loaded by primary key; otherwise only the listed
     * fields are read with an id "in" filter.
     */
    private static List<DynamicObject> queryAttFilesByIds(List<Object> ids, String properties) {
        if (HRStringUtils.isEmpty(properties)) {
            return Arrays.stream(helper.loadDynamicObjectArray(ids.toArray())).collect(Collectors.toList());
        }
        return Arrays.stream(helper.queryOriginalArray(properties, new QFilter[]{new QFilter("id", "in", ids)}))
                .collect(Collectors.toList());
    }

    /**
     * Only these two property names are rewritten, to their path under attfileversionentry.attfile
     * as used by the status filter of getFileF7AuthQFilter. Any other property, null included, is
     * left as it is.
     */
    private static void setQFilterProperties(QFilter qFilter, String properties) {
        if ("affiliateadminorg".equals(properties)) {
            qFilter.__setProperty("attfileversionentry.attfile.affiliateadminorg");
        } else if ("empgroup".equals(properties)) {
            qFilter.__setProperty("attfileversionentry.attfile.empgroup");
        }

    }

    /**
     * 考勤档案权限
     * @return qFilter
     */
    public static QFilter getFileF7AuthQFilter(){
        // Starts from current-version rows and excludes data statuses "-2", "-3" and "0" on the
        // file reached through attfileversionentry.attfile, before the permission conditions are
        // added.
        QFilter currentVersionQFilter = WTCHisServiceHelper.isCurrentVersion(true);
        // 考勤档案
        QFilter statusQFilter = WTCHisServiceHelper.statusNotInQFilter("attfileversionentry.attfile.datastatus", "-2", "-3", "0");
        currentVersionQFilter.and(statusQFilter);
        // 考勤档案权限
        String permItemId = "47150e89000000ac";
        long userId = RequestContext.get().getCurrUserId();
        // Unlike getAttFileAuthQFilter, this method makes no superuser check of its own. The data
        // rule is fetched with the app id resolved from AppMetadataCache.
        QFilter permQFilter = WTCPermUtils.getDataRule(userId, AppMetadataCache.getAppInfo("wtam").getId(), "wtp_attfilebase", permItemId, new HashMap<>(1));

        if (permQFilter != null) {
            // The rule is copied before its properties are rewritten, so the filter object
            // returned by getDataRule is not changed. Only the top-level filter and the first
            // nested filter get the rewrite.
            QFilter permQFilterCopy = permQFilter.copy();
            String properties = permQFilterCopy.getProperty();
            setQFilterProperties(permQFilterCopy, properties);
            List<QFilter.QFilterNest> nexts = permQFilterCopy.getNests(false);
            if (nexts != null && !nexts.isEmpty() ) {
                QFilter nextQFilter = nexts.get(0).getFilter();
                String nextProperties = nextQFilter.getProperty();
                setQFilterProperties(nextQFilter, nextProperties);
            }
            currentVersionQFilter.and(permQFilterCopy);
        }
        // 按有权限的组织过滤
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs(AppMetadataCache.getAppInfo("wtam").getId(), "wtp_attfilebase");
        // The org condition is added whenever the user lacks all-org permission. An empty list of
        // permitted orgs then matches no rows.
        if (allPermOrgs != null && !allPermOrgs.hasAllOrgPerm()) {
            currentVersionQFilter.and(new QFilter("org", "in", allPermOrgs.getHasPermOrgs()));
        }
        return currentVersionQFilter;
    }

    /**
     * 用考勤档案ids构造考勤档案附表的查询条件
     * @param isTimeHis 是否是时间历史数据
     * @param attFileIds 考勤档案Id
     * @return 查询条件
     */
    public static QFilter[] getScheduleCommonQFilter(boolean isTimeHis, List<Long> attFileIds) {
        QFilter attFileIdFilter = new QFilter("attfileid.id", "in", attFileIds);
        QFilter dataStatusFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        QFilter timeHisFilter = new QFilter("iscurrentversion", "=","0");
        QFilter notTimeHisFilter = new QFilter("iscurrentversion", "=","1");
        QFilter validFilter = new QFilter("busistatus", "=","1");

        // All conditions are built up front, but only some are returned. Time-history tables get
        // attfileid, valid data status and iscurrentversion "0". Other tables get iscurrentversion
        // "1" plus busistatus "1" in place of "0".
        if (isTimeHis) {
            return new QFilter[]{attFileIdFilter, dataStatusFilter, timeHisFilter};
        }
        return new QFilter[]{attFileIdFilter, dataStatusFilter, notTimeHisFilter, validFilter};
    }

    /**
     * 查询 AttFileScheduleQueryParam 的参数 QFilter
     *
     * @param  scheduleEnum 表单类型
     * @param  queryParam   配置的查询参数
     * @return 查询条件
     */
    public static QFilter getAttFileScheduleQueryQFilter(AttFileScheduleEnum scheduleEnum, AttFileScheduleQueryParam queryParam) {
        QFilter qFilter = queryParam.getqFilter();
        // A preset filter from queryParam is extended directly rather than copied, so the param's
        // own filter object receives every condition below. With no preset filter, id != 0 is the
        // starting condition.
        if(qFilter==null){
            qFilter = new QFilter("id", "!=", 0L);
        }
        // 档案boid
        long boId = queryParam.getBoId();
        if (boId != 0) {
            // On schedule tables the file boid is matched through attfileid.id.
            qFilter.and(new QFilter("attfileid.id", "=", boId));
        }
        // 档案boid 集合
        Set<Long> fileBoIdSet = queryParam.getFileBoIdSet();
        if (!CollectionUtils.isEmpty(fileBoIdSet)) {
            qFilter.and(new QFilter("attfileid.id", "in", fileBoIdSet));
        }
        // 档案历史状态
        Set<String> fileHisStatus = queryParam.getFileHisStatus();
        if (!CollectionUtils.isEmpty(fileHisStatus)) {
            qFilter.and(new QFilter("attfilevid.datastatus", "in", fileHisStatus));
        }
        Date startDate = queryParam.getStartDate();
        Date endDate = queryParam.getEndDate();
        // The date field pair depends on scheduleEnum, as in getDateQFilter.
        QFilter dateQFilter = getDateQFilter(startDate, endDate, scheduleEnum.isTimeHis());
        qFilter.and(dateQFilter);

        // Time-history tables are filtered to non-current versions and by history status,
        // defaulting to valid statuses. Other tables are filtered to current versions and by
        // business status, defaulting to busistatus "1".
        if (scheduleEnum.isTimeHis()) {
            qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
            Set<String> histSet = queryParam.getHisStatus();
            if (!CollectionUtils.isEmpty(histSet)) {
                qFilter.and(new QFilter("datastatus", "in", histSet));
            } else {
                qFilter.and(WTCHisServiceHelper.dataStatusValidQFilter());
            }
        } else {
            qFilter.and(WTCHisServiceHelper.isCurrentVersion(true));
            Set<String> busySet = queryParam.getBusyStatus();
            if (!CollectionUtils.isEmpty(busySet)) {
                qFilter.and(new QFilter("busistatus", "in", busySet));
            } else {
                QFilter validFilter = new QFilter("busistatus", "=","1");
                qFilter.and(validFilter);
            }
        }
        return qFilter;
    }
}

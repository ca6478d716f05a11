/*
 * Reads person and organisation roster rows and rebuilds each attendance file's daily plan and
 * real roster rows from its work-schedule assignments. Attendance evaluation receives the result
 * as DutyShift objects. The two getShiftDutyMap entry points load file versions, their schedule
 * assignments and the schedules' day entries, then walk every day of each clamped assignment,
 * updating or creating roster objects. They then drop duplicates and frozen days, save the rows
 * flagged rostersource "1" in a transaction, and convert every row to a DutyShift. Date types and
 * date properties are loaded in bulk once per call and passed to the converters as maps.
 */
package kd.wtc.wtbs.business.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCCommonHisService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.TimeUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Every member is static and the class keeps no mutable state. The roster key used throughout is a
 * person id or file boid, a calendar day and a roster type; the builders call type "0" the plan
 * row and type "1" the real row.
 */
public class WTCRosterService {

    private static Log LOGGER = LogFactory.getLog(WTCRosterService.class);
    /**
     * Helper bound to the person roster entity, used to query, load and generate empty roster
     * objects, so every row built here has that entity's structure.
     */
    private static final HRBaseServiceHelper ROSTERHELPER = new HRBaseServiceHelper("wts_personroster");
    /**
     * Loads date type records by id for the DutyShift date type models.
     */
    private static final HRBaseServiceHelper DATETYPESERVICEHELPER = new HRBaseServiceHelper("wtbd_datetype");
    /**
     * Columns for person roster queries. attperson.id and shift.id are aliased to attperson and
     * shift so the rows expose plain ids, which genDutyShiftObj reads with getLong.
     */
    private static final String ROSTERS_SELECT_PROPERTY = "id,boid,attperson.id attperson,ischange,workschedule,rosterdate," +
            "rostersource,islock,plancomplete,rostertype,datetype,holiday,shift.id shift, dateproperty, orgindatetype, " +
            "orgindateproperty,attfilebase";
    /**
     * Organisation roster columns, aliasing the admin org id and name and the shift id.
     */
    private static final String ORG_ROSTER_SELECT_PROPERTY = "id,boid,adminorg.id adminorg,adminorg.name adminorgname,ischange," +
            "rosterdate,islock,plancomplete,shift.id shift";
    /**
     * Attendance file columns read by the roster builders: boid as the file key, attperson.id, and
     * bsed, bsled and enddate as the bounds that clamp each schedule assignment.
     */
    private static final String ATT_FILE_BASE_SELECT_PROPERTY = "id,boid,attperson.id,bsed,bsled,enddate,startdate";

    /**
     * 获取有效期内人员排班
     *
     * @param attPersonIdList 人员id列表
     * @param startDate       开始日期
     * @param endDate         结束日期
     * @return 人员计划数据
     */
    @Deprecated
    public static DynamicObject[] getPersonRosterDy(Collection<Long> attPersonIdList, Date startDate, Date endDate) {
        // Delegates with no extra filter.
        return getPersonRosterDy(attPersonIdList, startDate, endDate, null);
    }


    /**
     * 获取有效期内人员排班
     *
     * @param attPersonIdList 人员id列表
     * @param startDate       开始日期
     * @param endDate         结束日期
     * @return 人员计划数据
     */
    @Deprecated
    public static DynamicObject[] getPersonRosterDy(Collection<Long> attPersonIdList, Date startDate, Date endDate, QFilter qFilter) {
        // Current-version rows of the given persons, rosterdate within both bounds inclusive, plus
        // the caller's filter.
        QFilter[] qFilters = getRosterQFilters(attPersonIdList, startDate, endDate, qFilter);
        // modifytime is added because getDistinctDys uses it to choose between rows that share a
        // key.
        String rostersSelectProperty = ROSTERS_SELECT_PROPERTY + ",createtime,modifytime";
        // Rows sharing file, date and type collapse to one, and the returned order follows the
        // hash map rather than the rosterdate sort.
        return getDistinctDys(ROSTERHELPER.queryOriginalArray(rostersSelectProperty, qFilters, "rosterdate asc"));
    }


    public static DynamicObject[] getPersonRosterDyByAttFileBaseBoId(Collection<Long> attAttFileBoIdList, Date startDate, Date endDate, QFilter qFilter) {
        // Selects by attendance file boid, limited to current-version rows.
        QFilter attFileBoIdFilter = new QFilter("attfilebase", QCP.in, attAttFileBoIdList);
        //只查非历史的排班数据
        attFileBoIdFilter.and(WTCHisServiceHelper.isCurrentVersion(true));
        QFilter dateFilter = new QFilter("rosterdate", QCP.large_equals, startDate);
        dateFilter.and(new QFilter("rosterdate", QCP.less_equals, endDate));
        QFilter[] qFilters = new QFilter[]{attFileBoIdFilter, dateFilter, qFilter};
        // loadDynamicObjectArray returns full objects, so reference fields such as attfilebase
        // come back as objects; getBaseDataId in the dedupe key accepts that form.
        return getDistinctDys(ROSTERHELPER.loadDynamicObjectArray(qFilters));
    }

    /**
     * 获取有效期内行政组织排班
     *
     * @param adminOrgIdList 行政组织id列表
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @return 行政组织计划数据
     */
    public static DynamicObject[] getAdminOrgRosterDy(Collection<Long> adminOrgIdList, Date startDate, Date endDate, QFilter qFilter) {
        QFilter dateQFilter = getDateFilter(startDate, endDate);
        QFilter adminOrgQFilter = WTCHisServiceHelper.isCurrentVersion(true);
        // A null id list means no organisation restriction: only the current-version, date and
        // caller conditions apply.
        if (adminOrgIdList != null) {
            adminOrgQFilter.and(new QFilter("adminorg", QCP.in, adminOrgIdList));
        }
        HRBaseServiceHelper rosterServiceHelper = new HRBaseServiceHelper("wts_orgroster");
        // Organisation rows are returned sorted by date, with no deduplication.
        return rosterServiceHelper.queryOriginalArray(ORG_ROSTER_SELECT_PROPERTY, new QFilter[]{adminOrgQFilter, dateQFilter, qFilter}, "rosterdate asc");

    }


    /**
     * 通过人员列表及日期构建排班查询条件
     *
     * @param attPersonIdList 人员id列表
     * @param startDate       开始日期
     * @param endDate         结束日期
     * @return 排班查询条件
     */
    private static QFilter[] getRosterQFilters(Collection<Long> attPersonIdList, Date startDate, Date endDate, QFilter qFilter) {
        QFilter dateQFilter = getDateFilter(startDate, endDate);
        // The person condition is combined with the current-version condition, so history rows are
        // never returned.
        QFilter attPersonQFilter = new QFilter("attperson.id", QCP.in, attPersonIdList);
        //只查非历史的排班数据
        attPersonQFilter.and(WTCHisServiceHelper.isCurrentVersion(true));
        return new QFilter[]{attPersonQFilter, dateQFilter, qFilter};
    }

    /**
     * 排班日期范围过滤条件
     */
    private static QFilter getDateFilter(Date startDate, Date endDate) {
        // Both bounds are inclusive.
        QFilter dateQFilter = new QFilter("rosterdate", QCP.large_equals, startDate);
        dateQFilter.and(new QFilter("rosterdate", QCP.less_equals, endDate));
        return dateQFilter;
    }

    /**
     * 获取考勤需要的排班信息
     * 剔除冻结期内的日期
     * 将排班数据同步到排班表wts_personroster
     * 且服务同步标识为1之后，再将排班数据服务同步标识修改为0
     *
     * @param attPersonIdList 员工档案列表
     * @param startDate       开始时间
     * @param endDate         结束时间
     * @param rosterDataArr   排班表数据
     * @return 考勤需要的排班数据
     */
    @Deprecated
    public static Map<Long, List<DutyShift>> getShiftDutyMap(Collection<Long> attPersonIdList, Date startDate, Date endDate, DynamicObject[] rosterDataArr) {
        // Capacity allows for new plan rows created on top of the existing ones.
        List<DynamicObject> rosterDataList = Lists.newArrayListWithExpectedSize(rosterDataArr.length * 2);
        // Index of existing rows by person id string, yyyy-MM-dd day and roster type. For example,
        // a plan row of person 7 is keyed "7" plus the formatted day plus "0", the same key
        // rosterDataListAdd builds with fromPerson true. A later row with the same key replaces an
        // earlier one.
        Map<String, DynamicObject> rosterMap = Arrays.stream(rosterDataArr).collect(Collectors.toMap(dy -> {
            return getMapKey(dy, "attperson", "rosterdate") + dy.getString("rostertype");
        }, Function.identity(), (a, b) -> b));
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(startDate, endDate);
        attFileQueryParam.setProperties(ATT_FILE_BASE_SELECT_PROPERTY);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setAttPersonSetIds(new HashSet<>(attPersonIdList));
        // Attendance file rows for these persons and the period, with the columns listed in
        // ATT_FILE_BASE_SELECT_PROPERTY.
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);

        Set<Long> fileBoIds = attFileList.stream().map(d -> d.getLong("boid")).collect(Collectors.toSet());
        // Work-schedule assignments per file boid; files without an entry are skipped by the
        // builder.
        Map<Long, List<DynamicObject>> wsListMap = WTCAttFileService.queryAttFileScheduleByFileId(fileBoIds, AttFileScheduleEnum.WS.getKey());

        // Distinct schedule ids across all assignments, so all their day entries come from one
        // query.
        Set<Long> wsIdSet = wsListMap.values()
                .stream()
                .flatMap(d -> d.stream().map(e -> e.getLong("ws.id")))
                .collect(Collectors.toSet());
        Map<String, DynamicObject> workScheduleEntryMap = getWorkScheduleEntryMap(startDate, endDate, wsIdSet);
        // Appends the rows to return into rosterDataList. Matching existing rows are refreshed in
        // place and plan rows are created for syncable days that lack one.
        rosterDataListAdd(wsListMap, attFileList, rosterDataList, rosterMap, workScheduleEntryMap, startDate, endDate, true);
        // The first-row-per-key pass runs only when the list has grown past the input array's
        // length.
        if (rosterDataList.size() > rosterDataArr.length) {
            filterSameData(rosterDataList);
        }

        // 只保存服务同步标识为1的排班数据
        List<DynamicObject> syncWsRosterList = rosterDataList.stream()
                .filter(d -> "1".equals(d.getString("rostersource")))
                .collect(Collectors.toList());

        // Frozen days are removed from the save list only; they stay in rosterDataList and in the
        // returned shifts.
        validFrozenInfo(syncWsRosterList);

        // The save runs in a required transaction. Any Throwable is logged and swallowed, so
        // callers still receive the computed shifts when saving fails.
        try(TXHandle h = TX.required()) {
            try {
                saveRosterData(syncWsRosterList.toArray(new DynamicObject[0]));
            } catch (Throwable e) {
                LOGGER.error("WTCRosterService.getShiftDutyMap sync schedule data exception", e);
            }
        }

        // Reset after saving so every returned DutyShift reports "0"; the flag had to survive
        // until the save filter above.
        rosterDataList.forEach(d -> d.set("rostersource", "0"));
        // Current and original date type ids are merged into one set, so a single load serves both
        // lookups.
        Long[] dateTypeIds = rosterDataList.stream().map(dy -> dy.getLong("datetype")).distinct().toArray(Long[]::new);
        Long[] originDateTypeIds = rosterDataList.stream().map(dy -> dy.getLong("orgindatetype")).distinct().toArray(Long[]::new);
        Set<Long> typeSets= new HashSet<>(16);
        typeSets.addAll(Arrays.asList(dateTypeIds));
        typeSets.addAll(Arrays.asList(originDateTypeIds));
        DynamicObject[] dateTypeDyArr = DATETYPESERVICEHELPER.loadDynamicObjectArray(typeSets.toArray());
        // Keyed by id for genDutyShiftObj; ids missing from this map leave the date type models
        // unset.
        Map<Long, DynamicObject> dateTypeDyMap = Arrays.stream(dateTypeDyArr).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity()));
        HRBaseServiceHelper datePropertyHelper = new HRBaseServiceHelper("wtbd_dateproperty");
        Long[] datePropertyIds = rosterDataList.stream().map(dy -> dy.getLong("dateproperty")).distinct().toArray(Long[]::new);
        Long[] orginDatePropertyIds = rosterDataList.stream().map(dy -> dy.getLong("orgindateproperty")).distinct().toArray(Long[]::new);
        Set<Long> propertySets= new HashSet<>(16);
        propertySets.addAll(Arrays.asList(datePropertyIds));
        propertySets.addAll(Arrays.asList(orginDatePropertyIds));
        // Current and original date property ids are likewise loaded in one call.
        DynamicObject[] datePropertyArr = datePropertyHelper.loadDynamicObjectArray(propertySets.toArray());
        // Maps each property id to its number, which the converter turns into a DateAttribute; on
        // a repeated id the first number wins.
        Map<Long, String> datePropertyMap = Arrays.stream(datePropertyArr).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("number"), (n1, n2) -> n1));
        // Each row becomes a DutyShift. Grouping by person id gives one list per person holding
        // both plan and real rows.
        return rosterDataList.stream().map(dy -> {
            return genDutyShiftObj(dy, dateTypeDyMap, datePropertyMap);
        }).collect(Collectors.groupingBy(DutyShift::getAttPersonId));
    }
    /**
     * 直接跳过冻结期的同步
     *
     * @param syncWsRosterList
     */
    private static void validFrozenInfo(List<DynamicObject> syncWsRosterList) {
        // With the roster frozen parameter off, nothing is removed.
        boolean frozenParam = SystemParamQueryUtil.queryRosterFrozenParam();
        if (!frozenParam) {
            return;
        }
        // File boids of the rows to save, whether attfilebase holds an id or a reference.
        Set<Long> attFileBaseSet = syncWsRosterList.stream().map(rosterDy -> getAttFileBoId(rosterDy)).collect(Collectors.toSet());

        // The remote service returns, per file boid, frozen ranges as start-to-end date pairs.
        Map<Long, Map<Date, Date>> frozenScopeMap = (Map<Long, Map<Date, Date>>) HRMServiceHelper.invokeBizService(
                "wtc",
                "wtte",
                "IwtteInfoService",
                "queryFrozenScopeByFileBoIds",
                new Object[]{new ArrayList<>(attFileBaseSet)});
        // A null result and an empty one both mean no row is removed.
        if (CollectionUtils.isEmpty(frozenScopeMap) || frozenScopeMap.size() == 0) {
            return;
        }
        Iterator<DynamicObject> iterator = syncWsRosterList.iterator();
        while (iterator.hasNext()) {
            DynamicObject rosterDy = iterator.next();
            Date rosterDate = rosterDy.getDate("rosterdate");
            long attFileBase = getAttFileBoId(rosterDy);
            // Files with no frozen ranges keep all their rows.
            Map<Date, Date> dateDateMap = frozenScopeMap.get(attFileBase);
            if (dateDateMap == null) {
                continue;
            }
            // A row dated inside any frozen range of its own file is dropped from the save list
            // through the iterator.
            if (haveIntersection(rosterDate, dateDateMap)) {
                iterator.remove();
            }

        }
    }

    /**
     * If attfilebase holds a Long, that value is the boid; otherwise the boid field of the
     * referenced object is read.
     */
    private static Long getAttFileBoId(DynamicObject rosterDy) {
        return rosterDy.get("attfilebase") instanceof Long ?
                rosterDy.getLong("attfilebase") : rosterDy.getLong("attfilebase.boid");
    }

    /**
     * True when rosterDate lies in any range with both ends inclusive; ranges with a null start or
     * end are ignored. Example: for a range from day 10 to day 12, day 12 matches and day 13 does
     * not.
     */
    private static boolean haveIntersection(Date rosterDate, Map<Date, Date> frozenScope) {
        Set<Map.Entry<Date, Date>> entries = frozenScope.entrySet();
        for (Map.Entry<Date, Date> entry : entries) {
            Date start = entry.getKey();
            Date end = entry.getValue();
            if (Objects.nonNull(start) && Objects.nonNull(end)) {
                if (rosterDate.compareTo(end) <= 0 && rosterDate.compareTo(start) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取考勤需要的排班信息
     * 剔除冻结期内的日期
     * 将排班数据同步到排班表wts_personroster
     * 且服务同步标识为1之后，再将排班数据服务同步标识修改为0
     *
     * @param attFileBaseBoIdList 考勤档案boid列表
     * @param startDate           开始时间
     * @param endDate             结束时间
     * @param rosterDataArr       排班表数据
     * @return 考勤需要的排班数据
     */
    public static Map<Long, List<DutyShift>> getShiftDutyMapByAttFileBaseBoId(Collection<Long> attFileBaseBoIdList, Date startDate, Date endDate, DynamicObject[] rosterDataArr) {
        LOGGER.info("rosterArr.size：{}", rosterDataArr.length);
        List<DynamicObject> rosterDataList = Lists.newArrayListWithExpectedSize(rosterDataArr.length * 2);
        // Same index as in getShiftDutyMap, but the key prefix is the file boid string read
        // through attfilebase.boid. rosterDataListAddByBoid builds its keys as boid plus
        // yyyy-MM-dd plus type to match.
        Map<String, DynamicObject> rosterMap = Arrays.stream(rosterDataArr).collect(Collectors.toMap(dy -> {
            return getMapKey(dy, "attfilebase.boid", "rosterdate") + dy.getString("rostertype");
        }, Function.identity(), (a, b) -> b));
        AttFileQueryParam queryParam = new AttFileQueryParam(startDate, endDate);
        // Files are selected by boid rather than by person.
        queryParam.setSetBoIds(new HashSet<>(attFileBaseBoIdList));
        queryParam.setAttStatus(null);
        queryParam.setProperties(ATT_FILE_BASE_SELECT_PROPERTY);
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
        // Assignments are fetched directly for the requested boids.
        Map<Long, List<DynamicObject>> wsListMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(attFileBaseBoIdList, AttFileScheduleEnum.WS, false);
        Set<Long> wsIdSet = wsListMap.values()
                .stream()
                .flatMap(d -> d.stream().map(e -> e.getLong("ws.id")))
                .collect(Collectors.toSet());
        Map<String, DynamicObject> workScheduleEntryMap = getWorkScheduleEntryMap(startDate, endDate, wsIdSet);
        // Unlike rosterDataListAdd, this builder appends a fresh copy of a changed plan row and
        // re-saves that day's real row as a copy.
        rosterDataListAddByBoid(wsListMap, attFileList, rosterDataList, rosterMap, workScheduleEntryMap, startDate, endDate);
        // The dedupe pass runs only when the list is longer than the input array.
        if (rosterDataList.size() > rosterDataArr.length) {
            filterSameData(rosterDataList);
        }

        // 只保存服务同步标识为1的排班数据
        List<DynamicObject> syncWsRosterList = rosterDataList.stream()
                .filter(d -> "1".equals(d.getString("rostersource")))
                .collect(Collectors.toList());

        // Frozen days are removed from the save list only, not from the returned data.
        validFrozenInfo(syncWsRosterList);
        // Save failures are logged and swallowed; the shifts are built regardless.
        try(TXHandle h = TX.required()) {
            try {
                saveRosterData(syncWsRosterList.toArray(new DynamicObject[0]));
            } catch (Throwable e) {
                LOGGER.error("WTCRosterService.getShiftDutyMap sync schedule data exception", e);
            }
        }
        // Reset after saving so the returned shifts all report "0".
        rosterDataList.forEach(d -> d.set("rostersource", "0"));
        // These getters accept a Long id or a reference, because the list mixes loaded rows with
        // generated and copied ones.
        Long[] dateTypeIds = rosterDataList.stream().map(WTCRosterService::getDateTypeId).distinct().toArray(Long[]::new);
        Long[] originDateTypeIds = rosterDataList.stream().map(WTCRosterService::getOriginDateTypeId).distinct().toArray(Long[]::new);
        Set<Long> typeSets= new HashSet<>(16);
        typeSets.addAll(Arrays.asList(dateTypeIds));
        typeSets.addAll(Arrays.asList(originDateTypeIds));
        DynamicObject[] dateTypeDyArr = DATETYPESERVICEHELPER.loadDynamicObjectArray(typeSets.toArray());
        Map<Long, DynamicObject> dateTypeDyMap = Arrays.stream(dateTypeDyArr).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity()));
        HRBaseServiceHelper datePropertyHelper = new HRBaseServiceHelper("wtbd_dateproperty");
        Long[] datePropertyIds = rosterDataList.stream().map(WTCRosterService::getDatePropertyId).distinct().toArray(Long[]::new);
        Long[] orginDatePropertyIds = rosterDataList.stream().map(WTCRosterService::getOriginDatePropertyId).distinct().toArray(Long[]::new);
        Set<Long> propertySets= new HashSet<>(16);
        propertySets.addAll(Arrays.asList(datePropertyIds));
        propertySets.addAll(Arrays.asList(orginDatePropertyIds));
        DynamicObject[] datePropertyArr = datePropertyHelper.loadDynamicObjectArray(propertySets.toArray());
        Map<Long, String> datePropertyMap = Arrays.stream(datePropertyArr).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("number"), (n1, n2) -> n1));
        return rosterDataList.stream().map(dy -> {
            // Grouped by file boid, so a person with several files gets several groups.
            return genDutyShiftObjByBoId(dy, dateTypeDyMap, datePropertyMap);
        }).collect(Collectors.groupingBy(DutyShift::getAttFileBaseBoId));
    }

    /**
     * Keeps the first row per file boid, yyyy-MM-dd day and roster type and removes later ones in
     * place. For example, two type "0" rows of file 42 on the same day share the key "42:" plus
     * the day plus ":0", and the second is dropped. Which row survives depends on the order the
     * builders appended them.
     */
    private static void filterSameData(List<DynamicObject> syncWsRosterList) {
        // Null or empty list: nothing to do.
        if (CollectionUtils.isEmpty(syncWsRosterList)) {
            return;
        }
        Iterator<DynamicObject> iterator = syncWsRosterList.iterator();
        Map<String, String> map = Maps.newHashMapWithExpectedSize(syncWsRosterList.size());
        while (iterator.hasNext()) {
            DynamicObject next = iterator.next();
            Long attFileBase = getAttFileBoId(next);
            Date rosterDate = next.getDate("rosterdate");
            String rosterType = next.getString("rostertype");
            String key = attFileBase + ":" + WTCDateUtils.date2Str(rosterDate, "yyyy-MM-dd") + ":" + rosterType;
            String existKey = map.get(key);
            if (HRStringUtils.isEmpty(existKey)) {
                map.put(key, key);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Walks every day of every schedule assignment of each file and adds that day's plan and real
     * rows to rosterDataList. Changed plan rows and their real rows go in as fresh copies flagged
     * "1". Missing plan rows are created with "1". Rows left unchanged are appended as they are
     * with "0".
     */
    private static void rosterDataListAddByBoid(Map<Long, List<DynamicObject>> wsListMap, List<DynamicObject> attFileList,
                                                List<DynamicObject> rosterDataList, Map<String, DynamicObject> rosterMap,
                                                Map<String, DynamicObject> workScheduleEntryMap, Date startDate, Date endDate) {

        // When the parameter is off the frozen map stays empty; a null service result makes it
        // null. In both cases every day can sync.
        boolean frozenParam = SystemParamQueryUtil.queryRosterFrozenParam();
        Set<Long> attFileBaseSet = attFileList.stream().map(fileDy -> fileDy.getLong("boid")).collect(Collectors.toSet());
        Map<Long, Map<Date, Date>> frozenScopeMap = new HashMap<>();
        if (frozenParam) {
            frozenScopeMap = (Map<Long, Map<Date, Date>>) HRMServiceHelper.invokeBizService(
                    "wtc",
                    "wtte",
                    "IwtteInfoService",
                    "queryFrozenScopeByFileBoIds",
                    new Object[]{new ArrayList<>(attFileBaseSet)});
        }
        for (DynamicObject fileDy : attFileList) {
            long attPersonId = fileDy.getLong("attperson.id");
            long attFileBaseBoId = fileDy.getLong("boid");
            Date fileStartDate = fileDy.getDate("bsed");
            Date fileEndDate = fileDy.getDate("bsled");
            Date fileBoEndDate = fileDy.getDate("enddate");
            // Files with no assignment produce no rows.
            List<DynamicObject> wsScheduleList = wsListMap.get(fileDy.getLong("boid"));
            if (wsScheduleList == null) {
                continue;
            }

            for (DynamicObject wsSchedule : wsScheduleList) {
                long workScheduleId = wsSchedule.getLong("ws.id");
                Date wsStartDate = wsSchedule.getDate("bsed");
                Date wsEndDate = wsSchedule.getDate("bsled");
                // Assignments missing either bound are skipped.
                if (wsStartDate == null || wsEndDate == null) {
                    continue;
                }
                // Assignments lying wholly outside the query period are skipped.
                if (wsStartDate.after(endDate) || wsEndDate.before(startDate)) {
                    continue;
                }
                // Clamps the range to the query period, then the end to the file version end
                // (bsled) and the file end date, and the start to the version start (bsed).
                // Example: query days 1 to 31, assignment days 5 to 40 and bsled day 20 give days
                // 5 to 20, a dateDiff of 15 and 16 iterations.
                if (wsEndDate.after(endDate)) {
                    wsEndDate = endDate;
                }
                if (wsStartDate.before(startDate)) {
                    wsStartDate = startDate;
                }
                if (wsEndDate.after(fileEndDate)) {
                    wsEndDate = fileEndDate;
                }
                if (wsEndDate.after(fileBoEndDate)) {
                    wsEndDate = fileBoEndDate;
                }
                if (wsStartDate.before(fileStartDate)) {
                    wsStartDate = fileStartDate;
                }
                // Truncating both ends to midnight makes dateDiff count whole days and makes
                // addDay yield days whose yyyy-MM-dd form matches the entry and roster keys. If
                // dateDiff comes out negative, the loop does not run.
                wsStartDate = WTCDateUtils.getDayStartTime(wsStartDate);
                wsEndDate = WTCDateUtils.getDayStartTime(wsEndDate);
                long dateDiff = HRDateTimeUtils.dateDiff("d", wsStartDate, wsEndDate);
                for (int i = 0; i <= dateDiff; i++) {
                    // No frozen map, or no ranges for this file, means the day can sync.
                    Map<Date, Date> dateDateMap = frozenScopeMap == null ? null : frozenScopeMap.get(attFileBaseBoId);
                    Date rosterDate = HRDateTimeUtils.addDay(wsStartDate, i);
                    boolean canSync = frozenScopeMap == null || dateDateMap == null || !haveIntersection(rosterDate, dateDateMap);
                    String dateFormat = HRDateTimeUtils.format(rosterDate, "yyyy-MM-dd");
                    // Days the schedule has no entry for are skipped, so no plan or real row is
                    // emitted for them.
                    DynamicObject workScheduleEntry = workScheduleEntryMap.get(workScheduleId + dateFormat);
                    if (HRObjectUtils.isEmpty(workScheduleEntry)) {
                        continue;
                    }
                    // Plan row key: boid, day and '0', matching the caller's index.
                    String planKey = attFileBaseBoId + dateFormat + '0';
                    boolean isPlanChange = false;
                    DynamicObject rosterDy = rosterMap.get(planKey);
                    if (rosterDy != null) {
                        // Changed means the shift, date type or date property differs from the
                        // schedule entry.
                        boolean isChanged = shiftAndDateTypeChanged(workScheduleEntry, rosterDy);
                        // Default flag; only the update branch below raises it.
                        rosterDy.set("rostersource", "0");
                        DynamicObject emptyDynamicObject = ROSTERHELPER.generateEmptyDynamicObject();
                        Set<String> set = new HashSet<>(1);
                        // A plan row is rewritten only when it differs, is not locked, not
                        // plan-complete, not manually changed, and the day is outside every frozen
                        // range.
                        if (isChanged
                                && !rosterDy.getBoolean("islock")
                                && !rosterDy.getBoolean("plancomplete")
                                && !rosterDy.getBoolean("ischange")
                                && canSync) {
                            // The original row is modified as well, then its values are copied
                            // into a freshly generated object, and only that copy is appended.
                            rosterDy.set("rostersource", "1");
                            setRosterDyDateType(workScheduleEntry, rosterDy);
                            setRosterDyData(workScheduleEntry, rosterDy);
                            rosterDy.set("workschedule", workScheduleId);
                            // set.add("id") is evaluated first and yields true on the new set;
                            // that boolean becomes the copy's third argument.
                            HRDynamicObjectUtils.copy(rosterDy,emptyDynamicObject,set.add("id"));
                            isPlanChange = true;
                            rosterDataList.add(emptyDynamicObject);
                        } else {
                            // Rows kept as they are go into the list with flag "0".
                            rosterDataList.add(rosterDy);
                        }
                    } else {
                        // With no existing plan row, one is created only for a syncable day, with
                        // boid set to 0 and flag "1".
                        if (canSync) {
                            rosterDy = ROSTERHELPER.generateEmptyDynamicObject();
                            rosterDy.set("attperson", attPersonId);
                            rosterDy.set("attfilebase", attFileBaseBoId);
                            rosterDy.set("rostertype", "0");
                            rosterDy.set("rosterdate", rosterDate);
                            rosterDy.set("ischange", Boolean.FALSE);
                            rosterDy.set("plancomplete", Boolean.FALSE);
                            rosterDy.set("islock", Boolean.FALSE);
                            rosterDy.set("rostersource", "1");
                            rosterDy.set("boid", 0);
                            rosterDy.set("workschedule", workScheduleId);
                            setRosterDyData(workScheduleEntry, rosterDy);
                            setRosterDyDateType(workScheduleEntry, rosterDy);
                            rosterDataList.add(rosterDy);
                            isPlanChange = true;
                        }
                    }
                    // The day's real row (key suffix '1') is only emitted if it already exists; it
                    // is never created here.
                    String realKey = attFileBaseBoId + dateFormat + '1';
                    DynamicObject realRosterDy = rosterMap.get(realKey);
                    if (realRosterDy == null) {
                        continue;
                    }
                    // When the plan changed, the real row takes the new date fields but keeps its
                    // shift. It is appended as a copy flagged "1" so it is saved too.
                    if (isPlanChange) {
                        DynamicObject emptyDynamicObject = ROSTERHELPER.generateEmptyDynamicObject();
                        setRosterDyDateType(workScheduleEntry, realRosterDy);
                        HRDynamicObjectUtils.copy(realRosterDy, emptyDynamicObject, true);
                        emptyDynamicObject.set("rostersource", "1");
                        rosterDataList.add(emptyDynamicObject);
                    } else {
                        // Otherwise the existing real row is appended unchanged with flag "0".
                        realRosterDy.set("rostersource", "0");
                        rosterDataList.add(realRosterDy);
                    }
                }
            }
        }
    }

    /**
     * True when the date type id or date property id differs; the entry names its property field
     * datepropertyid while the roster uses dateproperty.
     */
    private static boolean dateTypeChanged(DynamicObject workScheduleEntry, DynamicObject rosterDy) {
        long wsDataTypeId = workScheduleEntry.getLong("datetype.id");
        long wsDatePropertyId = workScheduleEntry.getLong("datepropertyid.id");
        long rsDataTypeId = rosterDy.getLong("datetype.id");
        long rsDatePropertyId = rosterDy.getLong("dateproperty.id");
        boolean dateTypeChanged = wsDataTypeId != rsDataTypeId;
        boolean datePropertyIdChanged = wsDatePropertyId != rsDatePropertyId;
        return dateTypeChanged
                || datePropertyIdChanged;
    }

    /**
     * The same comparison plus the shift: the entry's plain shiftid against the roster's shift
     * reference id.
     */
    private static boolean shiftAndDateTypeChanged(DynamicObject workScheduleEntry, DynamicObject rosterDy) {
        long wsDataTypeId = workScheduleEntry.getLong("datetype.id");
        long wsDatePropertyId = workScheduleEntry.getLong("datepropertyid.id");
        long rsDataTypeId = rosterDy.getLong("datetype.id");
        long rsDatePropertyId = rosterDy.getLong("dateproperty.id");

        long wsShiftId = workScheduleEntry.getLong("shiftid");
        long rsShiftId = rosterDy.getLong("shift.id");
        boolean dateTypeChanged = wsDataTypeId != rsDataTypeId;
        boolean datePropertyIdChanged = wsDatePropertyId != rsDatePropertyId;
        boolean shiftIdChanged = wsShiftId != rsShiftId;
        return datePropertyIdChanged
                || dateTypeChanged
                || shiftIdChanged;
    }

    /**
     * Same day walk as rosterDataListAddByBoid, but existing real and plan rows are refreshed in
     * place and appended as they are. fromPerson picks the person id or the file boid as key
     * prefix and must match how rosterMap was keyed. Refreshed existing rows keep flag "0"; only
     * newly created plan rows carry "1".
     */
    private static void rosterDataListAdd(Map<Long, List<DynamicObject>> wsListMap, List<DynamicObject> attFileList,
                                          List<DynamicObject> rosterDataList, Map<String, DynamicObject> rosterMap,
                                          Map<String, DynamicObject> workScheduleEntryMap, Date startDate, Date endDate, boolean fromPerson) {

        boolean frozenParam = SystemParamQueryUtil.queryRosterFrozenParam();
        Set<Long> attFileBaseSet = attFileList.stream().map(fileDy -> fileDy.getLong("boid")).collect(Collectors.toSet());
        // Empty when the frozen parameter is off; null if the service returns null. In both cases
        // every day is treated as syncable.
        Map<Long, Map<Date, Date>> frozenScopeMap = new HashMap<>();
        if (frozenParam) {
            frozenScopeMap = (Map<Long, Map<Date, Date>>) HRMServiceHelper.invokeBizService(
                    "wtc",
                    "wtte",
                    "IwtteInfoService",
                    "queryFrozenScopeByFileBoIds",
                    new Object[]{new ArrayList<>(attFileBaseSet)});
        }
        for (DynamicObject fileDy : attFileList) {
            long attPersonId = fileDy.getLong("attperson.id");
            long attFileBaseBoId = fileDy.getLong("boid");
            Date fileStartDate = fileDy.getDate("bsed");
            Date fileEndDate = fileDy.getDate("bsled");
            Date fileBoEndDate = fileDy.getDate("enddate");
            List<DynamicObject> wsScheduleList = wsListMap.get(fileDy.getLong("boid"));
            if (wsScheduleList == null) {
                continue;
            }
            for (DynamicObject wsSchedule : wsScheduleList) {
                long workScheduleId = wsSchedule.getLong("ws.id");
                Date wsStartDate = wsSchedule.getDate("bsed");
                Date wsEndDate = wsSchedule.getDate("bsled");
                if (wsStartDate == null || wsEndDate == null) {
                    continue;
                }
                if (wsStartDate.after(endDate) || wsEndDate.before(startDate)) {
                    continue;
                }
                if (wsEndDate.after(endDate)) {
                    wsEndDate = endDate;
                }
                if (wsStartDate.before(startDate)) {
                    wsStartDate = startDate;
                }
                if (wsEndDate.after(fileEndDate)) {
                    wsEndDate = fileEndDate;
                }
                if (wsEndDate.after(fileBoEndDate)) {
                    wsEndDate = fileBoEndDate;
                }
                if (wsStartDate.before(fileStartDate)) {
                    wsStartDate = fileStartDate;
                }
                // Midnight truncation keeps day counts whole and the keys aligned with the
                // entries' yyyy-MM-dd form.
                wsStartDate = WTCDateUtils.getDayStartTime(wsStartDate);
                wsEndDate = WTCDateUtils.getDayStartTime(wsEndDate);
                long dateDiff = HRDateTimeUtils.dateDiff("d", wsStartDate, wsEndDate);
                for (int i = 0; i <= dateDiff; i++) {
                    Map<Date, Date> dateDateMap = frozenScopeMap == null ? null : frozenScopeMap.get(attFileBaseBoId);
                    Date rosterDate = HRDateTimeUtils.addDay(wsStartDate, i);
                    boolean canSync = frozenScopeMap == null || dateDateMap == null || !haveIntersection(rosterDate, dateDateMap);
                    String dateFormat = HRDateTimeUtils.format(rosterDate, "yyyy-MM-dd");
                    // No schedule entry for this day means neither row is touched or emitted.
                    DynamicObject workScheduleEntry = workScheduleEntryMap.get(workScheduleId + dateFormat);
                    if (HRObjectUtils.isEmpty(workScheduleEntry)) {
                        continue;
                    }
                    // Real row first. Only its date fields are refreshed, never its shift, and
                    // only when it is not locked, not plan-complete, not changed and the day is
                    // outside frozen ranges. It is appended either way, and a missing real row is
                    // not created.
                    String realKey = (fromPerson ? attPersonId : attFileBaseBoId) + dateFormat + '1';
                    DynamicObject rosterDy = rosterMap.get(realKey);
                    if (rosterDy != null) {
                        rosterDy.set("rostersource", "0");
                        if (rosterDy.getBoolean("islock")
                                || rosterDy.getBoolean("plancomplete")
                                || rosterDy.getBoolean("ischange")
                                || !canSync) {
                            //不对真实班次应用任何处理
                        } else {
                            setRosterDyDateType(workScheduleEntry, rosterDy);
                        }
                        rosterDataList.add(rosterDy);
                    }
                    // Plan row: date fields, shift and work schedule are refreshed under the same
                    // four conditions.
                    String planKey = (fromPerson ? attPersonId : attFileBaseBoId) + dateFormat + '0';
                    rosterDy = rosterMap.get(planKey);
                    if (rosterDy != null) {
                        rosterDy.set("rostersource", "0");
                        if (rosterDy.getBoolean("islock")
                                || rosterDy.getBoolean("plancomplete")
                                || rosterDy.getBoolean("ischange")
                                || !canSync) {
                            //不对计划班次应用任何处理
                        } else {
                            setRosterDyDateType(workScheduleEntry, rosterDy);
                            setRosterDyData(workScheduleEntry, rosterDy);
                            rosterDy.set("workschedule", workScheduleId);
                        }
                        rosterDataList.add(rosterDy);
                    } else {
                        // A missing plan row is created only for syncable days, flagged "1" so the
                        // caller saves it.
                        if (canSync) {
                            rosterDy = ROSTERHELPER.generateEmptyDynamicObject();
                            rosterDy.set("attperson", attPersonId);
                            rosterDy.set("attfilebase", attFileBaseBoId);
                            rosterDy.set("rostertype", "0");
                            rosterDy.set("rosterdate", rosterDate);
                            rosterDy.set("ischange", Boolean.FALSE);
                            rosterDy.set("plancomplete", Boolean.FALSE);
                            rosterDy.set("islock", Boolean.FALSE);
                            rosterDy.set("rostersource", "1");
                            rosterDy.set("boid", 0);
                            rosterDy.set("workschedule", workScheduleId);
                            setRosterDyData(workScheduleEntry, rosterDy);
                            setRosterDyDateType(workScheduleEntry, rosterDy);
                            rosterDataList.add(rosterDy);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies only the shift id; the date fields are set by setRosterDyDateType.
     */
    private static void setRosterDyData(DynamicObject workScheduleEntry, DynamicObject rosterDy) {
        rosterDy.set("shift", workScheduleEntry.getLong("shiftid"));
    }

    /**
     * Copies holiday and the current and original date type and date property ids from the
     * schedule entry; the shift is left unchanged.
     */
    private static void setRosterDyDateType(DynamicObject workScheduleEntry, DynamicObject rosterDy) {
        rosterDy.set("holiday", workScheduleEntry.getString("holidayid"));
        rosterDy.set("datetype", workScheduleEntry.getLong("datetype.id"));
        rosterDy.set("dateproperty", workScheduleEntry.getLong("datepropertyid.id"));
        rosterDy.set("orgindatetype", workScheduleEntry.getLong("oridatetype.id"));
        rosterDy.set("orgindateproperty", workScheduleEntry.getLong("oridatepropertyid.id"));
    }

    /**
     * Refreshes rows in place from their own schedules. Date fields are always updated; the shift
     * only on plan rows ("0") not marked changed or plan-complete, and islock is not consulted.
     * Rows whose schedule has no entry for their date are left untouched.
     */
    public static void resetRosterShiftData(Date startDate, Date endDate, List<DynamicObject> rosterDataArr) {
        Set<Long> workScheduleIdSet = rosterDataArr.stream().map(dy -> dy.getLong("workschedule")).collect(Collectors.toSet());
        Map<String, DynamicObject> workScheduleEntryMap = getWorkScheduleEntryMap(startDate, endDate, workScheduleIdSet);
        rosterDataArr.forEach(dy -> {
            // Key is the work schedule id plus yyyy-MM-dd, the form getWorkScheduleEntryMap
            // produces.
            DynamicObject workScheduleEntry = workScheduleEntryMap.get(getMapKey(dy, "workschedule", "rosterdate"));
            if (HRObjectUtils.isEmpty(workScheduleEntry)) {
                return;
            }
            setRosterDyDateType(workScheduleEntry, dy);
            if ("0".equals(dy.getString("rostertype")) && !dy.getBoolean("ischange") && !dy.getBoolean("plancomplete")) {
                dy.set("shift", workScheduleEntry.getLong("shiftid"));
            }
        });
    }

    /**
     * Fetches the day entries of the given schedules within the period, both ends inclusive, and
     * indexes them by schedule id plus yyyy-MM-dd. For example, schedule 9 gives "9" followed by
     * the formatted day; on a repeated key the first entry wins.
     */
    public static Map<String, DynamicObject> getWorkScheduleEntryMap(Date startDate, Date endDate, Set<Long> workScheduleIdSet) {
        HRBaseServiceHelper workScheduleServiceHelper = new HRBaseServiceHelper("wtbd_workscheduleentryq");
        String workScheduleSelectProperty = "fid,workdate,shiftid,holidayid,datetype,datepropertyid,oridatetype,oridatepropertyid";
        QFilter workScheduleQFilter = new QFilter("fid", QCP.in, workScheduleIdSet);
        QFilter workScheduleDateQFilter = new QFilter("workdate", QCP.large_equals, startDate);
        workScheduleDateQFilter.and(new QFilter("workdate", QCP.less_equals, endDate));
        DynamicObject[] workScheduleEntryArr = workScheduleServiceHelper.query(workScheduleSelectProperty, new QFilter[]{workScheduleQFilter, workScheduleDateQFilter});
        return Arrays.stream(workScheduleEntryArr)
                .collect(Collectors.toMap(dy -> getMapKey(dy, "fid", "workdate"), dy -> dy, (n1, n2) -> n1));
    }

    /**
     * 将动态对象转化为DutyShift属性
     *
     * @param rosterDy 排班数据
     */
    public static DutyShift genDutyShiftObj(DynamicObject rosterDy, Map<Long, DynamicObject> dateTypeDyMap, Map<Long, String> datePropertyMap) {
        // Reads plain id columns as produced by the aliases in ROSTERS_SELECT_PROPERTY. The date
        // attributes and date type models are set only when their ids are found in the given maps.
        // The date type is also stored as the string form of its id.
        DutyShift dutyShift = new DutyShift();
        dutyShift.setId(rosterDy.getLong("id"));
        dutyShift.setBoId(rosterDy.getLong("boid"));
        dutyShift.setAttPersonId(rosterDy.getLong("attperson"));
        dutyShift.setShiftId(rosterDy.getLong("shift"));
        dutyShift.setRosterDate(rosterDy.getDate("rosterdate"));
        dutyShift.setDateType(rosterDy.getString("datetype"));
        // 设置考勤档案
        dutyShift.setAttFileBaseBoId(rosterDy.getLong("attfilebase"));

        // Ids not present in the property map leave the attribute unset.
        String dateProperty = datePropertyMap.get(rosterDy.getLong("dateproperty"));
        if (dateProperty != null) {
            dutyShift.setDateAttribute(DateAttribute.from(dateProperty));
        }
        String orginDateProperty = datePropertyMap.get(rosterDy.getLong("orgindateproperty"));
        if (orginDateProperty != null) {
            dutyShift.setOrginDateAttribute(DateAttribute.from(orginDateProperty));
        }
        DynamicObject dateTypeDy = dateTypeDyMap.get(rosterDy.getLong("datetype"));
        if (dateTypeDy != null) {
            long dateTypeId = dateTypeDy.getLong("id");
            String name = dateTypeDy.getString("name");
            String number = dateTypeDy.getString("number");
            dutyShift.setDateTypeModel(new DateType(dateTypeId, number, name, null));
        }
        DynamicObject originDateTypeDy = dateTypeDyMap.get(rosterDy.getLong("orgindatetype"));
        if (originDateTypeDy != null) {
            long dateTypeId = originDateTypeDy.getLong("id");
            String name = originDateTypeDy.getString("name");
            String number = originDateTypeDy.getString("number");
            dutyShift.setOriginDateTypeModel(new DateType(dateTypeId, number, name, null));
        }
        dutyShift.setRosterType(rosterDy.getString("rostertype"));
        dutyShift.setHoliday(rosterDy.getString("holiday"));
        dutyShift.setLock(rosterDy.getBoolean("islock"));
        dutyShift.setPlanComplete(rosterDy.getBoolean("plancomplete"));
        dutyShift.setRosterSource(rosterDy.getString("rostersource"));
        return dutyShift;
    }

    /**
     * 将动态对象转化为DutyShift属性
     *
     * @param rosterDy 排班数据
     */
    public static DutyShift genDutyShiftObjByBoId(DynamicObject rosterDy, Map<Long, DynamicObject> dateTypeDyMap, Map<Long, String> datePropertyMap) {
        // For rows that may hold references or plain ids: every id goes through getBaseDataId or
        // the Long-or-reference getters, and a missing reference yields 0. Unlike genDutyShiftObj,
        // it sets no string date type.
        DutyShift dutyShift = new DutyShift();
        dutyShift.setId(rosterDy.getLong("id"));
        dutyShift.setBoId(rosterDy.getLong("boid"));
        dutyShift.setAttPersonId(getBaseDataId(rosterDy, "attperson"));
        dutyShift.setShiftId(getBaseDataId(rosterDy, "shift"));
        dutyShift.setRosterDate(rosterDy.getDate("rosterdate"));
        // 设置考勤档案
        dutyShift.setAttFileBaseBoId(getBaseDataId(rosterDy, "attfilebase"));

        String dateProperty = datePropertyMap.get(getDatePropertyId(rosterDy));
        if (dateProperty != null) {
            dutyShift.setDateAttribute(DateAttribute.from(dateProperty));
        }
        String orginDateProperty = datePropertyMap.get(getOriginDatePropertyId(rosterDy));
        if (orginDateProperty != null) {
            dutyShift.setOrginDateAttribute(DateAttribute.from(orginDateProperty));
        }
        DynamicObject dateTypeDy = dateTypeDyMap.get(getDateTypeId(rosterDy));
        if (dateTypeDy != null) {
            long dateTypeId = dateTypeDy.getLong("id");
            String name = dateTypeDy.getString("name");
            String number = dateTypeDy.getString("number");
            dutyShift.setDateTypeModel(new DateType(dateTypeId, number, name, null));
        }
        DynamicObject originDateTypeDy = dateTypeDyMap.get(getOriginDateTypeId(rosterDy));
        if (originDateTypeDy != null) {
            long dateTypeId = originDateTypeDy.getLong("id");
            String name = originDateTypeDy.getString("name");
            String number = originDateTypeDy.getString("number");
            dutyShift.setOriginDateTypeModel(new DateType(dateTypeId, number, name, null));
        }
        dutyShift.setRosterType(rosterDy.getString("rostertype"));
        dutyShift.setHoliday(rosterDy.getString("holiday"));
        dutyShift.setLock(rosterDy.getBoolean("islock"));
        dutyShift.setPlanComplete(rosterDy.getBoolean("plancomplete"));
        dutyShift.setRosterSource(rosterDy.getString("rostersource"));
        return dutyShift;
    }

    /**
     * A Long value is returned as is, a referenced object gives its id, and null or any other
     * value gives 0.
     */
    private static Long getBaseDataId(DynamicObject dynamicObject, String baseDataKey){
        Object obj = dynamicObject.get(baseDataKey);
        if (obj instanceof Long){
            return (Long) obj;
        }
        if (obj instanceof DynamicObject){
            return ((DynamicObject) obj).getLong("id");
        }
        return 0L;
    }

    /**
     * Each of these getters returns the field when it holds a Long id and otherwise reads the id
     * through the reference path.
     */
    private static Long getDatePropertyId(DynamicObject rosterDy){
        return rosterDy.get("dateproperty") instanceof Long ?
                rosterDy.getLong("dateproperty") : rosterDy.getLong("dateproperty.id");
    }

    private static Long getOriginDatePropertyId(DynamicObject rosterDy){
        return rosterDy.get("orgindateproperty") instanceof Long ?
                rosterDy.getLong("orgindateproperty") : rosterDy.getLong("orgindateproperty.id");
    }

    private static Long getDateTypeId(DynamicObject rosterDy){
        return rosterDy.get("datetype") instanceof Long ?
                rosterDy.getLong("datetype") : rosterDy.getLong("datetype.id");
    }

    private static Long getOriginDateTypeId(DynamicObject rosterDy){
        return rosterDy.get("orgindatetype") instanceof Long ?
                rosterDy.getLong("orgindatetype") : rosterDy.getLong("orgindatetype.id");
    }

    /**
     * Builds a ShiftDetail from one shift entry. Flags and reference days are copied, start and
     * end ints are stored raw and also rendered through TimeUtils, and a null worktime becomes
     * zero.
     */
    public static ShiftDetail genShiftDetailObj(DynamicObject shiftEntryDy) {
        ShiftDetail shiftDetail = new ShiftDetail();
        shiftDetail.setWorkTimeEnd(shiftEntryDy.getBoolean("isworktimeend"));
        shiftDetail.setWorkTimeStart(shiftEntryDy.getBoolean("isworktimestart"));
        shiftDetail.setRefEndDay(shiftEntryDy.getString("refendday"));
        shiftDetail.setRefStartDay(shiftEntryDy.getString("refstartday"));
        shiftDetail.setOutWorkType(shiftEntryDy.getString("outworktype"));
        int shiftEndDate = shiftEntryDy.getInt("shiftenddate");
        shiftDetail.setShiftEndDate(shiftEndDate);
        int shiftStartDate = shiftEntryDy.getInt("shiftstartdate");
        shiftDetail.setShiftStartDate(shiftStartDate);
        // 生成HH:mm 格式字符串，如 12:15
        shiftDetail.setShiftStartDateStr(new TimeUtils(0, 0, 0, shiftStartDate).getHourMinuteString());
        shiftDetail.setShiftEndDateStr(new TimeUtils(0, 0, 0, shiftEndDate).getHourMinuteString());
        shiftDetail.setWorkTime(shiftEntryDy.getBigDecimal("worktime") == null ? BigDecimal.valueOf(0) : shiftEntryDy.getBigDecimal("worktime"));
        return shiftDetail;
    }

    /**
     * Joins the string value of the first field with the second field's date as yyyy-MM-dd, with
     * no separator; it serves the schedule-entry keys and the roster indexes.
     */
    public static String getMapKey(DynamicObject dy, String workScheduleName, String dateName) {
        return dy.getString(workScheduleName) + HRDateTimeUtils.format(dy.getDate(dateName), "yyyy-MM-dd");
    }

    /**
     * Keeps one row per roster type, file boid and exact rosterdate time. On a clash, the existing
     * row is kept if its modifytime is null, else the new row if its own is null, else the later
     * one; equal times keep the new row. Example: rows modified at 10:00 and 11:00 keep the 11:00
     * row.
     */
    public static DynamicObject[] getDistinctDys(DynamicObject[] rosterDys) {
        Map<String, DynamicObject> distinctMap = Maps.newHashMapWithExpectedSize(rosterDys.length);
        for (DynamicObject rosterDy : rosterDys) {
            String uniqueKey = genRosterDataUniqueKey(rosterDy);
            distinctMap.merge(uniqueKey, rosterDy, (rosterDy1, rosterDy2) -> {
                Date modifyTime1 = rosterDy1.getDate("modifytime");
                if (modifyTime1 == null) {
                    return rosterDy1;
                }
                Date modifyTime2 = rosterDy2.getDate("modifytime");
                if (modifyTime2 == null) {
                    return rosterDy2;
                }
                return modifyTime1.after(modifyTime2) ? rosterDy1 : rosterDy2;
            });
        }
        return distinctMap.values().toArray(new DynamicObject[0]);
    }

    private static String genRosterDataUniqueKey(DynamicObject rosterDy) {
        // A row without an attfilebase id or reference contributes 0, so such rows collapse per
        // date and type.
        Long attFileBaseId = getBaseDataId(rosterDy, "attfilebase");
        Date rosterDate = rosterDy.getDate("rosterdate");
        String rosterType = rosterDy.getString("rostertype");
        return genRosterDataUniqueKey(attFileBaseId, rosterDate, rosterType);
    }

    /**
     * Format type_boid_millis, e.g. type "0" and file 42 give "0_42_" plus rosterDate.getTime();
     * rosterDate must not be null.
     */
    public static String genRosterDataUniqueKey(Long attFileBoId, Date rosterDate, String rosterType) {
        return rosterType + '_' + attFileBoId + '_' + rosterDate.getTime();
    }

    /**
     * Stores the rows through the history-model save for the person roster entity; both
     * getShiftDutyMap methods call it inside a transaction.
     */
    public static void saveRosterData(DynamicObject[] rosterDys) {
        LOGGER.info("WTCRosterService.saveRosterData.start.size:{}",rosterDys.length);
        WTCCommonHisService.saveNotTimeHisModelData(rosterDys, "wts_personroster");
    }

}

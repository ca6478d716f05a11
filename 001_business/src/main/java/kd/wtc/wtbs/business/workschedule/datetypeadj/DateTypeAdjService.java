/*
 * Loads date-type adjustment records and turns them into DateTypeAdj lookup objects, then hands
 * the actual adjustment of a day's date type to those objects. getDateTypeAdjMap queries header
 * and entry rows in one pass and groups them by adjustment id. It keys each entry by weekday plus
 * source date type, and attaches special-date periods to adjustments whose target is the special
 * rest type. The overload taking isNeedLoadDateType also fetches every output DateType in one
 * batch and shares that map across all results. The class is a stateless singleton reached through
 * getInstance.
 */
package kd.wtc.wtbs.business.workschedule.datetypeadj;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.datetype.DateTypeService;
import kd.wtc.wtbs.business.workschedule.specialdate.SpecialDateService;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

public class DateTypeAdjService {

    private static final Log LOG = LogFactory.getLog(DateTypeAdjService.class);
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to obtain
     * it.
     */
    private static final DateTypeAdjService INS = new DateTypeAdjService();
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtbd_datetypeadj");
    /**
     * Selecting entry fields alongside header fields can return several rows per adjustment id,
     * one per entry, which is why getDateTypeAdjMap groups rows by id.
     */
    private static final String DATETYPE_ADJ_SELECT_PROPS = "id,specialdate," +
        "entryentity.fromdatetype,entryentity.todatetype,entryentity.dayofweek,entryentity.todatetype.dateproperty";

    private DateTypeAdjService() {
    }

    public static DateTypeAdjService getInstance() {
        return INS;
    }

    /**
     * Returns 0 rather than null when no adjustment has this id.
     */
    public Long getSpecialDateId(Long id) {
        DynamicObject adjObj = HELPER.queryOne(id);
        return adjObj != null ? adjObj.getLong("specialdate.id") : 0L;
    }

    public Map<Long, DateTypeAdj> getDateTypeAdjMap(Collection<Long> adjIdList, boolean isNeedLoadDateType) {
        Map<Long, DateTypeAdj> dateTypeAdjMap = getDateTypeAdjMap(adjIdList);
        if (isNeedLoadDateType) {
            // Output ids from all adjustments are merged so that date types are fetched in a
            // single call, and every DateTypeAdj receives the same shared map.
            Set<Long> dateTypeIds = dateTypeAdjMap.values().stream().map(DateTypeAdj::getAllOutPutDateTypeIds)
                .flatMap(Collection::stream).collect(Collectors.toSet());
            Map<Long, DateType> dateTypeMap = DateTypeService.getInstance().getDateTypeMapByIds(dateTypeIds);
            for (DateTypeAdj dateTypeAdj : dateTypeAdjMap.values()) {
                if (dateTypeAdj != null) {
                    dateTypeAdj.setDateTypeMap(dateTypeMap);
                }
            }
        }
        return dateTypeAdjMap;
    }

    public Map<Long, DateTypeAdj> getDateTypeAdjMap(Collection<Long> adjIdList) {
        LOG.info("DateTypeAdjService.getDateTypeAdjMap:{}", adjIdList);
        // Rows come back ordered by id. An empty result returns an empty map, and ids with no rows
        // are simply absent from the result.
        DynamicObjectCollection dateTypeAdjEntry = HELPER.queryOriginalCollection(DATETYPE_ADJ_SELECT_PROPS,
        new QFilter[]{new QFilter("id", "in", adjIdList)}, "id");
        Map<Long, DateTypeAdj> resultMap = Maps.newHashMapWithExpectedSize(adjIdList.size());

        if (dateTypeAdjEntry.isEmpty()) {
            return resultMap;
        }
        Map<Long, Long> specialIdMap = Maps.newHashMapWithExpectedSize(adjIdList.size());
        Map<Long, List<DynamicObject>> adjMap = Maps.newHashMapWithExpectedSize(adjIdList.size());
        for (DynamicObject adjEntry : dateTypeAdjEntry) {
            long id = adjEntry.getLong("id");
            long toDateTypeId = adjEntry.getLong("entryentity.todatetype");
            // Only adjustments with at least one entry targeting the special rest type get their
            // special date looked up. Repeated rows for the same id put the same header value
            // again.
            if (DateTypeEnum.REST_SPECIAL.getId().equals(toDateTypeId)) {
                specialIdMap.put(id, adjEntry.getLong("specialdate"));
            }
            // A list per id keeps the entry rows in query order for the per-adjustment build
            // below.
            List<DynamicObject> adjColls = adjMap.computeIfAbsent(id, key -> Lists.newLinkedList());
            adjColls.add(adjEntry);
        }
        Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> specialDateMap = null;
        // The special-date service is called once for all adjustments and only when needed.
        // Otherwise specialDateMap stays null, and the per-id lookup below guards for that.
        if (!specialIdMap.isEmpty()) {
            specialDateMap = SpecialDateService.getInstance().getSpecialDateMap(specialIdMap);
        }
        for (Map.Entry<Long, List<DynamicObject>> listEntry : adjMap.entrySet()) {
            // Capacity is doubled because each entry row adds both a from date type id and a to
            // date type id.
            Set<Long> dateTypeIdSet = Sets.newHashSetWithExpectedSize(listEntry.getValue().size() * 2);
            Map<String, Tuple<Long, Long>> dateTypeEntryMap = getDateTypeAdjEntryMap(listEntry);
            for (DynamicObject entry : listEntry.getValue()) {
                dateTypeIdSet.add(entry.getLong("entryentity.fromdatetype"));
                dateTypeIdSet.add(entry.getLong("entryentity.todatetype"));
            }
            List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntries = specialDateMap == null ? null : specialDateMap.get(listEntry.getKey());
            if (specialDateEntries != null) {
                // Date type ids referenced by the special-date periods (item2.item1 of each tuple)
                // are added to the set as well.
                dateTypeIdSet.addAll(specialDateEntries.stream().map(tp -> tp.item2.item1).collect(Collectors.toSet()));
            }
            DateTypeAdj dateTypeAdj = new DateTypeAdj(dateTypeEntryMap, specialDateEntries);
            dateTypeAdj.setDateTypeIdSet(dateTypeIdSet);
            resultMap.put(listEntry.getKey(), dateTypeAdj);
        }
        return resultMap;
    }

    /**
     * Builds the lookup used during adjustment. The key is the dayOfWeek text joined to the from
     * date type id, so "1" and "1001" give "11001"; the value is the target date type id and its
     * date property. Entries with no target (id 0) are skipped, and a later entry with the same
     * key replaces an earlier one.
     */
    private Map<String, Tuple<Long, Long>> getDateTypeAdjEntryMap(Map.Entry<Long, List<DynamicObject>> listEntry) {
        Map<String, Tuple<Long, Long>> dateTypeEntryMap = Maps.newHashMapWithExpectedSize(listEntry.getValue().size());
        for (DynamicObject entry : listEntry.getValue()) {
            String dayOfWeek = entry.getString("entryentity.dayofweek");
            String fromDateTypeId = entry.getString("entryentity.fromdatetype");
            long toDateTypeId = entry.getLong("entryentity.todatetype");
            if (toDateTypeId != 0) {
                Long toDatePropId = entry.getLong("entryentity.todatetype.dateproperty");
                dateTypeEntryMap.put(dayOfWeek + fromDateTypeId, Tuple.create(toDateTypeId, toDatePropId));
            }
        }
        return dateTypeEntryMap;
    }

    public DateTypeAdj getDateTypeAdj(long adjId) {
        LOG.info("DateTypeAdjService.getDateTypeAdj:{}", adjId);
        // Returns null when the id has no rows, because the map then has no such key.
        Map<Long, DateTypeAdj> dateTypeAdjMap = getDateTypeAdjMap(Sets.newHashSet(adjId));
        return dateTypeAdjMap.get(adjId);
    }

    /**
     * 调整日期类型id
     * @param workDate 工作日
     * @param weekDay 星期
     * @param datePropId 日期属性
     * @param fromDateTypeId 原始日期类型id
     * @param dateTypeAdj 调整规则
     * @return 调整后日期类型id和日期属性
     */
    public Tuple<Long,Long> adjustDateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId, DateTypeAdj dateTypeAdj){
        LOG.info("DateTypeAdjService.adjustDateType:{},{},{},{}", workDate, weekDay, datePropId, fromDateTypeId);
        return dateTypeAdj.adjustDateType(workDate, weekDay, datePropId, fromDateTypeId);
    }

    /**
     * 调整日期类型id
     * @param workDate 工作日
     * @param weekDay 星期
     * @param datePropId 日期属性
     * @param fromDateTypeId 原始日期类型id
     * @param dateTypeAdj 调整规则
     * @return 调整后日期类型
     */
    public DateType adjust2DateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId, DateTypeAdj dateTypeAdj){
        LOG.info("DateTypeAdjService.adjust2DateType:{},{},{},{}", workDate, weekDay, datePropId, fromDateTypeId);
        Tuple<Long,Long> adjResult = dateTypeAdj.adjustDateType(workDate, weekDay, datePropId, fromDateTypeId);
        // Within this service, setDateTypeMap is called only from getDateTypeAdjMap with
        // isNeedLoadDateType set to true.
        return dateTypeAdj.getDateTypeById(adjResult.item1);
    }
}

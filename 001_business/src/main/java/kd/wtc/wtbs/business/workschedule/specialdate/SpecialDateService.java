/*
 * Checks whether the date ranges in a special-date bill's entries overlap, and loads the entries
 * of stored bills for a set of callers. The collection overload of validateTimeCross keeps the
 * entries that have both dates, keys them by start time and hands them to the TreeMap overload.
 * That overload walks the ranges in start order and compares each one with its predecessor.
 * getSpecialDateMap queries the bills named in the map values and groups their entry rows by bill
 * id. It then re-keys those groups by the caller's own keys.
 */
package kd.wtc.wtbs.business.workschedule.specialdate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 特殊日期设置服务
 *
 */
public class SpecialDateService {

    private static final Log LOG = LogFactory.getLog(SpecialDateService.class);

    /**
     * Eagerly created singleton, reached only through getInstance because the constructor is
     * private.
     */
    private static final SpecialDateService INS = new SpecialDateService();

    /**
     * 特殊日期设置单据HR基础服务
     */
    private static final HRBaseServiceHelper SPECIAL_DATE_HELPER = new HRBaseServiceHelper("wtbd_specialdate");
    /**
     * Field list for the query; getSpecialDateMap reads these same names back from each returned
     * row.
     */
    private static final String SPEICIAL_DATE_PROPS = "id,entryentity.startdate,entryentity.enddate,entryentity.todatetype,entryentity.todatetype.dateproperty";

    private SpecialDateService() {
    }

    /**
     * @return SpecialDateService
     */
    public static SpecialDateService getInstance() {
        return INS;
    }

    /**
     * 验证时间段是否交叉
     *
     * @param entryEntity 特殊日期设置单据分录集合
     * @return 时间段交叉时为true
     */
    public boolean validateTimeCross(DynamicObjectCollection entryEntity) {
        // Keyed by start time, so a second entry with the same start replaces the first; size
        // counts every kept entry so the other overload can notice that loss.
        TreeMap<Long, Long> treeMap = Maps.newTreeMap();
        int size = 0;
        for (DynamicObject entry : entryEntity) {
            Date startDate = entry.getDate("startdate");
            Date endDate = entry.getDate("enddate");
            // 过滤异常时间段
            if (startDate == null || endDate == null) {
                continue;
            }
            treeMap.put(startDate.getTime(), endDate.getTime());
            size++;
        }
        // The TreeMap overload answers "no overlap", so its result is negated. For [1,5] and [5,8]
        // it gives true and this returns false; for [1,5] and [3,8] this returns true.
        return !validateTimeCross(treeMap, size);
    }

    /**
     * 验证时间段是否不交叉
     *
     * @param timePairs 有效时间段 treemap
     * @param size      有效时间段数量
     * @return 时间段不交叉时为true
     */
    public boolean validateTimeCross(TreeMap<Long, Long> timePairs, int size) {
        // 开始时间不允许重复,一旦重复,说明肯定交叉
        if (size != timePairs.size()) {
            return false;
        }
        // Ends are compared with a strict less-than, so a range starting exactly when the previous
        // one ends does not count as crossing.
        long lastEndTime = 0;
        for (Map.Entry<Long, Long> pair : timePairs.entrySet()) {
            // 开始时间比上一个结束时间靠前,说明肯定交叉
            if (pair.getKey() < lastEndTime) {
                return false;
            }
            // 右指针前进
            lastEndTime = pair.getValue();
        }
        return true;
    }

    /**
     * 获取特殊日期设置
     *
     * @param specialDateIdMap [key:ID value:特殊日期设置单据ID]
     * @return [key:ID value:Tuple.item1:Tuple.item1:开始时间 Tuple.item2:结束时间 Tuple.item2:Tuple.item1:放假日期类型ID Tuple.item2.item2:放假日期类型日期属性ID]
     */
    public Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> getSpecialDateMap(Map<Long, Long> specialDateIdMap) {
        LOG.info("getSpecialDateMap.params:{}", specialDateIdMap);
        // 按ID查询特殊日期设置单据
        DynamicObjectCollection entryEntity = SPECIAL_DATE_HELPER.queryOriginalCollection(SPEICIAL_DATE_PROPS, new QFilter[]{new QFilter("id", "in", specialDateIdMap.values())});
        Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> specialDateMap = Maps.newHashMapWithExpectedSize(entryEntity.size());
        for (DynamicObject entry : entryEntity) {
            long id = entry.getLong("id");
            // The code treats every row as one entry of a bill, so rows sharing an id are appended
            // to the same list in query order.
            List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> tuples = specialDateMap.computeIfAbsent(id, key -> Lists.newLinkedList());
            Date startDate = entry.getDate("entryentity.startdate");
            Date endDate = entry.getDate("entryentity.enddate");
            long toDateTypeId = entry.getLong("entryentity.todatetype");
            long toDatePropId = entry.getLong("entryentity.todatetype.dateproperty");
            tuples.add(Tuple.create(Tuple.create(startDate, endDate), Tuple.create(toDateTypeId, toDatePropId)));
        }
        // Several keys may name the same bill and then share one list instance. A key whose bill
        // was not found is left out, since Collectors.toMap does not accept a null value.
        return specialDateIdMap.entrySet().stream().filter(entry -> specialDateMap.containsKey(entry.getValue()))
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> specialDateMap.get(entry.getValue())));
    }

}

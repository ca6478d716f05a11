/*
 * Loads history records for attendance persons and turns a time-sequence history into a
 * TimeSeqInfoImpl. getHisMap queries a given entity for the listed persons with fixed version and
 * status filters. It groups the records by person id and drops any record that repeats a start/end
 * date pair already seen for that person.
 */
package kd.wtc.wtbs.business.util.attendperson;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.model.attendperson.TimeSeqHistory;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AttendPersonHelper {


    /**
     * fieldName must hold the person id as a long, because it is both the in-filter field and the
     * grouping key; persons with no records get no map entry.
     */
    public static Map<Long, List<DynamicObject>> getHisMap(String fieldName,
                                                           String pageKey, List<Long> personIdList) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(pageKey);
        QFilter[] qFilterArr = new QFilter[]{
                new QFilter(fieldName, "in", personIdList),
                new QFilter("iscurrentversion", "=", "0"),
                new QFilter("datastatus", "in", Lists.newArrayList("0", "1", "2"))
        };
        DynamicObject[] result = helper.loadDynamicObjectArray(qFilterArr);
        // Deduplication runs within each group and keeps the first record in load order for each
        // start/end pair.
        return Arrays.stream(result)
                .collect(Collectors.groupingBy(info -> info.getLong(fieldName),
                        Collectors.collectingAndThen(Collectors.toList(),
                                list -> filterDuplicate(list.toArray(new DynamicObject[0])))));
    }

    // keeps only the first record for each distinct start/end date pair
    private static List<DynamicObject> filterDuplicate(DynamicObject[] result) {
        // The map serves only as a set of keys already seen.
        Map<String, String> map = Maps.newHashMapWithExpectedSize(result.length);
        List<DynamicObject> resultList = Lists.newArrayListWithExpectedSize(result.length);
        for (DynamicObject dy : result) {
            Date startDate = dy.getDate("bsed");
            String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
            Date endDate = dy.getDate("bsled");
            String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
            // Both dates are formatted to ten characters, so the joined key cannot confuse two
            // different pairs, and records that differ only in time of day count as duplicates.
            String resultStr = startDateStr + endDateStr;
            if (!map.containsKey(resultStr)) {
                map.put(resultStr, resultStr);
                resultList.add(dy);
            }
        }
        return resultList;
    }

    public static TimeSeqInfoImpl getTimeSeqEntity(TimeSeqHistory timeSeqHistory) {
        // Both bounds are reduced to LocalDate, then vid becomes the id and boid becomes the bid
        // of the built entity.
        LocalDate bsled =  WTCDateUtils.toLocalDate(timeSeqHistory.getBsled());
        LocalDate bsed =  WTCDateUtils.toLocalDate(timeSeqHistory.getBsed());
        return TimeSeqInfoImpl.with().blsed(bsled).bsed(bsed).id(timeSeqHistory.getVid())
                .number(timeSeqHistory.getNumber()).bid(timeSeqHistory.getBoid()).build();

    }
}

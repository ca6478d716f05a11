/*
 * Collects the start and end times of a person's audited overtime for one attribution date and
 * reduces them to the earliest start or the latest end. Two queries load overtime bills, one
 * matched on the sdentry date field and one on the scentry date field. Their results are merged,
 * and the scentry and sdentry rows of each bill for that date become OtTimeBucket entries. The
 * public methods then pick a single bucket from that list, returning an empty Optional when
 * nothing matches.
 */
package kd.wtc.wtbs.business.util;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.lang3.ArrayUtils;

public class OtApplyUtil {
    /**
     * Every loaded bill has both entry collections read, whichever query found it, so the date
     * filtering is left to setOtTime.
     */
    private static List<OtTimeBucket> queryOtTime(Date belongDate,Long userId) {

        HRBaseServiceHelper workServiceHelper = new HRBaseServiceHelper("wtom_overtimeapplybill");
        QFilter[] sdFilter = getWorkCondition(Collections.singleton(userId), belongDate, "sdentry.otdutydate");
        DynamicObject[] sdDy = workServiceHelper.loadDynamicObjectArray(sdFilter);
        QFilter[] scFilter = getWorkCondition(Collections.singleton(userId), belongDate, "scentry.otdate");
        DynamicObject[] scDy = workServiceHelper.loadDynamicObjectArray(scFilter);
        // ArrayUtils.addAll returns null only when both arrays are null; the check below covers
        // that case and an empty result alike.
        DynamicObject[] dynamicObjects = ArrayUtils.addAll(sdDy, scDy);
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return Collections.emptyList();
        }
        List<OtTimeBucket> extraWorkVoList = Lists.newArrayListWithExpectedSize(16);
        for (DynamicObject dynamicObject : dynamicObjects) {
            // scentry rows go in with isPentry true, so setOtTime reads otdate and
            // otdstarttime/otdendtime for them, while sdentry rows use otdutydate and
            // otstartdate/otenddate.
            DynamicObjectCollection pentry = dynamicObject.getDynamicObjectCollection("scentry");
            extraWorkVoList.addAll(setOtTime(belongDate, pentry, true));
            DynamicObjectCollection dentry = dynamicObject.getDynamicObjectCollection("sdentry");
            extraWorkVoList.addAll(setOtTime(belongDate, dentry, false));
        }
        return extraWorkVoList;
    }

    /**
     * Description: 获取开始时间
     * @param belongDate
     * @param userId
     * @return java.util.Optional<kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket>
     */
    public static Optional<OtTimeBucket> queryMinStartDate(Date belongDate,Long userId){
        // Buckets without a start time are skipped; if none is left, or no overtime was found, the
        // Optional is empty.
        return queryOtTime(belongDate,userId).stream().filter(ob -> ob.getStartTime() != null).min(Comparator.comparing(OtTimeBucket::getStartTime));
    }

    /**
     * Description: 获取最大结束时间
     * @param belongDate
     * @param userId
     * @return java.util.Optional<kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket>
     */
    public static Optional<OtTimeBucket> queryMaxStartDate(Date belongDate,Long userId){
        // Compares end times, not start times: with ends of 18:00 and 21:30 the 21:30 bucket is
        // returned; buckets with no end time are ignored.
        return queryOtTime(belongDate,userId).stream().filter(ob -> ob.getEndTime() != null).max(Comparator.comparing(OtTimeBucket::getEndTime));
    }


    /**
     * The three filters are passed together to the load, narrowing bills by person id, by the
     * given date field equalling belongDate, and by billstatus C.
     */
    private static QFilter[] getWorkCondition(Collection<Long> attPersonId, Date belongDate, String belongDateKey) {
        QFilter attPersonIdsFilter = new QFilter("personid.id", "in", attPersonId);
        QFilter dentryDateFilter = new QFilter(belongDateKey, "=", belongDate);
        QFilter auditPass = new QFilter("billstatus", "=", "C");//已审核
        return new QFilter[]{attPersonIdsFilter, dentryDateFilter, auditPass};
    }

    private static List<OtTimeBucket> setOtTime(Date belongDate, DynamicObjectCollection entry, boolean isPentry) {
        List<OtTimeBucket> extraWorkVoList = Lists.newArrayListWithExpectedSize(16);
        String dutyDateStr = isPentry ? "otdate" : "otdutydate";
        // A null or empty collection yields an empty list.
        if (!CollectionUtils.isEmpty(entry)) {
            // A bill matched through one entry can still hold entries for other dates, so only
            // rows whose date compares equal to belongDate, time part included, are kept; rows
            // with no date are dropped.
            List<DynamicObject> susPentry = entry.stream().filter(element -> (element.getDate(dutyDateStr) != null)
                    && (element.getDate(dutyDateStr).compareTo(belongDate) == 0)).collect(Collectors.toList());
            susPentry.forEach(element -> {
                OtTimeBucket extraWorkVo = new OtTimeBucket();
                // Each kept row becomes one bucket whose start and end are converted to
                // LocalDateTime.
                extraWorkVo.setStartTime(WTCDateUtils.toLocalDateTime(element.getDate(isPentry ? "otdstarttime" : "otstartdate")));
                extraWorkVo.setEndTime(WTCDateUtils.toLocalDateTime(element.getDate(isPentry ? "otdendtime" : "otenddate")));
                extraWorkVoList.add(extraWorkVo);
            });
        }
        return extraWorkVoList;
    }
}

package kd.wtc.wtbs.common.model.workschdule.datetypeadj;

import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;
import kd.wtc.wtbs.common.model.common.DateType;

/**
 * A date-type adjustment rule. Its entries map "weekday + source date type id" to the target
 * (date type id, date property id); a target of REST_SPECIAL is resolved through the special-date
 * windows, each a (start, end) range with its own target.
 */
public class DateTypeAdj {

    private Map<String, Tuple<Long, Long>> dateTypeEntryMap;

    private List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntryList;

    private Set<Long> dateTypeIdSet;

    private Map<Long, DateType> dateTypeMap;

    public DateTypeAdj(Map<String, Tuple<Long, Long>> dateTypeEntryMap,
                       List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntryList) {
        this.dateTypeEntryMap = dateTypeEntryMap;
        this.specialDateEntryList = specialDateEntryList;
    }

    public void setDateTypeIdSet(Set<Long> dateTypeIdSet) {
        this.dateTypeIdSet = dateTypeIdSet;
    }

    /**
     * Every date type id the rule names, so that they can be loaded at once.
     */
    public Collection<Long> getAllOutPutDateTypeIds() {
        // Null until setDateTypeIdSet has been called.
        return dateTypeIdSet;
    }

    public void setDateTypeMap(Map<Long, DateType> dateTypeMap) {
        this.dateTypeMap = dateTypeMap;
    }

    /**
     * The adjusted (date type id, date property id) of a work date. Without a matching entry the
     * date keeps its own type and property. A REST_SPECIAL target takes the special-date window
     * that holds the work date (days inclusive); outside every window the date keeps its own type.
     */
    public Tuple<Long, Long> adjustDateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId) {
        Tuple<Long, Long> original = Tuple.create(fromDateTypeId, datePropId);
        // The key is the weekday digits followed directly by the id. For example, weekday 3 and
        // type 1001 give "31001".
        Tuple<Long, Long> target = dateTypeEntryMap == null ? null : dateTypeEntryMap.get(String.valueOf(weekDay) + fromDateTypeId);
        if (target == null) {
            return original;
        }
        // item1 of a target is the date type id. Only a REST_SPECIAL id sends the lookup on to the
        // special-date windows.
        if (!DateTypeEnum.REST_SPECIAL.getId().equals(target.item1)) {
            return target;
        }
        if (specialDateEntryList != null) {
            // Windows are tried in list order, and the first one holding the work date wins.
            for (Tuple<Tuple<Date, Date>, Tuple<Long, Long>> specialDate : specialDateEntryList) {
                Date start = specialDate.item1.item1;
                Date end = specialDate.item1.item2;
                // Windows missing either bound are skipped. The end is widened to the start of the
                // next day, so a window ending 2023-05-03 08:00 still holds a work date of
                // 2023-05-03 23:00. workDate must be non-null here.
                if (start != null && end != null && !workDate.before(dayStart(start)) && workDate.before(dayAfter(end))) {
                    return specialDate.item2;
                }
            }
        }
        // With no window matching, the date keeps its own type, not the REST_SPECIAL target.
        return original;
    }

    public DateType getDateTypeById(Long dateTypeId) {
        // Null both when the map is unset and when the id is unknown.
        return dateTypeMap == null ? null : dateTypeMap.get(dateTypeId);
    }

    /**
     * Uses the system default zone. dayAfter must use the same zone, or the window bounds drift
     * apart.
     */
    private static Date dayStart(Date date) {
        return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Date dayAfter(Date date) {
        return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().plusDays(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

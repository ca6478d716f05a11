// Stand-in for the host platform: replacement of the shift split service (wtes IShiftSplitService).
// A shift's time buckets live in the store, entity "wtes_shiftbucket": shift (shift id), starttime and
// endtime ("HH:mm"; an end not after the start falls on the next day), dayoffset (days after the roster
// date the bucket starts; default 0), position (the bucket's time-bucket position code) and property
// (its shift time-bucket property code, e.g. "1030_S").
// shiftSplitSimple splits the roster day of the interval (a kd.wtc.wtbs.common.model.TimeInterval:
// rosterDate, shiftSpec, startDate, endDate) into the shift's buckets, in time order, as
// kd.wtc.wtbs.common.model.TimeIntervalResult objects; a shift without buckets gives one piece over
// startDate..endDate without codes.
package kd.bos.service.stub;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class WTESShiftSplitService {

    private static final String RESULT_CLASS = "kd.wtc.wtbs.common.model.TimeIntervalResult";

    public List<Object> shiftSplitSimple(Object interval) throws ReflectiveOperationException {
        LocalDate rosterDate = (LocalDate) call(interval, "getRosterDate");
        Object shift = call(interval, "getShiftSpec");
        Long shiftId = shift == null ? null : StubRows.idOf(call(shift, "getId"));
        List<Object[]> pieces = new ArrayList<>();
        if (shiftId != null && rosterDate != null) {
            for (DynamicObject bucket : StubRows.load("wtes_shiftbucket", new QFilter("shift.id", "=", shiftId))) {
                LocalTime startTime = LocalTime.parse(bucket.getString("starttime"));
                LocalTime endTime = LocalTime.parse(bucket.getString("endtime"));
                int offset = bucket.get("dayoffset") == null ? 0 : bucket.getInt("dayoffset");
                LocalDateTime start = rosterDate.plusDays(offset).atTime(startTime);
                LocalDateTime end = rosterDate.plusDays(offset).atTime(endTime);
                if (!end.isAfter(start)) {
                    end = end.plusDays(1);
                }
                pieces.add(new Object[]{start, end, bucket.getString("position"), bucket.getString("property")});
            }
        }
        if (pieces.isEmpty()) {
            pieces.add(new Object[]{call(interval, "getStartDate"), call(interval, "getEndDate"), null, null});
        }
        pieces.sort(Comparator.comparing(p -> (LocalDateTime) p[0], Comparator.nullsFirst(Comparator.naturalOrder())));
        Class<?> resultClass = Class.forName(RESULT_CLASS);
        List<Object> results = new ArrayList<>();
        for (Object[] p : pieces) {
            Object result = resultClass.getDeclaredConstructor().newInstance();
            resultClass.getMethod("setIntervalStartDate", LocalDateTime.class).invoke(result, p[0]);
            resultClass.getMethod("setIntervalEndDate", LocalDateTime.class).invoke(result, p[1]);
            resultClass.getMethod("setTimeBucketPosition", String.class).invoke(result, p[2]);
            resultClass.getMethod("setShiftTimeBucketProperty", String.class).invoke(result, p[3]);
            results.add(result);
        }
        return results;
    }

    private static Object call(Object target, String getter) throws ReflectiveOperationException {
        Method m = target.getClass().getMethod(getter);
        return m.invoke(target);
    }
}

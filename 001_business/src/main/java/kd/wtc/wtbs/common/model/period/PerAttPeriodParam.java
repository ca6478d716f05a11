package kd.wtc.wtbs.common.model.period;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The data shared by the period generation of a set of files: each file's period schedules (by
 * file boid) and the periods (by id). cult clips periods to the schedule entry; belongLast gives a
 * period to the file holding its end date. Neither is set by the generation itself, so both are
 * off.
 */
public class PerAttPeriodParam {

    /**
     * Schedules are looked up by file boid. A boid with no key yields null here, not an empty
     * list.
     */
    private Map<Long, List<DynamicObject>> periodScheduleMap;

    /**
     * Periods are looked up by id, and the map is held as given, not copied.
     */
    private Map<Long, DynamicObject> periodMap;

    private boolean cult;

    private boolean belongLast;

    public Map<Long, List<DynamicObject>> getPeriodScheduleMap() {
        return periodScheduleMap;
    }

    public void setPeriodScheduleMap(Map<Long, List<DynamicObject>> periodScheduleMap) {
        this.periodScheduleMap = periodScheduleMap;
    }

    public Map<Long, DynamicObject> getPeriodMap() {
        return periodMap;
    }

    public void setPeriodMap(Map<Long, DynamicObject> periodMap) {
        this.periodMap = periodMap;
    }

    public boolean isCult() {
        return cult;
    }

    public boolean isBelongLast() {
        return belongLast;
    }
}

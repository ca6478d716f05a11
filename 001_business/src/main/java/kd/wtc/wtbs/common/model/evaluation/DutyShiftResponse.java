package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Duty shifts by attendance file (or person) and the shifts they name, by shift id.
 */
public class DutyShiftResponse {

    private Map<Long, List<DutyShift>> dutyShiftMap;

    private Map<Long, Shift> shiftDetailMap;

    public Map<Long, List<DutyShift>> getDutyShiftMap() {
        return dutyShiftMap;
    }

    public void setDutyShiftMap(Map<Long, List<DutyShift>> dutyShiftMap) {
        this.dutyShiftMap = dutyShiftMap;
    }

    public Map<Long, Shift> getShiftDetailMap() {
        return shiftDetailMap;
    }

    public void setShiftDetailMap(Map<Long, Shift> shiftDetailMap) {
        this.shiftDetailMap = shiftDetailMap;
    }

    /**
     * The shift of the given file on the given day: its duty shift of that calendar day, mapped
     * through the shift details.
     */
    public Optional<Shift> getShiftByAttFileBoId(Long attFileBoId, Date day) {
        // If either map is unset there are no shifts at all, so the lookup reports nothing instead
        // of failing.
        if (dutyShiftMap == null || shiftDetailMap == null) {
            return Optional.empty();
        }
        List<DutyShift> dutyShifts = dutyShiftMap.get(attFileBoId);
        if (dutyShifts == null) {
            return Optional.empty();
        }
        // The first entry on that calendar day wins. If its shift has no detail the result is
        // empty, and later entries of the same day are not tried.
        for (DutyShift dutyShift : dutyShifts) {
            // isSameDay compares era, year and day of year in the default time zone, so the time
            // of day on either side does not matter. A null day throws IllegalArgumentException
            // once an entry with a roster date is reached.
            if (dutyShift.getRosterDate() != null && DateUtils.isSameDay(dutyShift.getRosterDate(), day)) {
                return Optional.ofNullable(shiftDetailMap.get(dutyShift.getShiftId()));
            }
        }
        return Optional.empty();
    }
}

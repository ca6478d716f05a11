/*
 * Contract for looking up attendance-file schedule records grouped by attendance-file id, with an
 * extra plan-key level for the plan-list variant. Callers can query by plan list, by business ids
 * and a date range, by ids with a load flag, or by a full AttFileScheduleQueryParam.
 */
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

public interface IAttFileScheduleSrevice {
    Map<String, Map<Long, List<DynamicObject>>> queryAttFileSchedule(List<String> planList, List<Long> attFileIds);
    Map<Long, List<DynamicObject>> queryFileScheduleByFileBoidAndDate(List<Long> attFileBoIds, AttFileScheduleEnum scheduleEnum,
                                                          Date startDate, Date endDate);

    Map<Long, List<DynamicObject>> queryAttFileSchedule(Collection<Long> fileBoIds, AttFileScheduleEnum scheduleSign,boolean isLoad);

    Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum scheduleEnum, AttFileScheduleQueryParam queryParam);
}

/*
 * Gathers the duty shifts in the rosters of a set of people over a date range, together with the
 * details of each shift they use. Both methods follow one path. Roster rows are fetched from
 * WTCRosterService and turned into duty-shift lists keyed by Long id. The distinct shift ids of
 * all lists are then resolved by ShiftService, and both maps are packed into a DutyShiftResponse.
 * The methods differ in the kind of id they take and in whether entries with shift id 0 are
 * removed.
 */
package kd.wtc.wtbs.business.web.evaluation;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.business.web.WTCRosterService;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * 考勤服务工具
 **/
public abstract class EvaluationServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(EvaluationServiceHelper.class);

    /**
     * 根据人员id、起止日期，获取值班、班次信息
     *
     * @param attPersonIdList 人员id
     * @param startDate       开始日期
     * @param endDate         结束日期
     * @return 值班相关信息
     */
    @Deprecated
    public static DutyShiftResponse getDutyShifts(List<Long> attPersonIdList, Date startDate, Date endDate) {
        // 考勤人员排班数据
        DynamicObject[] rosterDataArr = WTCRosterService.getPersonRosterDy(attPersonIdList, startDate, endDate);
        // 人员所关联的值班信息
        Map<Long, List<DutyShift>> dutyShiftMap = WTCRosterService.getShiftDutyMap(attPersonIdList, startDate, endDate, rosterDataArr);
        // 班次
        Set<Long> shiftBoIdSet = dutyShiftMap.values().stream().
                flatMap(dutyShifts -> dutyShifts.stream().map(DutyShift::getShiftId)).collect(Collectors.toSet());
        // Unlike getDutyShiftsByAttFileBoId, no entries with shift id 0 are removed here, so 0 can
        // reach the shift lookup and the returned map.
        Map<Long, Shift> shiftEvalVoMap = ShiftService.getInstance().getShiftEvalVoMapByVids(shiftBoIdSet);
        DutyShiftResponse response = new DutyShiftResponse();
        response.setDutyShiftMap(dutyShiftMap);
        response.setShiftDetailMap(shiftEvalVoMap);
        return response;
    }

    /**
     * 根据人员ATTFILEBASE的id、起止日期，获取值班、班次信息
     *
     * @param attFileBaseBoIds 人员ATTFILEBASE的id
     * @param startDate        开始日期
     * @param endDate          结束日期
     * @return 值班相关信息
     */
    public static DutyShiftResponse getDutyShiftsByAttFileBoId(List<Long> attFileBaseBoIds, Date startDate, Date endDate) {
        LOGGER.info("EvaluationServiceHelper.getDutyShiftsByAttFileBoId, "
                + "startDate: {}, endDate: {}, attFileBaseBoIds: {}", startDate, endDate, attFileBaseBoIds);
        // 考勤人员排班数据
        DynamicObject[] rosterDataArr = WTCRosterService.getPersonRosterDyByAttFileBaseBoId(attFileBaseBoIds, startDate, endDate, null);
        // 人员所关联的值班信息
        Map<Long, List<DutyShift>> dutyShiftMap = WTCRosterService.getShiftDutyMapByAttFileBaseBoId(attFileBaseBoIds, startDate, endDate, rosterDataArr);
        // 这里过滤掉 瑕疵数据，shift为0的数据
        for (final List<DutyShift> dutyShifts : dutyShiftMap.values()) {
            // Removal happens in place on the lists held by dutyShiftMap, before the ids are
            // collected. So 0 neither reaches getShiftEvalVoMapByVids nor stays in the returned
            // map. A list that held only such entries stays in the map as an empty list.
            dutyShifts.removeIf(dutyShift -> dutyShift.getShiftId() == 0);
        }
        LOGGER.info("EvaluationServiceHelper.rosterdata, rosterDataArr.length: {}, dutyShiftMap: {}", rosterDataArr.length, dutyShiftMap);
        Set<Long> shiftBoIdSet = dutyShiftMap.values().stream().
                flatMap(dutyShifts -> dutyShifts.stream().map(DutyShift::getShiftId)).
                collect(Collectors.toSet());
        // The set removes repeated ids, so a shift used on many days is looked up only once.
        Map<Long, Shift> shiftEvalVoMap = ShiftService.getInstance().getShiftEvalVoMapByVids(shiftBoIdSet);
        DutyShiftResponse response = new DutyShiftResponse();
        response.setDutyShiftMap(dutyShiftMap);
        response.setShiftDetailMap(shiftEvalVoMap);
        return response;
    }
}

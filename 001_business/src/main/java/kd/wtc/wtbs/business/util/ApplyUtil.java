/*
 * Provides helpers built on the platform's shift, take-card rule and attendance file services.
 * getShift fetches duty shifts for attendance files over a window widened by a day on each side.
 * getTackCardRangeMap turns duty shift and shift pairs into one ShiftDateVo per roster date,
 * holding work start, work end and take-card scope; timeInRange and timeInShiftRange compare time
 * spans against those results. getPolicy walks from an attendance file's schedule to its current
 * plans, then to the current rules in those plans, and returns each rule with its policy. All
 * members are static, and the constructor throws, so the class cannot be instantiated.
 */
package kd.wtc.wtbs.business.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.model.takecardrule.ShiftDateVo;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.takecardrule.TakeCardRuleService;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 假勤申请工具类
 */
public class ApplyUtil {

    private static final Log log = LogFactory.getLog(ApplyUtil.class);
    /**
     * 24 × 3600 = 86400, the number of seconds in a day.
     */
    public static final int DAY_SECOND = 24 * 3600;

    private ApplyUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 调用班次日历接口，获取人员多天班次日历信息
     */
    public static DutyShiftResponse getShift(List<Long> attFileBoIdList, Date startDate, Date endDate) {
        // Any missing input is logged and gives null, not an empty response, so callers must check
        // for null.
        if (CollectionUtils.isEmpty(attFileBoIdList) || startDate == null || endDate == null) {
            log.info("排班接口入参 personId = {}，startDate= {}，endDate= {}", JSON.toJSON(attFileBoIdList), startDate, endDate);
            return null;
        }

        // The window is widened by one day on each side, then passed through getDayStartTime and
        // getDayEndTime; e.g. a request for the 10th to the 12th queries from the start of the 9th
        // to the end of the 13th.
        Date preDate = HRDateTimeUtils.addDay(startDate, -1L);//开始时间-1天
        Date nextEndDate = HRDateTimeUtils.addDay(endDate, 1L);//结束时间+1天
        Date otStartDateTime = WTCDateUtils.getDayStartTime(preDate);
        Date otEndDateTime = WTCDateUtils.getDayEndTime(nextEndDate);
        log.info("ApplyUtil.DutyShiftResponse invoke personId = {}，startDate= {}，endDate= {}", JSON.toJSON(attFileBoIdList), otStartDateTime, otEndDateTime);

        return EvaluationServiceHelper.getDutyShiftsByAttFileBoId(attFileBoIdList, otStartDateTime, otEndDateTime);
    }

    /**
     * 获取每天排班的范围
     **/
    public static Map<Date, ShiftDateVo> getTackCardRangeMap(List<Tuple<DutyShift, Shift>> dutyShiftRangeList) {

        // Null or empty input gives an immutable empty map.
        if (CollectionUtils.isEmpty(dutyShiftRangeList)) {
            return Collections.emptyMap();
        }
        List<ShiftDateVo> shiftDateVoList = Lists.newArrayListWithExpectedSize(dutyShiftRangeList.size());
        dutyShiftRangeList.forEach(dutyShiftRange -> {
            Shift shift = dutyShiftRange.item2;
            DutyShift dutyShift = dutyShiftRange.item1;
            // Pairs without a Shift are skipped, so their roster dates get no entry in the result.
            if (shift != null) {
                ShiftDateVo shiftDateVo = new ShiftDateVo();
                Long takeCardRulesId = shift.getClockRuleId();
                shiftDateVo.setRuleBid(takeCardRulesId);
                // The flag is kept as the string "true" or "false", which timeInShiftRange
                // compares against.
                if (shift.getOffNonPlan()) {
                    shiftDateVo.setOffNonPlan("true");//非工作日
                } else {
                    shiftDateVo.setOffNonPlan("false");
                    List<ShiftDetail> shiftDetailList = shift.getShiftDetailList();
                    // Work start comes from the first detail and work end from the last. Each of
                    // these details gets the roster date as its check date before its absolute
                    // time is read, and the caller's ShiftDetail objects stay changed. Without
                    // details, the work dates stay unset.
                    if (!CollectionUtils.isEmpty(shiftDetailList)) {
                        ShiftDetail firstShiftDetail = shiftDetailList.get(0);
                        ShiftDetail lastShiftDetail = shiftDetailList.get(shiftDetailList.size() - 1);
                        firstShiftDetail.setCheckDate(dutyShift.getRosterDate());
                        shiftDateVo.setWorkStartDate(firstShiftDetail.getAbsoluteShiftStartDate());
                        lastShiftDetail.setCheckDate(dutyShift.getRosterDate());
                        shiftDateVo.setWorkEndDate(lastShiftDetail.getAbsoluteShiftEndDate());
                        log.info("ApplyUtil.getTackCardRangeMap shiftDateVo={}", JSON.toJSON(shiftDateVo));
                    }
                }
                shiftDateVo.setBelongDate(dutyShift.getRosterDate());
                shiftDateVo.setSplitDate(dutyShift.getRosterDate());
                shiftDateVoList.add(shiftDateVo);
            }
        });

        // Applied to the whole list before the map is built, so every entry carries whatever
        // take-card scope this call sets.
        TakeCardRuleService.setTakeCardScope(shiftDateVoList);
        Map<Date, ShiftDateVo> tackCardRangeHashMap = Maps.newHashMapWithExpectedSize(shiftDateVoList.size());
        for (ShiftDateVo shiftDateVo : shiftDateVoList) {
            Date rosterDate = shiftDateVo.getBelongDate();
            // Keyed by roster date; if two pairs share a roster date, the later one overwrites the
            // earlier.
            tackCardRangeHashMap.put(rosterDate, shiftDateVo);
        }
        return tackCardRangeHashMap;
    }

    // 左闭右开区间
    public static boolean timeInRange(Date currTime, Date startTime, Date endTime) {
        if (currTime == null || startTime == null || endTime == null) {
            return false;
        }
        // E.g. for 09:00 to 18:00, 09:00 is inside and 18:00 is not; any null argument gives
        // false.
        return currTime.getTime() >= startTime.getTime() && currTime.getTime() < endTime.getTime();
    }

    // 时间段与班次工作时间是否有交集（不含边界）
    public static boolean timeInShiftRange(Date startTime, Date endTime, ShiftDateVo shiftDateVo) {
        // A null Vo or a non-working day means no overlap.
        if (shiftDateVo == null || HRStringUtils.equals(shiftDateVo.getOffNonPlan(), "true")) {
            return false;
        }
        // Touching edges do not count: with work 09:00–18:00, a span of 18:00–19:00 gives false
        // (18:00 < 18:00 fails), while 17:00–19:00 gives true. startTime, endTime and the Vo's
        // work dates must be non-null here.
        if (startTime.getTime() < shiftDateVo.getWorkEndDate().getTime() && endTime.getTime() > shiftDateVo.getWorkStartDate().getTime()) {
            return true;
        }
        return false;
    }

    public static List<Tuple<DynamicObject, DynamicObject>> getPolicy(long attFileBoId, AttFileScheduleEnum attFileScheduleEnum, ApplyBillInfoEnum applyBillInfoEnum) {
        AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
        // Only attendance file history rows with status "1" are queried, for the given file bo id.
        queryParam.setFileHisStatus(Sets.newHashSet("1"));
        queryParam.setBoId(attFileBoId);
        AttFileScheduleServiceImpl attFileImpl = new AttFileScheduleServiceImpl();
        Map<Long, List<DynamicObject>> attFilePlanDysMap = attFileImpl.queryAttFileSchedule(attFileScheduleEnum, queryParam);
        // A null map, or no entry for this file, gives an empty list.
        if (attFilePlanDysMap == null) {
            return Collections.emptyList();
        }
        List<DynamicObject> attFilePlanDys = attFilePlanDysMap.get(attFileBoId);
        if (attFilePlanDys == null) {
            return Collections.emptyList();
        }
        //过滤掉非生效数据
        attFilePlanDys.removeIf(planFormAttFile -> !"1".equals(planFormAttFile.getString("busistatus")));
        Set<Long> planBoIds = Sets.newHashSetWithExpectedSize(attFilePlanDys.size());
        //组织根据考勤档案查出来的方案bo id信息
        for (DynamicObject filePlanDy : attFilePlanDys) {
            // The plan bo id is read through the schedule enum key joined with ".id"; the set
            // drops duplicates across schedule rows.
            long boId = filePlanDy.getLong(WTCStringUtils.joinStr(applyBillInfoEnum.getAttFileScheduleEnum().getKey(), ".", "id"));
            planBoIds.add(boId);
        }
        //组织查出来的方案bo id集合，查询对应的最新方案数据
        HRBaseServiceHelper planService = new HRBaseServiceHelper(applyBillInfoEnum.getPlanEntityNumber());
        // Loads only the current version of each plan among those ids.
        QFilter planEffect = new QFilter("iscurrentversion", "=", "1");
        QFilter pkEffect = new QFilter("id", "in", planBoIds);
        DynamicObject[] plans = planService.loadDynamicObjectArray(new QFilter[]{planEffect, pkEffect});
        if (plans.length == 0) {
            return Collections.emptyList();
        }
        // Rule ids from all plans are merged into one set, so a rule shared by several plans is
        // loaded once.
        Set<Long> allRuleBoIdByPlan = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject plan : plans) {
            allRuleBoIdByPlan.addAll(getAllRuleBoIdByPlan(plan, applyBillInfoEnum));
        }
        if (CollectionUtils.isEmpty(allRuleBoIdByPlan)) {
            return Collections.emptyList();
        }
        //组织查出的规则bo id集合，查询对应的规则
        HRBaseServiceHelper ruleService = new HRBaseServiceHelper(applyBillInfoEnum.getRuleEntityNumber());
        QFilter ruleEffect = new QFilter("iscurrentversion", "=", "1");
        pkEffect = new QFilter("id", "in", allRuleBoIdByPlan);
        DynamicObject[] ruleDys = ruleService.loadDynamicObjectArray(new QFilter[]{ruleEffect, pkEffect});
        List<Tuple<DynamicObject, DynamicObject>> result = Lists.newArrayListWithExpectedSize(ruleDys.length);
        for (DynamicObject ruleDy : ruleDys) {
            // Each tuple pairs the rule with the object in its policy field named by
            // applyBillInfoEnum; the order follows the query result.
            result.add(new Tuple<>(ruleDy, ruleDy.getDynamicObject(applyBillInfoEnum.getFieldAttPolicyInRule())));
        }
        return result;
    }

    /**
     * 获取方案中所有的规则的BoId信息
     *
     * @return 方案中所有的规则的BoId
     */
    private static Set<Long> getAllRuleBoIdByPlan(final DynamicObject planDy, ApplyBillInfoEnum applyBillInfoEnum) {
        // Reads the rule entry collection named by applyBillInfoEnum and collects the id of each
        // entry's rule field; a plan with no entries adds nothing.
        Set<Long> planRuleBoIds = new HashSet<>(16);
        DynamicObjectCollection ruleEntries = planDy.getDynamicObjectCollection(applyBillInfoEnum.getRuleEntryInPlan());
        for (DynamicObject ruleEntry : ruleEntries) {
            planRuleBoIds.add(ruleEntry.getLong(applyBillInfoEnum.getFieldRuleInPlan() + "." + "id"));
        }
        return planRuleBoIds;
    }

}

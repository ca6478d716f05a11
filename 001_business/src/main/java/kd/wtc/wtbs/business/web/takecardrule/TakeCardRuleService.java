/*
 * Computes the clock-in and clock-out capture window for each shift from its take-card rule.
 * setTakeCardScope first validates the shift list, then loads in one query every rule version
 * whose validity overlaps the span from the earliest to the latest split date. For each shift it
 * narrows those rows to its own rule and split date, sorted by entry sequence. It checks that the
 * shift's off flag agrees with the rule's isoff flag, then writes start and end scope dates onto
 * each ShiftDateVo in place. A shift with missing fields, no matching rule version or a flag
 * mismatch aborts the whole call with a KDBizException.
 */
package kd.wtc.wtbs.business.web.takecardrule;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.model.takecardrule.ShiftDateVo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class TakeCardRuleService {

    private static final Log LOGGER = LogFactory.getLog(TakeCardRuleService.class);

    /**
     * Mutates the passed ShiftDateVo objects in place. Processing stops at the first failing
     * shift, so earlier shifts may already carry new scope dates when an exception is thrown.
     */
    public static void setTakeCardScope(List<ShiftDateVo> shiftDateVo) {
        verifyShiftDateVos(shiftDateVo);
        // Collecting the distinct rule ids lets one query serve all shifts that share a rule.
        Set<Long> ruleBidSet = shiftDateVo.stream().map(ShiftDateVo::getRuleBid).collect(Collectors.toSet());
        Date minSplitDate = null;
        Date maxSplitDate = null;
        // Validation has already rejected empty lists and null split dates, so both the min and
        // the max are found here and the query bounds are never null.
        Optional<Date> minOptional = shiftDateVo.stream().filter(object -> object.getSplitDate() != null).map(ShiftDateVo::getSplitDate).distinct().min(Date::compareTo);
        if (minOptional.isPresent()) {
            minSplitDate = minOptional.get();
        }

        Optional<Date> maxOptional = shiftDateVo.stream().filter(object -> object.getSplitDate() != null).map(ShiftDateVo::getSplitDate).distinct().max(Date::compareTo);
        if (maxOptional.isPresent()) {
            maxSplitDate = maxOptional.get();
        }
        // The filter keeps every version overlapping the span from the earliest to the latest split
        // date; the version for each shift is picked by its own split date below.
        DynamicObject[] dynbamicObject = TakeCardRuleService.getRuleScope(ruleBidSet, minSplitDate, maxSplitDate);
        LOGGER.info("TakeCardRuleService.setTakeCardScope ruleBidSet={}, minSplitDate={},maxSplitDate={},dynbamicObject.length={}", ruleBidSet, minSplitDate, maxSplitDate, dynbamicObject.length);
        String tip = ResManager.loadKDString("班次数据无法匹配取卡规则,请注意取卡规则的生效时间是否早于班次的生效时间", "TakeCardRuleService_0", "wtc-wtbs-business", new Object[0]);
        for (ShiftDateVo shiftDate : shiftDateVo) {
            // Rows are matched on boid only, so every loaded version of the shift's rule is kept
            // at this step; the date check follows in getSeqHisDyByDate.
            List<DynamicObject> ruleList = Arrays.stream(dynbamicObject).filter(object -> shiftDate.getRuleBid() == object.getLong("boid")).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(ruleList)) {
                LOGGER.error("TakeCardRuleService.setTakeCardScope ruleList is empty");
                throw new KDBizException(tip);
            }

            List<DynamicObject> filterRuleList = getSeqHisDyByDate(shiftDate.getRuleBid(), shiftDate.getSplitDate(), ruleList);
            if (CollectionUtils.isEmpty(filterRuleList)) {
                LOGGER.info("TakeCardRuleService.setTakeCardScope filterRuleList is empty");
                throw new KDBizException(tip);
            }
            // Together the two branches require the shift's offNonPlan text to agree with the
            // rule's isoff flag: "true" needs isoff set, and any other value needs isoff clear.
            // Only the first sorted row's isoff is read.
            if (!HRStringUtils.equals("true", shiftDate.getOffNonPlan()) || filterRuleList.get(0).getBoolean("isoff")) {
                if (HRStringUtils.equals("true", shiftDate.getOffNonPlan()) || !filterRuleList.get(0).getBoolean("isoff")) {
                } else {
                    String errorShiftInfo = ResManager.loadKDString("排班或班次数据错误", "TakeCardRuleService_1", "wtc-wtbs-business", new Object[0]);
                    LOGGER.error("TakeCardRuleService.verifyShiftDateVos error={}", "shift and rule do not match");
                    throw new KDBizException(errorShiftInfo);
                }
            } else {
                String errorShiftInfo = ResManager.loadKDString("排班或班次数据错误", "TakeCardRuleService_1", "wtc-wtbs-business", new Object[0]);
                LOGGER.error("TakeCardRuleService.verifyShiftDateVos error={}", "shift and rule do not match");
                throw new KDBizException(errorShiftInfo);
            }

            // Off-non-plan shifts use fixed second offsets from the belong date. With
            // takecardstarttime 3600 and takecardendtime 82800, a belong date at 00:00 gives a
            // window from 01:00 to 23:00.
            if (HRStringUtils.equals("true", shiftDate.getOffNonPlan())) {
            Date belongDate = shiftDate.getBelongDate();


                shiftDate.setStartScopeDate(HRDateTimeUtils.addSecond(belongDate, filterRuleList.get(0).getInt("takecardstarttime")));
                shiftDate.setEndScopeDate(HRDateTimeUtils.addSecond(belongDate, filterRuleList.get(0).getInt("takecardendtime")));
            } else {
                // Otherwise the window widens the work hours by minutes. The first entry by
                // timeseq supplies the lead-in and the last entry supplies the tail, so work hours
                // 09:00-18:00 with sbeforescope 60 and eafterscope 120 give a window of
                // 08:00-20:00.
                int sBeforeScope = filterRuleList.get(0).getInt("wtbd_tcardruleentry.sbeforescope");
                int eAfterScope = filterRuleList.get(filterRuleList.size() - 1).getInt("wtbd_tcardruleentry.eafterscope");
                shiftDate.setStartScopeDate(HRDateTimeUtils.addMinute(shiftDate.getWorkStartDate(), -sBeforeScope));
                shiftDate.setEndScopeDate(HRDateTimeUtils.addMinute(shiftDate.getWorkEndDate(), eAfterScope));
            }
        }
    }

    /**
     * Throws on an empty list, or on the first element that lacks a nonzero rule id, a non-empty
     * offNonPlan, a belong date or a split date. Work start and end dates are not checked here.
     */
    private static void verifyShiftDateVos(List<ShiftDateVo> shiftDateVos) throws KDBizException {
        String errorShiftInfo = ResManager.loadKDString("排班或班次数据错误", "TakeCardRuleService_1", "wtc-wtbs-business", new Object[0]);
        if (CollectionUtils.isEmpty(shiftDateVos)) {
            LOGGER.error("TakeCardRuleService.verifyShiftDateVos shiftDateVos is empty");
            throw new KDBizException(errorShiftInfo);
        } else {
            for (ShiftDateVo dutyDateInfo : shiftDateVos) {
                if (dutyDateInfo.getRuleBid() != null && dutyDateInfo.getRuleBid() != 0L && !HRStringUtils.isEmpty(dutyDateInfo.getOffNonPlan()) && dutyDateInfo.getBelongDate() != null && dutyDateInfo.getSplitDate() != null) {
                } else {
                    LOGGER.info("dutyDateInfo={}", JSON.toJSON(dutyDateInfo));
                    LOGGER.error("TakeCardRuleService.verifyShiftDateVos error={}", "illegal params to invoke verifyDutyDateInfos");
                    throw new KDBizException(errorShiftInfo);
                }
            }

        }
    }

    /**
     * Selects header fields together with entry fields of wtbd_takecardrule. The entry columns are
     * what getSeqHisDyByDate sorts on and what setTakeCardScope reads the scopes from.
     */
    private static DynamicObject[] getRuleScope(Collection<Long> ruleIdList, Date startDate, Date endDate) {
        QFilter[] qFilters = getQFilters(ruleIdList, startDate, endDate);
        HRBaseServiceHelper ruleServiceHelper = new HRBaseServiceHelper("wtbd_takecardrule");
        return ruleServiceHelper.queryOriginalArray("id,isoff,takecardstarttime,takecardendtime,boid,bsed,bsled,wtbd_tcardruleentry.sbeforescope,wtbd_tcardruleentry.eafterscope,wtbd_tcardruleentry.timeseq", qFilters);
    }

    /**
     * The two date conditions keep a version when its bsed..bsled range overlaps [startDate,
     * endDate]. A version valid from day 10 to day 20 overlaps a span of day 5 to day 12, while
     * one ending on day 4 does not.
     */
    private static QFilter[] getQFilters(Collection<Long> ruleIdList, Date startDate, Date endDate) {
        QFilter qFilter = WTCHisServiceHelper.validQFilterByBo(ruleIdList);
        qFilter.and("bsed", "<=", endDate);
        qFilter.and("bsled", ">=", startDate);
        return new QFilter[]{qFilter};
    }

    /**
     * Keeps the rows of the given business id whose validity window contains time, as judged by
     * WTCDateUtils.betweenDay. It then sorts them by the entry's timeseq ascending, so index 0 is
     * the earliest segment and the last index is the latest. Returns an empty list when nothing
     * matches.
     */
    private static List<DynamicObject> getSeqHisDyByDate(Object boId, Date time, List<DynamicObject> allDys) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>();
        for (DynamicObject dy : allDys) {
            Object boIdFromDy = dy.get("boid");
            Date startTime = dy.getDate("bsed");
            Date endTime = dy.getDate("bsled");
            if (boIdFromDy.equals(boId) && WTCDateUtils.betweenDay(time, startTime, endTime)) {
                dynamicObjectList.add(dy);
            }
        }
        return dynamicObjectList.stream().sorted(Comparator.comparing((entry) -> {
            return entry.getInt("wtbd_tcardruleentry.timeseq");
        })).collect(Collectors.toList());
    }

}

/*
 * Loads shift records from the "wtbd_shift" entity through one shared HRBaseServiceHelper and
 * turns each into a Shift evaluation model. The two map builders query either by record id or by
 * business-object id. Each loaded record then goes to getShiftByDynamicObj, which copies the
 * header fields and builds the midpoint rule. It then calls handleTakeCardRule for the clock rule
 * and handleShiftDetail for the detail rows. seconds2Time and genShiftPeriodDesc format the
 * shift's last start and end values as HH:mm text; the class keeps no instance fields, so the
 * singleton carries no per-call state.
 */
package kd.wtc.wtbs.business.shift;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.BaseDataVo;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.TimeUtils;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;

public class ShiftService {

    private static final Log LOG = LogFactory.getLog(ShiftService.class);
    private static final ShiftService INS = new ShiftService();
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtbd_shift");

    public static ShiftService getInstance() {
        return INS;
    }

    /**
     * 取版本id-班次信息 map
     */
    public Map<Long, Shift> getShiftEvalVoMapByVids(Collection<Long> shiftVIds) {
        LOG.info("getShiftEvalVoMapByVids.params:{}", shiftVIds);
        // Results are keyed by each loaded record's own id, so requested ids with no matching
        // record are simply absent from the map, and repeated input ids yield a single entry.
        Map<Long, Shift> resultMap = Maps.newHashMapWithExpectedSize(shiftVIds.size());
        QFilter qFilter = new QFilter("id", "in", shiftVIds);
        DynamicObject[] shiftDyArr = HELPER.loadDynamicObjectArray(qFilter.toArray());
        for (DynamicObject shiftDy : shiftDyArr) {
            Shift shift = ShiftService.getInstance().getShiftByDynamicObj(shiftDy);
            resultMap.put(shift.getId(), shift);
        }
        LOG.info("getShiftEvalVoMapByVids.result:{}", resultMap);
        return resultMap;
    }

    /**
     * 取boId->版本id-班次信息 map
     */
    public Map<Long, Map<Long, Shift>> getShiftEvalVoHisMapByBoIds(Collection<Long> shiftBoIds) {
        LOG.info("getShiftEvalVoHisMapByBoIds.params:{}", shiftBoIds);
        Map<Long, Map<Long, Shift>> resultMap = Maps.newHashMapWithExpectedSize(shiftBoIds.size());
        // Keeps rows whose boid is in the set and whose iscurrentversion equals "0". The history
        // helper's data-status and status filters narrow the set further, so only rows passing all
        // four conditions are grouped below.
        QFilter qFilter = new QFilter("boid", "in", shiftBoIds).and(new QFilter("iscurrentversion", "=", "0"))
                .and(WTCHisServiceHelper.dataStatusValidQFilter()).and(WTCHisServiceHelper.statusValidQFilter());
        DynamicObject[] shiftDyArr = HELPER.loadDynamicObjectArray(qFilter.toArray());
        for (DynamicObject shiftDy : shiftDyArr) {
            Shift shift = ShiftService.getInstance().getShiftByDynamicObj(shiftDy);
            long boId = shiftDy.getLong("boid");
            // The inner map for a boid is created the first time one of its rows is seen, so a
            // requested boid with no matching rows gets no entry at all.
            Map<Long, Shift> shiftMap = resultMap.computeIfAbsent(boId, key -> Maps.newHashMap());
            shiftMap.put(shift.getId(), shift);
        }
        LOG.info("getShiftEvalVoHisMapByBoIds.result:{}", resultMap);
        return resultMap;
    }

    /**
     * 动态对象转计算模型
     * @param shiftDy 班次动态对象
     * @return 结果
     */
    public Shift getShiftByDynamicObj(DynamicObject shiftDy) {
        Shift shift = new Shift();
        shift.setId(shiftDy.getLong("id"));
        shift.setShiftType(shiftDy.getString("shifttype"));
        shift.setCheckCardTimes(shiftDy.getLong("cardsnum"));
        shift.setShiftColor(shiftDy.getString("shiftcolor"));
        shift.setName(shiftDy.getString("name"));
        shift.setNumber(shiftDy.getString("number"));
        shift.setOff(shiftDy.getBoolean("isoff"));
        shift.setOffNonPlan(shiftDy.getBoolean("offnonplan"));
        shift.setLastRefStartDay(shiftDy.getString("referencestartday"));
        shift.setLastRefEndDay(shiftDy.getString("referenceendday"));
        shift.setLastShiftStartDate(shiftDy.getInt("shiftstart"));
        shift.setLastShiftEndDate(shiftDy.getInt("shiftend"));
        // clockRuleId is read here on its own. handleTakeCardRule returns early without setting a
        // TakeCardRule when the clock rule object is empty, so this id and the take-card rule can
        // be out of step.
        shift.setClockRuleId(shiftDy.getLong("clockrule.id"));
        shift.setBsed(shiftDy.getDate("bsed"));
        shift.setBsled(shiftDy.getDate("bsled"));

        // 中点
        ShiftMiddleRule shiftMiddleRule = new ShiftMiddleRule();
        shiftMiddleRule.setMiddlepoint(shiftDy.getInt("middlepoint"));
        shiftMiddleRule.setAllday(shiftDy.getBigDecimal("allday"));
        shiftMiddleRule.setAlldayhour(shiftDy.getBigDecimal("alldayhour"));
        shiftMiddleRule.setHalfday(shiftDy.getBigDecimal("halfday"));
        shiftMiddleRule.setHalfdayhour(shiftDy.getBigDecimal("halfdayhour"));
        // The midpoint reference day is stored as text on the record and converted through
        // RefDateType.from.
        shiftMiddleRule.setMiddleRefDate(RefDateType.from(shiftDy.getString("refmiddlepoint")));
        shift.setShiftMiddleRule(shiftMiddleRule);

        shift.setOneCardType(shiftDy.getString("onecardtype"));

        // 取卡规则
        handleTakeCardRule(shiftDy, shift);

        // 解析班次详情
        handleShiftDetail(shiftDy, shift);

        return shift;
    }

    /**
     * 解析取卡规则
     */
    private void handleTakeCardRule(DynamicObject shiftDy, Shift shift) {
        TakeCardRule takeCardRule = new TakeCardRule();
        takeCardRule.setId(shiftDy.getLong("clockrule.id"));
        DynamicObject clockRule = shiftDy.getDynamicObject("clockrule");
        // On an empty clock rule the TakeCardRule built above is dropped, and this call sets no
        // take-card rule on the shift.
        if (HRObjectUtils.isEmpty(clockRule)) {
            return;
        }
        // The takecardconfig reference may be absent; configId then falls back to 0 instead of
        // reading the nested id.
        takeCardRule.setConfigId(null == clockRule.get("takecardconfig") ? 0 : clockRule.getLong("takecardconfig.id"));

        takeCardRule.setOffShift(clockRule.getBoolean("isoff"));
        takeCardRule.setOffShiftTaskCardMode(clockRule.getString("offmode"));
        takeCardRule.setContinueCard(clockRule.getBoolean("iscontinuecard"));
        takeCardRule.setOvertimeTakeCardMode(clockRule.getBoolean("isotapplytakecard"));
        takeCardRule.setCardShare(clockRule.getBoolean("iscardshare"));
        takeCardRule.setOffShiftStart(clockRule.getInt("takecardstarttime"));
        takeCardRule.setOffShiftEnd(clockRule.getInt("takecardendtime"));

        // 班次时间序列
        DynamicObjectCollection ruleEntry = clockRule.getDynamicObjectCollection("wtbd_tcardruleentry");
        // Each clock-rule entry row becomes one TimeSeq, kept in row order. The two same-length
        // values are read with a raw get and a String cast rather than getString.
        List<TimeSeq> timeSeqList = new ArrayList<>(ruleEntry.size());
        for (DynamicObject entry : ruleEntry) {
            TimeSeq timeSeq = new TimeSeq();
            timeSeq.setTimeSeq(entry.getInt("timeseq"));
            timeSeq.setStartBeforeScope(entry.getInt("sbeforescope"));
            timeSeq.setStartAfterScope(entry.getInt("safterscope"));
            timeSeq.setStartTakeCardRule(entry.getString("stakecardrule"));
            timeSeq.setStartTakeCardSameLen((String) entry.get("stakecardsamelen"));
            timeSeq.setEndBeforeScope(entry.getInt("ebeforescope"));
            timeSeq.setEndAfterScope(entry.getInt("eafterscope"));
            timeSeq.setEndTakeCardRule(entry.getString("etakecardrule"));
            timeSeq.setEndTakeCardSameLen((String) entry.get("etakecardsamelen"));
            timeSeqList.add(timeSeq);
        }
        takeCardRule.setTimeSeqList(timeSeqList);

        shift.setTakeCardRule(takeCardRule);
    }

    /**
     * 解析班次详情
     */
    private void handleShiftDetail(DynamicObject shiftDy, Shift shift) {
        // Every entry row becomes one ShiftDetail, kept in row order in shiftDetailList. Rows
        // whose outworktype equals OutWorkType.CORE_TIME's code are also added to a second list,
        // which is stored as the flex shift. Both lists hold the same instances, so punch points
        // set later in the loop show up in both.
        DynamicObjectCollection entryEntity = shiftDy.getDynamicObjectCollection("entryentity");
        List<ShiftDetail> shiftDetailList = Lists.newArrayListWithCapacity(entryEntity.size());
        List<ShiftDetail> shiftCoreDetailList = Lists.newArrayList();
        for (DynamicObject entry : entryEntity) {
            ShiftDetail shiftDetail = new ShiftDetail();
            shiftDetail.setOutWorkType(entry.getString("outworktype"));
            shiftDetail.setRefStartDay(entry.getString("refstartday"));
            shiftDetail.setRefEndDay(entry.getString("refendday"));
            shiftDetail.setShiftStartDate(entry.getInt("shiftstartdate"));
            shiftDetail.setShiftEndDate(entry.getInt("shiftenddate"));
            shiftDetail.setShiftStartDateStr(new TimeUtils(0, 0, 0, shiftDetail.getShiftStartDate()).getHourMinuteString());
            shiftDetail.setShiftEndDateStr(new TimeUtils(0, 0, 0, shiftDetail.getShiftEndDate()).getHourMinuteString());
            shiftDetail.setWorkTimeStart(entry.getBoolean("isworktimestart"));
            shiftDetail.setWorkTimeEnd(entry.getBoolean("isworktimeend"));
            shiftDetail.setWorkTime(entry.getBigDecimal("worktime"));

            // 班次时间段信息
            long shiftPeriodId = entry.getLong("shiftperiod.id");
            // A shiftperiod id of 0 is treated as no period, and shiftPeriod stays unset on the
            // detail.
            if (shiftPeriodId != 0) {
                BaseDataVo shiftPeriod = new BaseDataVo();
                shiftPeriod.setId(shiftPeriodId);
                shiftPeriod.setNumber(entry.getString("shiftperiod.number"));
                shiftDetail.setShiftPeriod(shiftPeriod);
            }

            shiftDetailList.add(shiftDetail);
            // The comparison is made on the enum code, so a null outworktype is simply not counted
            // as core time.
            if (OutWorkType.CORE_TIME.code.equals(shiftDetail.getOutWorkType())) {
                shiftCoreDetailList.add(shiftDetail);
            }

            // 卡点对
            DynamicObject obj = entry.getDynamicObject("punchcardpairid");
            // The linked punch-card pair supplies the start point from row 0 and the end point
            // from row 1 of its entryentity. A detail flagged as a work-time end needs a pair with
            // at least two rows, or get(1) fails.
            if (obj != null) {
                if (shiftDetail.isWorkTimeStart()) {
                    shiftDetail.setStartPunchCardPoint(obj.getDynamicObjectCollection("entryentity").get(0).getString("punch"));
                }
                if (shiftDetail.isWorkTimeEnd()) {
                    shiftDetail.setEndPunchCardPoint(obj.getDynamicObjectCollection("entryentity").get(1).getString("punch"));
                }
            }

        }
        shift.setFlexShift(shiftCoreDetailList);
        shift.setShiftDetailList(shiftDetailList);
    }

    /**
     * 秒数转时间串
     */
    public String seconds2Time(int seconds) {
        // Any remainder below a minute is truncated. For example, 30600 gives minute 510, then
        // hour 8 and minute 30, so "08:30"; 59 gives "00:00". Values of 86400 or more give hours
        // of 24 and above, so 90000 gives "25:00".
        int minute = seconds / 60;
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Joins the formatted last start and end with the delimiter; for example, 28800 and 64800 with
     * "-" give "08:00-18:00".
     */
    public String genShiftPeriodDesc(Shift shift, String delimiter) {
        String shiftStartStr = seconds2Time(shift.getLastShiftStartDate());
        String shiftEndStr = seconds2Time(shift.getLastShiftEndDate());
        return shiftStartStr + delimiter + shiftEndStr;
    }
}

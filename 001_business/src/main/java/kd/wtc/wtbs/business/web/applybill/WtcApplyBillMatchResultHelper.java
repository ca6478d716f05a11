/*
 * Validates leave-style apply bills by filling the result objects kept in the bill service's
 * context, one lazily run step at a time. Each protected match step returns at once if its context
 * flag is set. Otherwise it runs its prerequisite through billService, sets its flag, records the
 * service and then bulk-queries for every bill at once. Data flows from archive ids to shift
 * rosters, then per-day shift coverage and the belong date, then the plan, rule, base-set and
 * change-set versions effective on that date, and finally the advance/after, freeze, suspend and
 * permission results. History versions are bulk-loaded by getAllSeqHisDys and then picked per date
 * by getSeqHisDyByDate, while the trailing lookup methods read results back by query times or
 * entry id.
 */
package kd.wtc.wtbs.business.web.applybill;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.model.widget.runner.grid.subGrid.Tuple3;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.model.takecardrule.ShiftDateVo;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.WTTESystemParamEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillServiceEntryResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResultDutyInfo;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.result.BillPeriodCheck;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.WTTESystemParamQueryUtil;

/**
 * 入参校验结果帮助类
 **/
public class WtcApplyBillMatchResultHelper {
    /**
     * log
     */
    private static final Log logger = LogFactory.getLog(WtcApplyBillMatchResultHelper.class);

    /**
     * 校验档案权限
     * <p>
     * 此流程必须先于 matchDutyAuth
     *
     * @param billService 接口实现类
     */
    protected static void matchAttFileAuth(WtcAbstractApplyBillService billService) {
        // The flag makes the step run once per context; it is set below before any query runs, so
        // if a query throws, later calls on the same context see the step as done and do not retry
        // it.
        if (billService.getBillInfoContext().isHasMatchAttFileAuth()) {
            return;
        }
        // Loads the bill list and date bounds that every later step reads, if init has not yet
        // run.
        if (!billService.getBillInfoContext().isHasInitData()) {
            billService.init();
        }
        billService.getBillInfoContext().setHasMatchAttFileAuth(true);
        // Records which service ran this step, next to the flag.
        billService.getBillInfoContext().setMatchAttFileAuthService(billService);
        // A set, so several bills on the same archive cause that archive to be queried only once.
        Set<Long> attFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toSet());
        logger.info("WtcApplyBillMatchResultHelper.matchAttFileAuth 档案boid:{}", JSON.toJSONString(attFileBoIds));

        // Returns the subset of the given archive boids that pass the permission check.
        Set<Long> hasAuthSet = WTCAttFileService.queryFilesWithPermissionByBoId(attFileBoIds, true);
        logger.info("WtcApplyBillMatchResultHelper.matchAttFileAuth> 有权限的档案:{}", JSON.toJSONString(hasAuthSet));
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            // A bill whose archive is not in the returned set gets false; for example ids {10, 20}
            // with {10} returned give 10 true and 20 false, even when both bills share no other
            // data.
            billServiceResult.setCheckHaveAuth(hasAuthSet.contains(billServiceResult.getAttFileBoId()));
        }
    }

    /**
     * 匹配档案下的所有方案
     * <p>
     * 此流程必须先于 matchAllRule
     *
     * @param billService 接口
     */
    protected static void matchAllPlan(WtcAbstractApplyBillService billService) {
        // Must run before matchAllRule, which reads the plan lists filled here and calls
        // matchAllPlan itself when this flag is unset.
        if (billService.getBillInfoContext().isHasMatchAllPlanInAttFile()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasInitData()) {
            billService.init();
        }
        billService.getBillInfoContext().setHasMatchAllPlanInAttFile(true);
        billService.getBillInfoContext().setMatchAllPlanInAttFileService(billService);
        Set<Long> attFileBoIds = billService.getBillInfoContext().getBillServiceInfoList()
                .stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toSet());
        logger.info("WtcApplyBillMatchResultHelper.matchAllPlan> 档案boid:{}", JSON.toJSONString(attFileBoIds));
        // Unlike matchPlanInfo, no start or end date is set on this query parameter, so the
        // schedule rows are not narrowed to the bills' date range here.
        AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
        queryParam.setFileBoIdSet(attFileBoIds);
        AttFileScheduleServiceImpl attFileImpl = new AttFileScheduleServiceImpl();
        Map<Long, List<DynamicObject>> attFileFilePlanDys = attFileImpl.queryAttFileSchedule(billService.getApplyBillInfoEnum().getAttFileScheduleEnum(), queryParam);
        logger.info("WtcApplyBillMatchResultHelper.matchAllPlan> 调用档案服务获取的档案集合id:{}", JSON.toJSONString(attFileFilePlanDys.keySet()));
        // Turns schedule rows into the plan history versions that belong to each archive.
        Map<Long, List<DynamicObject>> attFileIdAndPlanDys = getPlanDyByAttFilePlan(attFileFilePlanDys, billService);
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            // Creates the list on first use so that the later steps can iterate it without a null
            // check; a list already present is appended to instead.
            if (billServiceResult.getAllPlanInAttFile() == null) {
                billServiceResult.setAllPlanInAttFile(Lists.newArrayListWithExpectedSize(10));
            }
            long attFileBoId = billServiceResult.getAttFileBoId();
            List<DynamicObject> planDy = attFileIdAndPlanDys.get(attFileBoId);
            // An archive with no plan versions keeps its empty list, so matchAllRule finds no
            // rules for it.
            if (CollectionUtils.isEmpty(planDy)) {
                continue;
            }
            billServiceResult.getAllPlanInAttFile().addAll(planDy);
        }
    }

    /**
     * Works in three passes: group the plan boids of each archive from its schedule rows, load
     * every history version of all those plans in one query, then give each archive the versions
     * whose boid is in its own group. The result has one key per input archive; an archive whose
     * plans have no loaded version maps to an empty list. The last pass scans every loaded version
     * once per archive.
     */
    private static Map<Long, List<DynamicObject>> getPlanDyByAttFilePlan(Map<Long, List<DynamicObject>> attFilePlanDys, WtcAbstractApplyBillService billService) {
        // 第一步准备好方案外层key:档案boid
        // value:方案boid
        Map<Long, List<Long>> attFileIdAndPlanBoIds = Maps.newHashMapWithExpectedSize(attFilePlanDys.size());
        // 所有档案的方案boid
        Set<Long> planBoIds = Sets.newHashSetWithExpectedSize(attFilePlanDys.size());
        attFilePlanDys.forEach((key, attFilePlanDyLists) -> {
            List<Long> planBoIdsInOneAttFile = Lists.newArrayListWithExpectedSize(attFilePlanDyLists.size());
            for (DynamicObject attFilePlanDy : attFilePlanDyLists) {
                // The plan boid sits on the schedule row under the schedule enum key joined with
                // ".id".
                long boId = attFilePlanDy.getLong(WTCStringUtils.joinStr(billService.getApplyBillInfoEnum().getAttFileScheduleEnum().getKey(), ".", "id"));
                planBoIdsInOneAttFile.add(boId);
                planBoIds.add(boId);
            }
            attFileIdAndPlanBoIds.put(key, planBoIdsInOneAttFile);
        });

        // 第二步根据boid查询所有的方案
        DynamicObject[] allSeqHisDys = getAllSeqHisDys(billService.getApplyBillInfoEnum().getPlanEntityNumber()
                , WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(), planBoIds);
        // 第三步构建结果
        Map<Long, List<DynamicObject>> attFileIdAndPlanDy = Maps.newHashMapWithExpectedSize(allSeqHisDys.length);
        // The versions were loaded between WTCHisServiceHelper's minimum and maximum end dates, so
        // every stored version is kept here, not only those in force on the bill dates.
        for (Map.Entry<Long, List<Long>> attFileAndPlanBoIds : attFileIdAndPlanBoIds.entrySet()) {
            List<DynamicObject> planDys = Lists.newArrayListWithExpectedSize(planBoIds.size());
            Long attFileBoId = attFileAndPlanBoIds.getKey();
            List<Long> planBoIdsInAttFile = attFileAndPlanBoIds.getValue();
            for (DynamicObject planHisDy : allSeqHisDys) {
                // One plan boid usually has several versions, and all of them are added to the
                // archive's list.
                if (planBoIdsInAttFile.contains(HistoryEntityUtils.getDynamicObjectFieldId(planHisDy, "boid"))) {
                    planDys.add(planHisDy);
                }
            }
            attFileIdAndPlanDy.put(attFileBoId, planDys);
        }

        return attFileIdAndPlanDy;
    }

    /**
     * 根据匹配到的方案，查询方案对应的所有规则
     * <p>
     * 此流程必须先于 matchAllType
     *
     * @param billService 接口
     */
    protected static void matchAllRule(WtcAbstractApplyBillService billService) {
        // Must run before matchAllType; its own prerequisite, matchAllPlan, is reached through
        // billService so that an override there is honoured.
        if (billService.getBillInfoContext().isHasMatchAllRuleInAttFile()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchAllPlanInAttFile()) {
            billService.matchAllPlan();
        }
        billService.getBillInfoContext().setHasMatchAllRuleInAttFile(true);
        billService.getBillInfoContext().setMatchAllRuleInAttFileService(billService);
        // Collects the rule boids of every plan of every bill so that the rules load in a single
        // query.
        Set<Long> planRuleBoIds = Sets.newHashSetWithExpectedSize(billService.getBillInfoContext().getBillServiceInfoList().size());
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (DynamicObject planDy : billServiceResult.getAllPlanInAttFile()) {
                // 获取方案中的规则boid
                planRuleBoIds.addAll(getRuleBoIdByPlanDy(planDy, billService));
            }
        }

        logger.info("WtcApplyBillMatchResultHelper.matchAllType> 方案下的规则boid:{}", JSON.toJSONString(planRuleBoIds));

        // As with plans, every stored version of the rules is loaded, over the full history
        // bounds.
        DynamicObject[] rules = getAllSeqHisDys(billService.getApplyBillInfoEnum().getRuleEntityNumber(), WTCHisServiceHelper.getMinEndDate()
                , WTCHisServiceHelper.getMaxEndDate(), planRuleBoIds);
        logger.info("WtcApplyBillMatchResultHelper.matchAllType> 查询的规则大小：{}", rules.length);
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            // Each bill keeps only the rule versions that belong to its own plans.
            billServiceResult.setAllRuleInAttFile(getRuleDysByAllPlan(billService, rules, billServiceResult));
        }
    }

    /**
     * Goes through the bill's plans in order and, for each one, recomputes the plan's rule boids
     * and adds every loaded version whose boid is among them. A rule shared by two plans of the
     * same archive is added once for each plan, together with all of its versions.
     * getRuleBoIdByPlanDy calls the rule engine again for each plan.
     */
    private static List<DynamicObject> getRuleDysByAllPlan(WtcAbstractApplyBillService billService, DynamicObject[] rules, BillServiceResult billServiceResult) {
        List<DynamicObject> result = Lists.newArrayListWithExpectedSize(10);
        logger.info("WtcApplyBillMatchResultHelper.getRuleDysByAllPlan> rules.size = {}", rules.length);
        for (DynamicObject planDy : billServiceResult.getAllPlanInAttFile()) {
            logger.info("WtcApplyBillMatchResultHelper.getRuleDysByAllPlan> planDy.pkId = {}", planDy.getPkValue());
            Set<Long> ruleBoIdByPlanDy = getRuleBoIdByPlanDy(planDy, billService);
            logger.info("WtcApplyBillMatchResultHelper.getRuleDysByAllPlan> ruleBoIdByPlanDy = {}", JSON.toJSONString(ruleBoIdByPlanDy));
            for (DynamicObject ruleDy : rules) {
                logger.info("WtcApplyBillMatchResultHelper.getRuleDysByAllPlan> ruleBoIdByPlanDy.contains = {}", ruleBoIdByPlanDy.contains(ruleDy.getLong("boid")));
                if (ruleBoIdByPlanDy.contains(ruleDy.getLong("boid"))) {
                    result.add(ruleDy);
                }
            }
        }
        return result;
    }

    /**
     * 根据匹配到的规则，获取所有的类型
     *
     * @param billService 接口
     */
    protected static void matchAllType(WtcAbstractApplyBillService billService) {
        // Its prerequisite, matchAllRule, in turn pulls in matchAllPlan, so calling this step
        // alone runs the whole chain from plans to types.
        if (billService.getBillInfoContext().isHasMatchAllTypeInAttFile()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchAllRuleInAttFile()) {
            billService.matchAllRule();
        }
        billService.getBillInfoContext().setHasMatchAllTypeInAttFile(true);
        billService.getBillInfoContext().setMatchAllTypeInAttFileService(billService);
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            List<DynamicObject> typeDys = Lists.newArrayListWithExpectedSize(10);
            List<DynamicObject> allRuleInAttFile = billServiceResult.getAllRuleInAttFile();
            // The type field name comes from the bill enum; rules without a type are skipped, and
            // a type used by several rules or versions appears once for each of them.
            for (DynamicObject ruleDy : allRuleInAttFile) {
                DynamicObject typeDy = ruleDy.getDynamicObject(billService.getApplyBillInfoEnum().getFieldTypeInRule());
                if (typeDy != null) {
                    typeDys.add(typeDy);
                }
            }
            billServiceResult.setAllTypeInAttFile(typeDys);
        }
    }

    /**
     * 检验排班范围
     * <p>
     * 此流程必须先于 matchEachDateWithShift
     * 查询不到排班时，将所有分录的排班范围赋值为空
     *
     * @param billService 接口
     */
    protected static void matchDutyShiftsRange(WtcAbstractApplyBillService billService) {
        // Must run before matchEachDateWithShift, which reads the duty shift range set here on
        // every entry.
        if (billService.getBillInfoContext().isHasMatchDutyShiftRange()) {
            return;
        }
        // The min and max dates read below come from init.
        if (!billService.getBillInfoContext().isHasInitData()) {
            billService.init();
        }
        billService.getBillInfoContext().setHasMatchDutyShiftRange(true);
        billService.getBillInfoContext().setMatchDutyShiftRangeService(billService);
        // Kept as a list, so an archive shared by several bills is passed more than once.
        List<Long> appFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toList());
        // The query window is widened by one day on each side of the context's min and max dates,
        // because the belong-date logic looks at the day before and the day after each start time.
        DutyShiftResponse shiftResponse = ApplyUtil.getShift(appFileBoIds,
                HRDateTimeUtils.addDay(billService.getBillInfoContext().getMinDate(), -1L),
                HRDateTimeUtils.addDay(billService.getBillInfoContext().getMaxDate(), 1L));

        // With no response at all, every entry gets an empty range; matchEachDateWithShift then
        // marks each queried day as missing, and matchDutyDate turns that into NOSHIFT.
        if (shiftResponse == null) {
            logger.info(ResManager.loadKDString("WtcApplyBillMatchResultHelper.matchDutyShiftsRange> 查询的排班不存在，appFileBoIds = {}，startDate= {}，endDate= {}",
                    "WtcApplyBillMatchResultHelper_0",
                    "wtc-wtbs-business", new Object[0]), JSON.toJSON(appFileBoIds), billService.getBillInfoContext().getMinDate(), billService.getBillInfoContext().getMaxDate());
            for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                for (BillServiceEntryResult entryResult : serviceResult.getEntryResultList()) {
                    entryResult.setDutyShiftRange(Collections.emptyList());
                }
            }
            return;
        }
        Map<Long, List<DutyShift>> dutyShiftMap = shiftResponse.getDutyShiftMap();
        Map<Long, Shift> shiftMap = shiftResponse.getShiftDetailMap();

        logger.info("排班接口appFileBoIds = {}，startDate= {}，endDate= {}, shiftMap={}, dutyShiftMap={}",
                JSON.toJSON(appFileBoIds), billService.getBillInfoContext().getMinDate(), billService.getBillInfoContext().getMaxDate(), shiftMap, dutyShiftMap);

        // 匹配不到排班的情况
        if (CollectionUtils.isEmpty(dutyShiftMap) || CollectionUtils.isEmpty(shiftMap)) {
            // An empty roster map or shift-detail map is handled the same way as a missing
            // response.
            logger.info("WtcApplyBillMatchResultHelper.matchDutyShiftsRange> DutyShiftResponse 结果为空");
            for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                for (BillServiceEntryResult entryResult : serviceResult.getEntryResultList()) {
                    entryResult.setDutyShiftRange(Collections.emptyList());
                }
            }
            return;
        }
        // Each bill reads only the rosters of its own archive out of the shared response.
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            setRangeToEntryResult(shiftResponse, serviceResult);
        }
    }

    /**
     * For each entry, builds the padded day list, gathers the archive's roster rows whose roster
     * day equals one of those days, and pairs each roster with the shift detail the response gives
     * for that archive and roster date. Rosters whose detail is missing are dropped, so for later
     * steps that day looks unrostered.
     */
    private static void setRangeToEntryResult(DutyShiftResponse shiftResponse, BillServiceResult serviceResult) {
        Map<Long, List<DutyShift>> dutyShiftMap = shiftResponse.getDutyShiftMap();
        for (BillServiceEntryResult entryResult : serviceResult.getEntryResultList()) {
            // The days run from the day before the query start to the day after the query end, the
            // same padding used for the query window.
            List<Date> dateRange = getDateRange(entryResult.getDutyDateQueryStartTime(), entryResult.getDutyDateQueryEndTime());
            List<DutyShift> dutyShiftList = Lists.newArrayListWithExpectedSize(10);
            for (Date date : dateRange) {
                String dateStr = HRDateTimeUtils.format(date, "yyyy-MM-dd");
                // 找到当前天的排班
                List<DutyShift> dutyShifts = dutyShiftMap.get(serviceResult.getAttFileBoId());
                logger.info("WtcApplyBillMatchResultHelper.setRangeToEntryResult dutyShifts={}", JSON.toJSONString(dutyShifts));
                // An archive missing from the roster map gives the entry an empty range.
                dutyShifts = dutyShifts == null ? Collections.emptyList() : dutyShifts;
                // The days are compared as yyyy-MM-dd strings, so the roster's time of day does
                // not matter.
                List<DutyShift> eachDayDutyShiftList = dutyShifts.stream()
                        .filter(object -> isEqual(dateStr, object.getRosterDate()))
                        .collect(Collectors.toList());
                dutyShiftList.addAll(eachDayDutyShiftList);
            }
            logger.info("WtcApplyBillMatchResultHelper.setRangeToEntryResult dutyShiftList={}", JSON.toJSONString(dutyShiftList));
            //将所有班次与班次详细匹配到，如果匹配不到，就不要组装，表示当天没有班次信息
            List<Tuple<DutyShift, Shift>> matchShiftInfo = Lists.newArrayListWithExpectedSize(dateRange.size());
            for (DutyShift dutyShift : dutyShiftList) {
                // The detail is looked up by archive and roster date, not by any field of the
                // roster row itself.
                Optional<Shift> shiftOptional = shiftResponse.getShiftByAttFileBoId(serviceResult.getAttFileBoId(), dutyShift.getRosterDate());
                if (shiftOptional.isPresent()) {
                    logger.info("WtcApplyBillMatchResultHelper.shiftOptional.isPresent= true,attFileBoId ={}", serviceResult.getAttFileBoId());
                    Shift shift = shiftOptional.get();
                    matchShiftInfo.add(new Tuple<>(dutyShift, shift));
                }
            }
            // Every entry gets a non-null list on this path, which haveShitEachDate depends on
            // when it reads the list's size.
            entryResult.setDutyShiftRange(matchShiftInfo);
        }
    }

    /**
     * Returns midnight of each day from the day before the start day to the day after the end day,
     * inclusive. For example, a start on day D at 09:00 and an end on day D+1 at 18:00 give D-1,
     * D, D+1 and D+2, which is four days; a start and end on the same day give three.
     */
    private static List<Date> getDateRange(Date startTime, Date endTime) {
        // 开始时间的前一天
        Date startDate = HRDateTimeUtils.addDay(WTCDateUtils.getDayStartTime(startTime), -1L);
        // 结束时间的下一天
        Date endDate = HRDateTimeUtils.addDay(WTCDateUtils.getDayStartTime(endTime), 1L);
        // The expected size is only a hint; the list grows for longer ranges.
        List<Date> dateRange = Lists.newArrayListWithExpectedSize(10);
        Date lastDate = startDate;
        // The loop compares milliseconds of two midnight values, so the end day is included.
        while (lastDate.getTime() <= endDate.getTime()) {
            dateRange.add(lastDate);
            lastDate = HRDateTimeUtils.addDay(lastDate, 1L);
        }
        return dateRange;
    }

    /**
     * 校验排班范围中是否存在每天的排班
     * <p>
     * 此流程必须在 matchDutyShiftsRange 之后
     *
     * @param billService 接口
     */
    protected static void matchEachDateWithShift(WtcAbstractApplyBillService billService) {
        // The flag is named NoShift while the step is named WithShift; matchDutyDate checks this
        // same flag.
        if (billService.getBillInfoContext().isHasMatchEachDateWithNoShift()) {
            return;
        }
        // The shift ranges must exist first, because the check below reads them on every entry.
        if (!billService.getBillInfoContext().isHasMatchDutyShiftRange()) {
            billService.matchDutyShiftsRange();
        }
        billService.getBillInfoContext().setHasMatchEachDateWithNoShift(true);
        billService.getBillInfoContext().setMatchEachDateWithNoShiftService(billService);
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                // Runs the check per entry, because each entry has its own query window.
                verifyHaveShitEachDate(billServiceEntryResult);
            }
        }
    }

    /**
     * Keeps the days whose flag is false as the entry's no-shift dates; an empty list means every
     * queried day has a roster paired with its shift detail.
     */
    private static void verifyHaveShitEachDate(BillServiceEntryResult billServiceEntryResult) {
        List<Tuple<Date, Boolean>> dateAndShiftResult = haveShitEachDate(billServiceEntryResult);
        List<Date> failHaveShiftDate = Lists.newArrayListWithExpectedSize(dateAndShiftResult.size());
        for (Tuple<Date, Boolean> dateBooleanTuple : dateAndShiftResult) {
            Date date = dateBooleanTuple.item1;
            logger.info("WtcApplyBillMatchResultHelper.verifyHaveShitEachDate date = {},haveShift={}", JSON.toJSONString(date), dateBooleanTuple.item2);
            // Days with a matching roster are left out of the list.
            if (!dateBooleanTuple.item2) {
                failHaveShiftDate.add(date);
            }
        }

        logger.info("WtcApplyBillMatchResultHelper.verifyHaveShitEachDate failHaveShiftDate = {}", JSON.toJSONString(failHaveShiftDate));
        // Set on every entry, even when empty, because matchDutyDate calls isEmpty on it.
        billServiceEntryResult.setNoShiftDate(failHaveShiftDate);
    }

    /**
     * Unlike getDateRange, this covers only the days from the query start to the query end, with
     * no padding. For a start at 22:00 on day D and an end at 06:00 on day D+1, both D and D+1
     * must have a roster. If either query time is null, an empty result is returned, so the entry
     * gets no no-shift dates and passes this check.
     */
    private static List<Tuple<Date, Boolean>> haveShitEachDate(BillServiceEntryResult billServiceEntryResult) {
        List<Date> dateRange = Lists.newArrayListWithExpectedSize(10);
        Date lastDate = billServiceEntryResult.getDutyDateQueryStartTime();
        Date endDate = billServiceEntryResult.getDutyDateQueryEndTime();
        // The returned list is new and empty, so the caller stores an empty no-shift list.
        if (lastDate == null || endDate == null) {
            return Lists.newArrayListWithExpectedSize(10);
        }
        // Both ends are cut to midnight so that the loop counts whole days.
        Date lastDateInBegin = WTCDateUtils.getDayStartTime(lastDate);
        Date endDateInBegin = WTCDateUtils.getDayStartTime(endDate);
        while (lastDateInBegin.getTime() <= endDateInBegin.getTime()) {
            dateRange.add(lastDateInBegin);
            lastDateInBegin = HRDateTimeUtils.addDay(lastDateInBegin, 1L);
        }

        // Only rosters that were paired with shift detail are in this list.
        List<Tuple<DutyShift, Shift>> dutyShiftRange = billServiceEntryResult.getDutyShiftRange();
        logger.info("WtcApplyBillMatchResultHelper.haveShitEachDate shiftRangeSize={}", dutyShiftRange.size());
        logger.info("WtcApplyBillMatchResultHelper.haveShitEachDate dateRange={}", JSON.toJSONString(dateRange));
        List<Tuple<Date, Boolean>> result = Lists.newArrayListWithExpectedSize(10);
        for (Date date : dateRange) {
            Date dayStart = WTCDateUtils.getDayStartTime(date);
            // A day stays false unless one roster in the range falls on it.
            Boolean match = Boolean.FALSE;
            for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : dutyShiftRange) {
                Date rosterDate = dutyShiftShiftTuple.item1.getRosterDate();
                Date rosterDateStart = WTCDateUtils.getDayStartTime(rosterDate);
                logger.info("WtcApplyBillMatchResultHelper.haveShitEachDate before compare day={},rosterDate={},rosterDateStart={}", dayStart, rosterDate, rosterDateStart);
                logger.debug("WtcApplyBillMatchResultHelper.haveShitEachDate before compare day={},dutyShift={}", dayStart, dutyShiftShiftTuple.item1.getId());
                // The days are compared as yyyy-MM-dd strings; the first roster found on the day
                // ends the inner search.
                if (HRDateTimeUtils.format(dayStart, "yyyy-MM-dd").equals(HRDateTimeUtils.format(rosterDateStart, "yyyy-MM-dd"))) {
                    logger.info("WtcApplyBillMatchResultHelper.haveShitEachDate day={},dutyShift={}", dayStart, dutyShiftShiftTuple.item1.getId());
                    match = Boolean.TRUE;
                    break;
                }
            }
            // The day is stored as midnight, and that value is what setNoShiftDate receives.
            result.add(new Tuple<>(dayStart, match));
        }
        return result;
    }


    /**
     * 匹配归属日信息
     * <p>
     * 此流程必须先于 matchPlanInfo
     *
     * @param billService 接口
     */
    protected static void matchDutyDate(WtcAbstractApplyBillService billService) {
        // Must run before matchPlanInfo, matchShift, matchFrozenInfo, matchSuspendInfo and
        // matchDutyAuth, which all read the duty infos set here.
        if (billService.getBillInfoContext().isHasMatchDutyDate()) {
            return;
        }
        // The method name differs from the helper's matchEachDateWithShift; billService routes it
        // there.
        if (!billService.getBillInfoContext().isHasMatchEachDateWithNoShift()) {
            billService.matchEachDateWithNoShift();
        }
        billService.getBillInfoContext().setHasMatchDutyDate(true);
        billService.getBillInfoContext().setMatchDutyDateService(billService);
        List<BillServiceResult> billCheckInfoList = billService.getBillInfoContext().getBillServiceInfoList();
        for (BillServiceResult serviceResult : billCheckInfoList) {
            // The shift ranges of the bill's entries are merged into one map keyed by date; rosters of
            // other archives share the dates, so each bill gets its own. An empty merge gives an empty
            // map, so getDutyDate then ends with NOSHIFT.
            List<Tuple<DutyShift, Shift>> dutyShiftRange = getDutyShiftRange(Collections.singletonList(serviceResult));
            // ApplyUtil turns the paired rosters into a map of day to punch-range value, which
            // getDutyDate looks up by midnight dates.
            Map<Date, ShiftDateVo> shiftDateVoMap = CollectionUtils.isEmpty(dutyShiftRange) ? Collections.emptyMap() : ApplyUtil.getTackCardRangeMap(dutyShiftRange);
            logger.info("WtcApplyBillMatchResultHelper.matchDutyDate> 排班范围数据{}", JSON.toJSONString(shiftDateVoMap));
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                logger.debug("WtcApplyBillMatchResultHelper.matchDutyDate > billServiceEntryResult.getNoShiftDate().isEmpty = {}", billServiceEntryResult.getNoShiftDate().isEmpty());
                // One missing day is enough to fail the whole entry with NOSHIFT, and no belong
                // date is computed for it.
                if (!billServiceEntryResult.getNoShiftDate().isEmpty()) {
                    billServiceEntryResult.setBillDutyDateErrorEnum(ApplyBillDutyDateErrorEnum.NOSHIFT);
                    // haveCorrectDuty is set to false here but is not set on the later failure
                    // branch, which only records the error enum.
                    billServiceEntryResult.setHaveCorrectDuty(Boolean.FALSE);
                    continue;
                }
                // Only the query start and end decide the belong date; the entry's other data
                // plays no part.
                Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> dutyDateInfo = setDutyDateInfo(billServiceEntryResult, shiftDateVoMap);
                logger.debug("WtcApplyBillMatchResultHelper.matchDutyDate > dutyDateInfo.item1 = {},dutyDateInfo.item2 = {}", dutyDateInfo.item1, dutyDateInfo.item2);
                // 赋值
                if (dutyDateInfo.item1) {
                    logger.debug("WtcApplyBillMatchResultHelper.matchDutyDate> 成功算出归属日");
                    // On success the entry holds exactly one duty info, which carries the belong
                    // date.
                    billServiceEntryResult.setHaveCorrectDuty(Boolean.TRUE);
                    billServiceEntryResult.setDutyInfos(Lists.newArrayList(dutyDateInfo.item3));
                } else {
                    // The error enum comes from getDutyDate, for example NOSHIFT or CROSSSHIFT.
                    billServiceEntryResult.setBillDutyDateErrorEnum(dutyDateInfo.item2);
                }
            }
        }
    }

    /**
     * Flattens the shift ranges of all entries of the given bills into one list. Entries with
     * overlapping windows add the same day's pairs more than once, because nothing here removes
     * duplicates.
     */
    private static List<Tuple<DutyShift, Shift>> getDutyShiftRange(List<BillServiceResult> billCheckInfoList) {
        List<Tuple<DutyShift, Shift>> countDutyShiftRange = Lists.newArrayListWithExpectedSize(16);
        for (BillServiceResult billServiceResult : billCheckInfoList) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                List<Tuple<DutyShift, Shift>> dutyShiftRange = billServiceEntryResult.getDutyShiftRange();
                // 如果是空的，直接跳过，不要影响后续数据
                if (CollectionUtils.isEmpty(dutyShiftRange)) {
                    // Entries with no range add nothing, so a bill whose ranges are all empty
                    // gives an empty list.
                    continue;
                }
                // 将tuple拍平，返回
                countDutyShiftRange.addAll(dutyShiftRange);
            }
        }
        return countDutyShiftRange;
    }

    /**
     * Passes the entry's query start and end to getDutyDate; the name says set, but nothing is
     * stored here.
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> setDutyDateInfo(BillServiceEntryResult billServiceEntryResult, Map<Date, ShiftDateVo> shiftDateVoMap) {
        Date startDate = billServiceEntryResult.getDutyDateQueryStartTime();
        logger.info("WtcApplyBillMatchResultHelper.setDutyDateInfo startDate={}", startDate);
        return getDutyDate(startDate, billServiceEntryResult.getDutyDateQueryEndTime(), shiftDateVoMap);
    }

    /**
     * Compares on the calendar day only, with the date formatted as yyyy-MM-dd.
     */
    private static boolean isEqual(String dateStr, Date date) {
        return HRStringUtils.equals(dateStr, HRDateTimeUtils.format(date, "yyyy-MM-dd"));
    }

    /**
     * 计算归属日
     *
     * @param startDate         查询开始时间
     * @param endDate           查询结束时间
     * @param tackCardRangeMap map
     * @return 是否计算出归属日，以及归属日错误
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getDutyDate(Date startDate, Date endDate, Map<Date, ShiftDateVo> tackCardRangeMap) {
        // 拿出查询时间的前一天 当天 后一天
        Date startZeroDate = WTCDateUtils.getZeroDate(startDate);
        // The lookups use midnight of the day before, the day of and the day after the start time,
        // so the map keys must be midnight dates for any lookup to find a value. The end time is
        // used only by getTupleInShiftRange.
        Date preDay = HRDateTimeUtils.addDay(startZeroDate, -1L);
        ShiftDateVo preDayRange = tackCardRangeMap.get(preDay);
        ShiftDateVo startDayRange = tackCardRangeMap.get(startZeroDate);
        Date nextDate = HRDateTimeUtils.addDay(startZeroDate, 1L);
        ShiftDateVo endDayRange = tackCardRangeMap.get(nextDate);

        // 情况 <x,o> 情况一 三天都是空，表示三天都没有排班信息，直接返回校验不通过
        if (preDayRange == null && startDayRange == null && endDayRange == null) {
            // In the notation of the comments below, x marks a day with no range and y a day with
            // one; here all three are x.
            logger.info("WtcApplyBillMatchResultHelper.getDutyDate> preDayRange == null && startDayRange == null && endDayRange == null");
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.NOSHIFT, null);
        }
        // First tries to place the whole start–end span in a single day's shift range; a null
        // result means no day accepted it.
        Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> tuple3 = getTupleInShiftRange(startDate, endDate, preDayRange, startDayRange, endDayRange);
        if (tuple3 == null) {
            // 走到这里，说明都是后两种情况
            //  <x,x,y> ， <x,y,x> 、 <y,x,x>  所有情况的中间值象归属日中间一样，所以找到中间的值即可
            // <x,y,y>  通过起始时间，处在这个范围内的，为正确的，其余的为错误的
            // <y,y,x>  通过起始时间，，处在这个范围内的，为正确的，其余的为错误的
            tuple3 = getTupleTwoNullShift(startDate, preDayRange, startDayRange, endDayRange);
            // Handles the cases where two of the three days have no range.
            logger.info("WtcApplyBillMatchResultHelper.getDutyDate> getTupleTwoNullShift");
            if (tuple3 == null) {
                tuple3 = getTupleOneNullShift(startDate, preDayRange, startDayRange, endDayRange);
                // Handles the cases where one day has no range; its null result means both the day
                // before and the start day have a range.
                logger.info("WtcApplyBillMatchResultHelper.getDutyDate> getTupleOneNullShift");
            }
            // 走到这里，所有的类型都是一个x,两个y, 目前针对都可以走通过，依据是范围中间的值是正确的，其余值是错误的，不影响结果
            if (tuple3 == null) {
                tuple3 = getTupleShift(startDate, preDayRange, startDayRange, endDayRange);
                // Reached only when the day before and the start day both have a range, which
                // getTupleShift relies on when it reads them without a null check.
                logger.info("WtcApplyBillMatchResultHelper.getDutyDate> getTupleShift");
            }
        }
        return tuple3;
    }

    /**
     * 获取开始时间和结束时间在有效班次时间内，如果结果能唯一确定，直接返回，不能唯一确定，依靠下一个方法判断
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getTupleInShiftRange(Date startDate, Date endDate, ShiftDateVo preDayRange, ShiftDateVo startDayRange, ShiftDateVo endDayRange) {
        // 以开始时间为标准，查找开始时间在的班次范围
        boolean timeInPreShiftRange = ApplyUtil.timeInShiftRange(startDate, endDate, preDayRange);
        // Each flag tells whether ApplyUtil.timeInShiftRange accepts the start–end span for that
        // day's range. The != null guards below keep a day with no range from ever being returned.
        boolean timeInCurShiftRange = ApplyUtil.timeInShiftRange(startDate, endDate, startDayRange);
        boolean timeInNextShiftRange = ApplyUtil.timeInShiftRange(startDate, endDate, endDayRange);

        // <y,y,y> 这种其实下面的语句也实现了, 不用单独写
        // <y,Y,x> <x,y,y>  这种是错误的
        if (timeInPreShiftRange && timeInCurShiftRange || timeInCurShiftRange && timeInNextShiftRange) {
            // Two adjacent days accepting the span is CROSSSHIFT. The day before and the day after
            // without the start day is not caught here, so with flags (true, false, true) the day
            // before is returned by the next check.
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.CROSSSHIFT, null);
        }
        // w w s 这种只有前一天是正确的，返回前一天
        if (timeInPreShiftRange && preDayRange != null) {
            // The checks run from the earliest day to the latest, so when several days are
            // accepted, the earliest one that reaches a return wins.
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(preDayRange.getBelongDate()));
        }
        // s w w w s  s w w 这两种只有当前天是正确的，返回当前天
        if (timeInCurShiftRange && startDayRange != null) {
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
        }
        // s s w w 只有后一天是正确的，返回后一天
        if (timeInNextShiftRange && endDayRange != null) {
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(endDayRange.getBelongDate()));
        }
        // Null sends getDutyDate on to the cases that place only the start time.
        return null;
    }


    /**
     * 存在多种班次的时候，返回中间的那一天
     * get tuple shift
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getTupleShift(Date startDate, ShiftDateVo preDayRange, ShiftDateVo startDayRange, ShiftDateVo endDayRange) {
        // 开始时间在当前天上班结束时间之后，按开始时间所在班次返回
        if (!HRStringUtils.equals(startDayRange.getOffNonPlan(), "true") && startDayRange.getWorkEndDate() != null
                && startDate.compareTo(startDayRange.getWorkEndDate()) > 0) {
            // When the start day is not flagged offNonPlan "true" and the start time is after that
            // day's work end, getTuple chooses between the start day and the day after, and the
            // day before is not considered.
            return getTuple(startDate, startDayRange, endDayRange);
        }

        // 看开始时间在前一天的范围之内
        if (ApplyUtil.timeInRange(startDate, preDayRange.getStartScopeDate(), preDayRange.getEndScopeDate())) {
            // A start time inside the range of the day before gives that day, even though the
            // start day also has a range.
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(preDayRange.getBelongDate()));
        }
        // 看开始时间在当前天之后
        if (startDayRange.getStartScopeDate() != null && startDate.compareTo(startDayRange.getStartScopeDate()) >= 0) {
            // 开始时间在当前天的范围之内
            if (ApplyUtil.timeInRange(startDate, startDayRange.getStartScopeDate(), startDayRange.getEndScopeDate())) {
                // A start at or after the start day's scope start that is also inside its scope
                // gives the start day.
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            // 如果后一天为空，那么直接返回当前天
            if (endDayRange == null) {
                // Past the start day's scope with no range on the next day, the start day is still
                // chosen rather than failing.
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            // 判断开始时间在后一天
            if (endDayRange.getStartScopeDate() != null && startDate.compareTo(endDayRange.getStartScopeDate()) >= 0) {
                // 在返回后一天
                if (ApplyUtil.timeInRange(startDate, endDayRange.getStartScopeDate(), endDayRange.getEndScopeDate())) {
                    // A start inside the next day's scope gives the next day; past the next day's
                    // scope start but outside its scope, or before the next day's scope start, the
                    // start day is returned. A start before the start day's scope start, or a
                    // missing scope start, falls through to the day before.
                    return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(endDayRange.getBelongDate()));
                }
                // 不在后一天，最终返回当前天
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            // 开始时间比后一天的开始时间小，返回当前天
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
        }
        // 其余情况返回前一天
        return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(preDayRange.getBelongDate()));
    }

    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getTupleOneNullShift(Date startDate,
                                                                                                              ShiftDateVo preDayRange, ShiftDateVo startDayRange, ShiftDateVo endDayRange) {
        // 如果前一天为空 查看当天，如果当天不为空，就是开始时间在当天的上下班范围内、开始时间就是正确的，返回开始时间班次；如果不在当天，则只可能在后一天，返回后一天。
        if (preDayRange == null) {
            // Reached with at most one of the three days empty, so a missing day before means the
            // start day and the next day both have ranges and can be read without a null check.
            logger.info("WtcApplyBillMatchResultHelper.getTupleOneNullShift startDate={},startDayRange={},endDayRange={}", startDate, JSON.toJSON(startDayRange), JSON.toJSON(endDayRange));
            // 开始时间在当前天的范围内
            if (ApplyUtil.timeInRange(startDate, startDayRange.getStartScopeDate(), startDayRange.getEndScopeDate())) {
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            // 开始时间在当前天之后
            if (startDayRange.getEndScopeDate() != null && startDate.compareTo(startDayRange.getEndScopeDate()) >= 0) {
                // 在返回后一天
                if (ApplyUtil.timeInRange(startDate, endDayRange.getStartScopeDate(), endDayRange.getEndScopeDate())) {
                    // Once the start is at or after the start day's scope end, the next day is
                    // chosen if its scope takes the start time, or otherwise the start day. A
                    // start before the start day's scope fails with NOSHIFT and a duty info
                    // holding a null date.
                    return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(endDayRange.getBelongDate()));
                }
                // 不在后一天，最终返回当前天
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            // 开始时间比当前天范围小，返回空，校验不通过
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.NOSHIFT, new BillServiceResultDutyInfo(null));
        }
        // 走到这里，说明前一天有
        // 如果当前天为空，直接返回校验不通过
        if (startDayRange == null) {
            // With the day before present but no range on the start day, the entry fails at once,
            // and the next day's range is not examined.
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.NOSHIFT, null);
        }
        // 这种情况就是前一天 、 当前天都不为空，交给下一个方法判断
        return null;
    }

    /**
     * 前一天，当前天为空
     * 后一天，当前天为空
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getTupleTwoNullShift(Date startDate, ShiftDateVo preDayRange, ShiftDateVo startDayRange, ShiftDateVo endDayRange) {
        // （x,x,y）只有后一天，开始时间不在后一天范围内则校验不通过
        if (preDayRange == null && startDayRange == null) {
            // All-empty was handled earlier, so here the next day is the only one with a range,
            // and the start time must fall in its scope; otherwise NOSHIFT is returned with a duty
            // info holding a null date.
            if (ApplyUtil.timeInRange(startDate, endDayRange.getStartScopeDate(), endDayRange.getEndScopeDate())) {
                logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> preDayRange == null && startDayRange == null");
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(endDayRange.getBelongDate()));
            }
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.NOSHIFT, new BillServiceResultDutyInfo(null));
        }
        // （x,y,x）, 只有当前天 , 开始时间在当前天的时候返回当前天
        if (preDayRange == null && endDayRange == null) {
            // Only the start day has a range: a start inside its scope or at or after its scope
            // end gives the start day, and a start before its scope fails with NOSHIFT.
            logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> preDayRange == null && endDayRange == null");
            if (ApplyUtil.timeInRange(startDate, startDayRange.getStartScopeDate(), startDayRange.getEndScopeDate())) {
                logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift>ApplyUtil.timeInRange");
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            if (startDayRange.getEndScopeDate() != null && startDate.compareTo(startDayRange.getEndScopeDate()) >= 0) {
                logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> startDate.compareTo(startDayRange.getEndScopeDate()) >= WTCCommonConstants.INT_ZERO");
                return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
            }
            return new Tuple3<>(Boolean.FALSE, ApplyBillDutyDateErrorEnum.NOSHIFT, new BillServiceResultDutyInfo(null));
        }
        // （y,x,x） , 这种只有前一天，返回前一天
        if (startDayRange == null && endDayRange == null) {
            // Only the day before has a range; it is returned without looking at the start time.
            logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift>startDayRange == null && endDayRange == null");
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(preDayRange.getBelongDate()));
        }
        // 其余情况交给下一个方法判断
        logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> return null");
        // Null means at most one day is empty, which getTupleOneNullShift handles next.
        return null;
    }

    /**
     * 只有当前天跟后一天在
     */
    private static Tuple3<Boolean, ApplyBillDutyDateErrorEnum, BillServiceResultDutyInfo> getTuple(Date startDate, ShiftDateVo startDayRange, ShiftDateVo endDayRange) {
        // <x,s,s>
        if (endDayRange == null || ApplyUtil.timeInRange(startDate, startDayRange.getStartScopeDate(), startDayRange.getEndScopeDate())) {
            // A missing next day, or a start time inside the start day's scope, settles on the
            // start day.
            logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> endDayRange == null|| ApplyUtil.timeInRange(startDate, startDayRange.getStartScopeDate(), startDayRange.getEndScopeDate())");
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
        }
        // <s,s,x>
        if (ApplyUtil.timeInRange(startDate, endDayRange.getStartScopeDate(), endDayRange.getEndScopeDate())) {
            // A start time inside the next day's scope gives the next day.
            logger.info("WtcApplyBillMatchResultHelper.getTupleTwoNullShift> pplyUtil.timeInRange(startDate, endDayRange.getStartScopeDate(), endDayRange.getEndScopeDate())");
            return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(endDayRange.getBelongDate()));
        }
        // A start in neither scope still counts as the start day, and this path returns success.
        return new Tuple3<>(Boolean.TRUE, null, new BillServiceResultDutyInfo(startDayRange.getBelongDate()));
    }


    /**
     * 获取匹配规则的变更配置
     */
    protected static void matchChangeSetInfo(WtcAbstractApplyBillService billService) {
        // Needs matchRuleInfo because the change-set boids are read from each duty info's matched
        // rule.
        if (billService.getBillInfoContext().isHasMatchChange()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchRule()) {
            billService.matchRuleInfo();
        }
        billService.getBillInfoContext().setHasMatchChange(true);
        billService.getBillInfoContext().setMatchChangeService(billService);
        // 收集所有规则中的变更配置boid
        Set<Long> boIds = Sets.newHashSetWithExpectedSize(10);
        // Collects the change-set boids of all matched rules so that they load in a single query.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            getChangeSetBoId(billService, boIds, billServiceResult);
        }
        logger.info("WtcApplyBillMatchResultHelper.matchChangeSetInfo> 匹配变更配置，boid集合为{}", JSON.toJSONString(boIds));
        // 查询所有的变更配置
        DynamicObject[] allSetDys = getAllSeqHisDys(billService.getApplyBillInfoEnum().getChangeSetEntityNumber(), billService.getBillInfoContext().getMinDate(), billService.getBillInfoContext().getMaxDate(), boIds);
        // The versions load for the context's min and max dates, not for the full history bounds
        // used by matchAllPlan and matchAllRule, and are then matched per duty date.
        matchToBillBaseByChangeSetList(allSetDys, billService);
    }

    /**
     * Adds to the shared set the change-set boid of each duty info that has a matched rule; duty
     * infos without a rule add nothing.
     */
    private static void getChangeSetBoId(WtcAbstractApplyBillService billService, Set<Long> boIds, BillServiceResult billServiceResult) {
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
                DynamicObject ruleDy = dutyInfo.getMatchRuleDy();
                if (ruleDy == null) {
                    continue;
                }
                // The field name comes from the bill enum.
                boIds.add(HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldChangeSetInRule()));
            }
        }
    }

    /**
     * 匹配归属日所在的方案
     *
     * @param billService 接口
     */
    protected static void matchPlanInfo(WtcAbstractApplyBillService billService) {
        // Needs matchDutyDate because the plan is picked by each duty info's belong date.
        if (billService.getBillInfoContext().isHasMatchPlan()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        billService.getBillInfoContext().setHasMatchPlan(true);
        billService.getBillInfoContext().setMatchPlanService(billService);
        // A set, so an archive shared by several bills is queried once.
        Set<Long> attIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toSet());
        logger.info("WtcApplyBillMatchResultHelper.matchPlanInfo> 方案，boid集合为{}", JSON.toJSONString(attIds));
        AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
        queryParam.setFileBoIdSet(attIds);
        // Unlike matchAllPlan, the schedule rows are limited to the context's min and max dates.
        queryParam.setStartDate(billService.getBillInfoContext().getMinDate());
        queryParam.setEndDate(billService.getBillInfoContext().getMaxDate());
        AttFileScheduleServiceImpl attFileImpl = new AttFileScheduleServiceImpl();
        Map<Long, List<DynamicObject>> attFileFilePlanDys = attFileImpl.queryAttFileSchedule(billService.getApplyBillInfoEnum().getAttFileScheduleEnum(), queryParam);
        logger.info(
                ResManager.loadKDString("WtcApplyBillMatchResultHelper.matchPlanInfo> 方案附表中的方案，scheduleEnum={},minTime = {},maxTime = {},集合key(档案id)为{}，size={}",
                        "WtcApplyBillMatchResultHelper_1", "wtc-wtbs-business", new Object[0]),
                billService.getApplyBillInfoEnum().getAttFileScheduleEnum(),
                billService.getBillInfoContext().getMinDate(),
                billService.getBillInfoContext().getMaxDate(),
                JSON.toJSONString(attFileFilePlanDys.keySet()),
                attFileFilePlanDys.size());
        // The plan versions come from the full history bounds, and the per-date choice is made in
        // setHisPlanToDutyInfo.
        Map<Long, List<DynamicObject>> planDyByAttFilePlan = getPlanDyByAttFilePlan(attFileFilePlanDys, billService);

        // The raw schedule rows are passed along with the versions, because their start and end
        // dates decide which plan applies on each duty date.
        matchByAllHisPlanList(attFileFilePlanDys, planDyByAttFilePlan, billService);
    }

    private static void matchByAllHisPlanList(Map<Long, List<DynamicObject>> attFileFilePlanDys, Map<Long, List<DynamicObject>> hisPlanDys, WtcAbstractApplyBillService billService) {
        logger.info("WtcApplyBillMatchResultHelper.matchToBillBaseByPlanList> begin");
        // Each entry uses the schedule rows and plan versions of its bill's archive.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            Long attFileBoId = billServiceResult.getAttFileBoId();
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                // An archive with no schedule rows gives null for both lists; the empty check in
                // setHisPlanToDutyInfo skips it before the schedule list is read.
                setHisPlanToDutyInfo(hisPlanDys.get(attFileBoId), attFileFilePlanDys.get(attFileBoId), billServiceEntryResult, attFileBoId, billService);
            }
        }
    }

    /**
     * For each duty info, goes through the archive's schedule rows whose start and end dates
     * contain the belong date and takes the plan version in force on that date. When several rows
     * qualify, the last one in list order wins. A duty info with no match keeps whatever plan it
     * already held.
     */
    private static void setHisPlanToDutyInfo(List<DynamicObject> hisPlanDys, List<DynamicObject> attFileFilePlanDys, BillServiceEntryResult billServiceEntryResult, Long attFileBoId, WtcAbstractApplyBillService billService) {
        for (BillServiceResultDutyInfo billDutyDateCheckInfo : billServiceEntryResult.getDutyInfos()) {
            Date queryDate = billDutyDateCheckInfo.getDutyDate();
            logger.info("WtcApplyBillMatchResultHelper.setHisPlanToDutyInfo> 档案id:{}，时间：{}", attFileBoId, queryDate);
            // 如果方案为空，那么这一天也没有班次，所以这一天的规则也为空 要类型信息也为空
            if (CollectionUtils.isEmpty(hisPlanDys)) {
                // With no plan versions there is no plan, so matchRuleInfo later finds no rules
                // for this duty info.
                continue;
            }
            // 获取 hisPlanDys queryDate的所有方案
            // 这里可能存在多个方案在这一天的生效期间内，取最后一个方案
            DynamicObject matchPlan = null;
            for (DynamicObject attFileFilePlanDy : attFileFilePlanDys) {
                // Schedule rows not covering the belong date are skipped before any version
                // lookup.
                if (!WTCDateUtils.betweenDay(queryDate, attFileFilePlanDy.getDate("startdate"), attFileFilePlanDy.getDate("enddate"))) {
                    continue;
                }
                // The plan boid is read from the schedule row through the schedule enum key joined
                // with ".id", the same path used in getPlanDyByAttFilePlan.
                long attPlanBoId = attFileFilePlanDy.getLong(WTCStringUtils.joinStr(billService.getApplyBillInfoEnum().getAttFileScheduleEnum().getKey(), ".", "id"));
                // Picks the version whose business start and end dates contain the belong date.
                DynamicObject seqHisDyByDate = getSeqHisDyByDate(attPlanBoId, queryDate, hisPlanDys);
                if (seqHisDyByDate == null) {
                    continue;
                }
                logger.info("WtcApplyBillMatchResultHelper.setHisPlanToDutyInfo> 获取历史版本的方案pkId = {}", seqHisDyByDate.getPkValue());
                // A later qualifying row overwrites an earlier match, which gives the
                // last-row-wins rule.
                if (attPlanBoId == HistoryEntityUtils.getDynamicObjectFieldId(seqHisDyByDate, "boid")) {
                    matchPlan = seqHisDyByDate;
                }
            }
            if (matchPlan == null) {
                continue;
            }
            // Only a found plan is stored; a duty info with none keeps its earlier value.
            billDutyDateCheckInfo.setMatchPlanDy(matchPlan);
        }
    }

    /**
     * 获取方案中的规则在归属日所在的版本
     * <p>
     * 此流程必须在 matchPlanInfo 之后
     *
     * @param billService 接口
     */
    protected static void matchRuleInfo(WtcAbstractApplyBillService billService) {
        // Needs matchPlanInfo, and must finish before matchBaseSetInfo, matchChangeSetInfo and
        // matchAdvanceAndAfter.
        if (billService.getBillInfoContext().isHasMatchRule()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchPlan()) {
            billService.matchPlanInfo();
        }
        billService.getBillInfoContext().setHasMatchRule(true);
        billService.getBillInfoContext().setMatchRuleService(billService);
        // Gathers the rule boids of every duty info's matched plan so that the rules load in a
        // single query.
        Set<Long> planRuleBoIds = Sets.newHashSetWithExpectedSize(billService.getBillInfoContext().getBillServiceInfoList().size());
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            getAllRuleBoIdByPlan(billService, planRuleBoIds, billServiceResult);
        }
        // Rule versions load for the context's min and max dates and are then picked per belong
        // date.
        logger.info("WtcApplyBillMatchResultHelper.matchRuleInfo> 规则boid集合:{}", planRuleBoIds);
        DynamicObject[] rules = getAllSeqHisDys(billService.getApplyBillInfoEnum().getRuleEntityNumber(), billService.getBillInfoContext().getMinDate()
                , billService.getBillInfoContext().getMaxDate(), planRuleBoIds);
        // 将rules在这些存在的校验上匹配
        matchToBillBaseByRuleList(rules, billService);
    }

    /**
     * Duty infos without a matched plan add nothing, because getRuleBoIdByPlanDy returns an empty
     * set for a null plan.
     */
    private static void getAllRuleBoIdByPlan(WtcAbstractApplyBillService billService, Set<Long> planRuleBoIds, BillServiceResult billServiceResult) {
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (BillServiceResultDutyInfo billServiceResultDutyInfo : billServiceEntryResult.getDutyInfos()) {
                // 获取方案中的规则boid
                planRuleBoIds.addAll(getRuleBoIdByPlanDy(billServiceResultDutyInfo.getMatchPlanDy(), billService));
            }
        }

    }

    /**
     * A null plan gives a new empty set, so callers can iterate the result or add to it without a
     * null check.
     */
    private static Set<Long> getRuleBoIdByPlanDy(DynamicObject plan, WtcAbstractApplyBillService billService) {
        if (plan == null) {
            return Sets.newHashSet();
        }
        // A new engine helper is made and queried on each call, and this method is called once for
        // each plan and each duty info.
        WtcApplyBillEngineHelper engineHelper = new WtcApplyBillEngineHelper();
        List<PlanRuleEngineOutParam> planRuleEngineOutParam = engineHelper.getRuleEngine(billService);
        // 看下规则引擎中的方案
        Tuple<Boolean, Set<Long>> resultAndRuleBoIdSet = matchEngineRuleBoId(plan, planRuleEngineOutParam);
        // The engine's rule list replaces the plan's own rule entries only when the engine returns
        // a non-empty list for this exact plan.
        if (resultAndRuleBoIdSet.item1) {
            // 如果匹配到的方案则返回方案中的规则信息
            return resultAndRuleBoIdSet.item2;
        }
        // 如果没有匹配到，则取方案分录中的规则
        Set<Long> planRuleBoIds = new HashSet<>(16);
        // Fallback: reads the rule boid of each rule entry of the plan through the enum's rule
        // field name joined with ".id".
        DynamicObjectCollection ruleEntries = plan.getDynamicObjectCollection(billService.getApplyBillInfoEnum().getRuleEntryInPlan());
        for (DynamicObject ruleEntry : ruleEntries) {
            planRuleBoIds.add(ruleEntry.getLong(billService.getApplyBillInfoEnum().getFieldRuleInPlan() + "." + "id"));
        }
        return planRuleBoIds;
    }

    private static void matchToBillBaseByRuleList(DynamicObject[] allRules, WtcAbstractApplyBillService billService) {
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                setRuleToDutyInfo(allRules, billService, billServiceEntryResult);
            }
        }

    }

    private static void setRuleToDutyInfo(DynamicObject[] allRules, WtcAbstractApplyBillService billService, BillServiceEntryResult billServiceEntryResult) {
        // Only rules whose type equals the entry's own needed type can be matched to it.
        long needMatchTypeId = billServiceEntryResult.getNeedMatchTypeId();
        // Each duty info gets its rule from its own belong date and its own matched plan.
        for (BillServiceResultDutyInfo billServiceResultDutyInfo : billServiceEntryResult.getDutyInfos()) {
            Date queryDate = billServiceResultDutyInfo.getDutyDate();
            // 如果方案为空，那么这一天也没有班次，所以这一天的规则也为空 要类型信息也为空
            Set<Long> ruleBoIds = getRuleBoIdByPlanDy(billServiceResultDutyInfo.getMatchPlanDy(), billService);
            // No plan or no rules leaves the duty info without a matched rule, so the base-set,
            // change-set and advance/after checks skip it.
            if (ruleBoIds.isEmpty()) {
                continue;
            }
            // The rule boids come from a HashSet, so if several rules match, the one visited last
            // in the set's order is kept.
            for (Long ruleBoId : ruleBoIds) {
                logger.info("WtcApplyBillMatchResultHelper.matchToBillBaseByRuleList> 匹配规则:ruleBoId：{}，queryDate={}", ruleBoId, queryDate);
                // Picks the version of this rule in force on the belong date, out of the rule
                // versions loaded for the context's date range.
                DynamicObject ruleHisDy = getSeqHisDyByDate(ruleBoId, queryDate, Lists.newArrayList(allRules));
                if (ruleHisDy == null) {
                    continue;
                }
                long typeIdFromRule = HistoryEntityUtils.getDynamicObjectFieldId(ruleHisDy, billService.getApplyBillInfoEnum().getFieldTypeInRule());
                // A type id of 0, or one different from the needed type, rules the version out.
                if (typeIdFromRule == 0 || typeIdFromRule != needMatchTypeId) {
                    continue;
                }
                // Each match overwrites the previous one on this duty info.
                billServiceResultDutyInfo.setMatchRuleDy(ruleHisDy);
            }
        }
    }

    /**
     * Looks for the engine output whose plan has the same primary key as the given plan version;
     * the first such output decides. A false flag, from an empty list, a null plan, no matching
     * plan or a matched plan with no rules, tells the caller to use the plan's own rule entries.
     */
    private static Tuple<Boolean, Set<Long>> matchEngineRuleBoId(DynamicObject needMatchPlan, List<PlanRuleEngineOutParam> planRuleEngineOutParamList) {
        // Both the immutable empty set and the false flag go back to the caller, which checks only
        // the flag.
        if (CollectionUtils.isEmpty(planRuleEngineOutParamList) || needMatchPlan == null) {
            return new Tuple<>(Boolean.FALSE, Collections.emptySet());
        }
        for (PlanRuleEngineOutParam ruleEngineOutParam : planRuleEngineOutParamList) {
            DynamicObject planInEngine = ruleEngineOutParam.getPlan();
            if (planInEngine == null) {
                continue;
            }
            // The primary keys are compared with equals, so they must be of the same boxed type to
            // match.
            if (!needMatchPlan.getPkValue().equals(planInEngine.getPkValue())) {
                continue;
            }
            List<DynamicObject> rules = ruleEngineOutParam.getRules();
            // A matched plan whose rule list is empty is treated the same as no match.
            if (CollectionUtils.isEmpty(rules)) {
                return new Tuple<>(Boolean.FALSE, Collections.emptySet());
            }
            // The rule boids are read from each engine rule's "boid" field.
            return new Tuple<>(Boolean.TRUE, rules.stream().map(dy -> HistoryEntityUtils.getDynamicObjectFieldId(dy, "boid")).collect(Collectors.toSet()));
        }
        return new Tuple<>(Boolean.FALSE, Collections.emptySet());
    }

    /**
     * 获取正确规则的基础配置
     */
    protected static void matchBaseSetInfo(WtcAbstractApplyBillService billService) {
        // Needs matchRuleInfo, and must finish before matchAdvanceAndAfter, which reads the base
        // set set here.
        if (billService.getBillInfoContext().isHasMatchBase()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchRule()) {
            billService.matchRuleInfo();
        }
        billService.getBillInfoContext().setHasMatchBase(true);
        billService.getBillInfoContext().setMatchBaseService(billService);
        // 收集所有规则中的基础配置boid
        Set<Long> boIds = Sets.newHashSetWithExpectedSize(billService.getBillInfoContext().getBillServiceInfoList().size());
        // Gathers the base-set boid of each matched rule so that the base sets load for the
        // context's date range in a single query.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            getBaseSetBoIdsByRule(billService, boIds, billServiceResult);
        }
        // 查询所有的基础配置
        DynamicObject[] allSetDys = getAllSeqHisDys(billService.getApplyBillInfoEnum().getBaseSetEntityNumber(), billService.getBillInfoContext().getMinDate()
                , billService.getBillInfoContext().getMaxDate(), boIds);
        // 将基础配置跟规则匹配到
        matchToBillBaseByBaseSetList(allSetDys, billService);
    }

    /**
     * Adds the base-set boid of each duty info that has a matched rule; duty infos without a rule
     * add nothing.
     */
    private static void getBaseSetBoIdsByRule(WtcAbstractApplyBillService billService, Set<Long> boIds, BillServiceResult billServiceResult) {
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
                DynamicObject ruleDy = dutyInfo.getMatchRuleDy();
                if (ruleDy == null) {
                    continue;
                }
                boIds.add(HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldBaseSetInRule()));
            }
        }
    }


    /**
     * 将基础配置匹配到申请单对象中
     */
    private static void matchToBillBaseByBaseSetList(DynamicObject[] allBaseSetArr, WtcAbstractApplyBillService billService) {
        // Goes entry by entry and passes the same loaded array to each one.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                setBaseSetToDutyInfo(allBaseSetArr, billService, entryResult);
            }
        }
    }

    /**
     * 将变更配置匹配到申请单对象中
     */
    private static void matchToBillBaseByChangeSetList(DynamicObject[] allChangeSetArr, WtcAbstractApplyBillService billService) {
        // Goes entry by entry and passes the same loaded array to each one.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                setChangeSetToDutyInfo(allChangeSetArr, billService, entryResult);
            }
        }
    }

    /**
     * For each duty info with a matched rule, stores the base-set version in force on the belong
     * date, or null when none was loaded for that date.
     */
    private static void setBaseSetToDutyInfo(DynamicObject[] allBaseSetArr, WtcAbstractApplyBillService billService, BillServiceEntryResult entryResult) {
        for (BillServiceResultDutyInfo dutyInfo : entryResult.getDutyInfos()) {
            DynamicObject ruleDy = dutyInfo.getMatchRuleDy();
            if (ruleDy == null) {
                continue;
            }
            long baseSetBoId = HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldBaseSetInRule());
            Date queryDate = dutyInfo.getDutyDate();
            // A rule with no base set, read as id 0, leaves the duty info's base set unchanged.
            if (baseSetBoId == 0) {
                continue;
            }
            // Looks up the version by the rule's base-set boid and the belong date; a null base
            // set later makes the advance/after check pass.
            DynamicObject baseSet = getSeqHisDyByDate(HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldBaseSetInRule())
                    , queryDate, Lists.newArrayList(allBaseSetArr));
            dutyInfo.setMatchBaseSet(baseSet);
        }
    }
    /**
     * Same as setBaseSetToDutyInfo, but for the change set: duty infos without a rule or with a
     * zero change-set id are left as they are.
     */
    private static void setChangeSetToDutyInfo(DynamicObject[] allChangeSetArr, WtcAbstractApplyBillService billService, BillServiceEntryResult entryResult) {
        for (BillServiceResultDutyInfo dutyInfo : entryResult.getDutyInfos()) {
            DynamicObject ruleDy = dutyInfo.getMatchRuleDy();
            if (ruleDy == null) {
                continue;
            }
            long changeSetBoId = HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldChangeSetInRule());
            Date queryDate = dutyInfo.getDutyDate();
            if (changeSetBoId == 0) {
                continue;
            }
            // The list is rebuilt from the array for each duty info, and the first version
            // covering the belong date is used.
            DynamicObject changeSet = getSeqHisDyByDate(HistoryEntityUtils.getDynamicObjectFieldId(ruleDy, billService.getApplyBillInfoEnum().getFieldChangeSetInRule())
                    , queryDate, Lists.newArrayList(allChangeSetArr));
            dutyInfo.setMatchChangeSet(changeSet);
        }
    }

    /**
     * 获取归属日结果
     * 提供给impl服务逻辑使用
     *
     * @param startTime         开始时间
     * @param endTime           结束时间
     * @param needMatchTypeId   需要匹配的类型
     * @param attFileBoId       档案boid
     * @param billService       此接口是所有逻辑的入口，相关接口通过billService.get的方式调用
     * @return BillServiceResultDutyInfo
     */
    protected static List<BillServiceResultDutyInfo> matchOneBillDutyDateInfo(long attFileBoId, Date startTime, Date endTime, Long needMatchTypeId, WtcAbstractApplyBillService billService) {
        // Missing times give an empty result at once. Otherwise the bills on this archive are
        // searched in order, and the first one with an entry whose query start and end match
        // returns that entry's duty infos.
        if (startTime == null || endTime == null) {
            return Collections.emptyList();
        }
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            if (attFileBoId != serviceResult.getAttFileBoId()) {
                continue;
            }
            // Several bills can share an archive, so the search continues while a bill returns an
            // empty list.
            List<BillServiceResultDutyInfo> infos = getMatchDutyInfoByInitTimeAndType(serviceResult.getEntryResultList(), startTime, endTime, needMatchTypeId);
            // 这里不为空就表示找到了结果,直接返回
            if (!CollectionUtils.isEmpty(infos)) {
                return infos;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the duty infos of the first entry whose query start and end equal the given ones to
     * the millisecond, and whose needed type equals the given type when a type is passed;
     * otherwise returns an empty list.
     */
    private static List<BillServiceResultDutyInfo> getMatchDutyInfoByInitTimeAndType(List<BillServiceEntryResult> entryResultList, Date startTime, Date endTime, Long needMatchTypeId) {
        for (BillServiceEntryResult billServiceEntryResult : entryResultList) {
            Date startTimeInBillInfo = billServiceEntryResult.getDutyDateQueryStartTime();
            Date endTimeInBillInfo = billServiceEntryResult.getDutyDateQueryEndTime();
            // 二次校验时候，存在有些人开始时间结束时间一样，但是需要匹配的类型不一样
            // 所以在不传类型的时候直接查所有，如果传入了类型，那么需要校验类型一致才返回
            if (startTimeInBillInfo.getTime() != startTime.getTime() || endTime.getTime() != endTimeInBillInfo.getTime()) {
                continue;
            }
            // Without a type, the first entry with matching times is returned, whatever type it
            // needs.
            if (needMatchTypeId == null) {
                return billServiceEntryResult.getDutyInfos();
            }
            // The given Long is compared with the entry's needed type after boxing.
            if (!needMatchTypeId.equals(billServiceEntryResult.getNeedMatchTypeId())) {
                continue;
            }
            return billServiceEntryResult.getDutyInfos();
        }
        return Collections.emptyList();
    }

    /**
     * 此方法作为 业务逻辑二次校验结果输出使用
     *
     * @param entryId     分录id
     * @param billService 接口
     * @return DutyInfo
     */
    protected static List<BillServiceResultDutyInfo> matchOneBillDutyDateInfo(Object entryId, WtcAbstractApplyBillService billService) {
        // A null entry id returns an empty list without searching.
        if (entryId == null){
            return Collections.emptyList();
        }
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                // 二次校验时候
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    // Objects.equals needs the same boxed type, so a Long id does not match an
                    // Integer or String id with the same digits.
                    return billServiceEntryResult.getDutyInfos();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取分录校验基本信息
     *
     * @param entryId     分录id
     * @param billService 接口
     * @return BillServiceEntryResult
     */
    protected static BillServiceEntryResult matchEntryInfo(Object entryId, WtcAbstractApplyBillService billService) {
        // Unlike the method above, there is no null guard: a null entry id matches the first entry
        // whose id is also null, and null is returned when no entry matches.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                // 二次校验时候
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    return billServiceEntryResult;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first row in list order with the given boid whose business start and end contain
     * the time, or null when there is none; with overlapping versions, the list order decides
     * which one is returned.
     */
    private static DynamicObject getSeqHisDyByDate(Object boId, Date time, List<DynamicObject> allDys) {
        for (DynamicObject allDy : allDys) {
            Object boIdFromDy = allDy.get("boid");
            Date startTime = allDy.getDate("bsed");
            Date endTime = allDy.getDate("bsled");
            // 结束时间取当天的结束时间
            endTime = WTCDateUtils.getDayEndTime(endTime);
            // The boid is compared with equals on Object, so the caller's boxed id must have the
            // same type as the stored value.
            if (!boIdFromDy.equals(boId)) {
                continue;
            }
            // The end bound was moved to the end of its day, so a time later on a version's last
            // day is not cut off by the time of day stored on the end date.
            if (!WTCDateUtils.betweenDay(time, startTime, endTime)) {
                continue;
            }
            return allDy;
        }
        return null;
    }

    /**
     * Narrows the archive rows to those that filterAttFileByDateRange keeps for the single day of
     * the given time, then returns the first one with the given boid, or null.
     */
    private static DynamicObject getSeqHisDyByDateForAttFile(Object boId, Date time, List<DynamicObject> allDys) {
        Date startTime = WTCDateUtils.getDayStartTime(time);
        // The same midnight value is passed as both start and end, so the range is a single day.
        List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().filterAttFileByDateRange(allDys, startTime, startTime);
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            for (DynamicObject allDy : dynamicObjects) {
                Object boIdFromDy = allDy.get("boid");
                if(!boIdFromDy.equals(boId)){
                    continue;
                }
                return allDy;
            }
        }

        return null;
    }

    /**
     * 获取带历史版本的多个时间区间的的查询结果
     */
    private static DynamicObject[] getAllSeqHisDys(String entityKey, Date startTime, Date endTime, Set<Long> boIds) {
        // Loads the rows of the entity whose dates meet WTCHisServiceHelper's filter for the given
        // bounds, whose boid is in the set and whose datastatus is 1, 2 or 0, leaving out rows
        // that are the current version.
        QFilter dateQFilter = WTCHisServiceHelper.getDateQFilter(startTime, endTime);
        dateQFilter.and("boid", "in", boIds);
        // 数据状态为 1、2、0 的，排除当前版本
        dateQFilter.and("datastatus", "in", Lists.newArrayList("1", "2", "0"));
        // Rows marked as the current version are left out, so only history-version rows come back.
        dateQFilter.and("iscurrentversion", "!=", "1");
        HRBaseServiceHelper entityHelper = new HRBaseServiceHelper(entityKey);

        return entityHelper.loadDynamicObjectArray(dateQFilter.toArray());
    }

    /**
     * 匹配归属日的班次
     * <p>
     * 此流程必须在 matchDutyDate 之后
     *
     * @param billService 接口
     */
    protected static void matchShift(WtcAbstractApplyBillService billService) {
        // Needs matchDutyDate, because the shift is picked for each duty info's belong date.
        if (billService.getBillInfoContext().isHasMatchShift()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        billService.getBillInfoContext().setHasMatchShift(true);
        billService.getBillInfoContext().setMatchShiftService(billService);
        // As in matchDutyShiftsRange, the window is padded one day on each side, here running from
        // the start of the first day to the end of the last day.
        Date preDate = HRDateTimeUtils.addDay(billService.getBillInfoContext().getMinDate(), -1L);
        Date nextEndDate = HRDateTimeUtils.addDay(billService.getBillInfoContext().getMaxDate(), 1L);
        Date rosterStartTime = WTCDateUtils.getDayStartTime(preDate);
        Date rosterEndTime = WTCDateUtils.getDayEndTime(nextEndDate);

        List<Long> appFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toList());
        // Uses EvaluationServiceHelper, not the ApplyUtil.getShift call used by
        // matchDutyShiftsRange.
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(appFileBoIds, rosterStartTime, rosterEndTime);
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            Long attFileBoId = serviceResult.getAttFileBoId();
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                setShiftToDutyInfo(dutyShifts, attFileBoId, billServiceEntryResult);
            }
        }
    }

    /**
     * For each duty info, stores the first roster on the belong date and the shift detail the
     * response gives for the archive and that date.
     */
    private static void setShiftToDutyInfo(DutyShiftResponse dutyShifts, Long attFileId, BillServiceEntryResult billServiceEntryResult) {
        Map<Long, List<DutyShift>> dutyShiftMap = dutyShifts.getDutyShiftMap();
        for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
            Date dutyDate = dutyInfo.getDutyDate();
            // An archive with no rosters skips the duty info completely, so its shift detail is
            // not looked up either.
            List<DutyShift> dutyShiftsDetail = dutyShiftMap.get(attFileId);
            if (dutyShiftsDetail == null) {
                continue;
            }
            for (DutyShift dutyShift : dutyShiftsDetail) {
                Date rosterDate = dutyShift.getRosterDate();
                if (rosterDate == null) {
                    continue;
                }
                // Days are compared as yyyy-MM-dd strings; rosters with a null date were skipped
                // just above.
                if (!WTCDateUtils.date2Str(dutyDate, "yyyy-MM-dd").equals(WTCDateUtils.date2Str(rosterDate, "yyyy-MM-dd"))) {
                    continue;
                }
                dutyInfo.setDutyShift(dutyShift);
                break;
            }
            // The detail is set only when the response has one, so a missing detail leaves the
            // earlier value on the duty info.
            Optional<Shift> shifts = dutyShifts.getShiftByAttFileBoId(attFileId, dutyDate);
            shifts.ifPresent(dutyInfo::setShift);
        }
    }

    /**
     * 锁定方案信息查询
     *
     * @param billService 接口
     */
    protected static void matchFrozenInfo(WtcAbstractApplyBillService billService) {
        // Needs matchDutyDate, because each belong date is checked against the freeze ranges.
        if (billService.getBillInfoContext().isHasMatchFrozen()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        billService.getBillInfoContext().setHasMatchFrozen(true);
        billService.getBillInfoContext().setMatchFrozenService(billService);
        // 判断是否有锁定信息
        boolean inFrozen = false;
        // The bill type supplies the id of its freeze parameter.
        BillTypeEnum billTypeEnum = billService.getApplyBillInfoEnum().getBillTypeEnum();
        // 开启了单据锁定参数时，再判断当前单据类型是否开启锁定
        if (WTTESystemParamQueryUtil.getFreezeSystemParam(WTTESystemParamEnum.BILL)) {
            // The per-type parameter is read only when the system-wide bill freeze parameter is
            // on; otherwise inFrozen stays false.
            inFrozen = WTTESystemParamQueryUtil.getBillTypeSystemParam(billTypeEnum.getFrozenBillTypeId());
        }
        // 未开启锁定时，直接将所有归属日的锁定校验结果设置为true
        if (!inFrozen) {
            // With freezing off, an empty map is passed so that every duty info passes through the
            // same setter.
            for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                    setFrozenToDutyInfo(Collections.emptyMap(), serviceResult.getAttFileBoId(), billServiceEntryResult);
                }
            }
            return;
        }

        List<Long> attFileBos = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toList());
        // The remote call returns, per archive boid, a map from each freeze range's start date to
        // its end date, and the result is cast to that shape.
        logger.info("WtcApplyBillMatchResultHelper.matchFrozenInfo query attFileBos = {}", JSON.toJSONString(attFileBos));
        // 通过业务接口查询锁定范围
        Map<Long, Map<Date, Date>> frozenScopeMap = (Map<Long, Map<Date, Date>>) WTCServiceHelper.invokeBizService(
                "wtc",
                "wtte",
                "IwtteInfoService",
                "queryFrozenScopeByFileBoIds",
                attFileBos
        );
        logger.info("WtcApplyBillMatchResultHelper.matchFrozenInfo  IwtteInfoService.queryFrozenScopeByFileBoIds  storageMap = {}", JSON.toJSONString(frozenScopeMap));
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            Long attFileBoId = serviceResult.getAttFileBoId();
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                // Each entry is checked against its own archive's ranges.
                setFrozenToDutyInfo(frozenScopeMap, attFileBoId, billServiceEntryResult);
            }
        }
    }

    /**
     * 将锁定结果信息装载
     *
     * @param storageMap              信息集合
     * @param attFileBoId             档案boid
     * @param billServiceEntryResult  服务结果
     */
    private static void setFrozenToDutyInfo(Map<Long, Map<Date, Date>> storageMap,
                                            Long attFileBoId,
                                            BillServiceEntryResult billServiceEntryResult) {
        for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
            Date dutyDate = dutyInfo.getDutyDate();
            // An archive with no freeze ranges passes, and so does a date outside all of its
            // ranges.
            Map<Date, Date> frozenDate = storageMap.get(attFileBoId);
            // Starts at pass, so only a containing range below can turn the result to fail.
            dutyInfo.setFrozenCheckResult(Boolean.TRUE);
            if (CollectionUtils.isEmpty(frozenDate)) {
                continue;
            }
            Set<Map.Entry<Date, Date>> entries = frozenDate.entrySet();
            //  判断此天是否在锁定日期内
            for (Map.Entry<Date, Date> entry : entries) {
                Date startFrozenDate = entry.getKey();
                Date endFrozenDate = entry.getValue();
                // Ranges missing either end are ignored.
                if (Objects.isNull(startFrozenDate) || Objects.isNull(endFrozenDate)) {
                    continue;
                }
                // 如果时间在锁定时间内，那么添加时间信息，并退出遍历循环
                if (WTCDateUtils.betweenDay(dutyDate, startFrozenDate, endFrozenDate)) {
                    // The first range containing the belong date fails the check and records that
                    // range's bounds; for example, a range from day 1 to day 10 with a belong date
                    // on day 5 gives false with those two days.
                    dutyInfo.setFrozenCheckResult(Boolean.FALSE);
                    dutyInfo.setFrozenStartTime(startFrozenDate);
                    dutyInfo.setFrozenEndTime(endFrozenDate);
                    break;
                }
            }
        }
    }


    /**
     * 匹配停用考勤信息，依赖于归属日，所以此方法放到归属日后面
     *
     * @param billService 接口
     */
    protected static void matchSuspendInfo(WtcAbstractApplyBillService billService) {
        // Needs matchDutyDate, because each belong date is checked against the stopped-archive
        // rows.
        if (billService.getBillInfoContext().isHasMatchSuspend()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        billService.getBillInfoContext().setHasMatchSuspend(true);
        billService.getBillInfoContext().setMatchSuspendService(billService);
        Set<Long> attFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toSet());
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // Only archive rows with the stopped attendance status are asked for, limited to the
        // bills' archives.
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_STOP);
        attFileQueryParam.setSetBoIds(attFileBoIds);
        // 调用档案服务，查询停用考勤的档案
        List<DynamicObject> stoppedAttFileDys = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            long attFileBoId = billServiceResult.getAttFileBoId();
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                // The same stopped-row list is passed to each entry, which filters it by archive
                // and date.
                setSuspendToDutyInfo(stoppedAttFileDys, attFileBoId, billServiceEntryResult);
            }
        }
    }

    private static void setSuspendToDutyInfo(List<DynamicObject> attFilesByPersonDys, long attFileBoId, BillServiceEntryResult billServiceEntryResult) {
        for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
            // Looks for a stopped row of this archive that getSeqHisDyByDateForAttFile keeps for
            // the belong date.
            DynamicObject matchHisDy = getSeqHisDyByDateForAttFile(attFileBoId, dutyInfo.getDutyDate(), attFilesByPersonDys);
            if (matchHisDy != null) {
                // A stopped row covering the belong date fails the suspend check.
                dutyInfo.setCheckSuspendResult(Boolean.FALSE);
                continue;
            }

            // No stopped row on that date means the check passes.
            dutyInfo.setCheckSuspendResult(Boolean.TRUE);
        }
    }

    /**
     * 校验提前、追后依赖于基础设置的追后和提前
     *
     * @param billService 接口
     */
    protected static void matchAdvanceAndAfter(WtcAbstractApplyBillService billService) {
        // Needs matchBaseSetInfo, because each base set's advance and after settings drive this
        // check.
        if (billService.getBillInfoContext().isHasMatchAdvanceAfter()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchBase()) {
            billService.matchBaseSetInfo();
        }
        billService.getBillInfoContext().setHasMatchAdvanceAfter(true);
        billService.getBillInfoContext().setMatchAdvanceAfterService(billService);
        //(档案boid，归属日，周期信息)
        List<Tuple3<Long, Date, BillPeriodCheck>> periodCheckInfo = getAllPeriodCheckInfo(billService);
        // The period checks are computed once beforehand, so each distinct pair of archive and
        // belong date queries the period service only once.
        ApplyBillInfoEnum applyBillInfoEnum = billService.getApplyBillInfoEnum();
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                // Each duty info is checked on its own, so one entry can pass on one date and fail
                // on another.
                setAdvanceAndAfterToDutyInfo(periodCheckInfo, applyBillInfoEnum, serviceResult, billServiceEntryResult);
            }
        }
    }

    /**
     * Chooses advance or after per duty info by comparing its belong date with today's midnight,
     * then reads the matching need flag, unit and number from the base set.
     */
    private static void setAdvanceAndAfterToDutyInfo(List<Tuple3<Long, Date, BillPeriodCheck>> periodCheckInfo,
                                                     ApplyBillInfoEnum applyBillInfoEnum,
                                                     BillServiceResult serviceResult,
                                                     BillServiceEntryResult billServiceEntryResult) {
        for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
            // 分录中的基础设置boid跟归属日期在此处校验
            DynamicObject baseSetDy = dutyInfo.getMatchBaseSet();
            // A belong date equal to or later than today's midnight is advance, and an earlier one
            // is after.
            Date today = WTCDateUtils.getDayStartTime(new Date());
            // 此天跟当前天比较，如果在当前天之前都表示追后
            String advanceOrAfter = today.compareTo(dutyInfo.getDutyDate()) <= 0 ?
                    BillAdvanceAfterErrorInfo.getADVANCE() : BillAdvanceAfterErrorInfo.getAFTER();
            // 匹配不到基础设置信息，不管提前/追后都走过
            if (baseSetDy == null) {
                // Without a base set, the check passes in either direction.
                dutyInfo.setCheckAdvanceAfterResult(Boolean.TRUE);
                continue;
            }
            // 说明是提前
            if (HRStringUtils.equals(advanceOrAfter, BillAdvanceAfterErrorInfo.getADVANCE())) {
                // The need flag, unit and number field names come from the bill enum.
                boolean advanceNeed = baseSetDy.getBoolean(applyBillInfoEnum.getFieldAdvanceNeedInBaseSet());
                String advanceUnit = baseSetDy.getString(applyBillInfoEnum.getFieldAdvanceUnitInBaseSet());
                Object advanceNumberObj = baseSetDy.get(applyBillInfoEnum.getFieldAdvanceNumberInBaseSet());
                // A missing number counts as 0, and a present one is cast to Integer.
                Integer advanceNumber = advanceNumberObj == null ? Integer.valueOf(0) : (Integer) advanceNumberObj;
                // 走到这里说明是提前，则检测需要提前之后 当前天还是否在 差异天数处
                matchAdvanceInfo(serviceResult.getAttFileBoId(), dutyInfo, advanceNeed,
                        advanceUnit, advanceNumber, periodCheckInfo);
            } else {
                // 说明是后（追补），那么就校验需要追补这几天之内，这一天还在不在
                boolean afterNeed = baseSetDy.getBoolean(applyBillInfoEnum.getFieldAfterNeedInBaseSet());
                // The after settings are read from their own fields, which are separate from the
                // advance ones.
                String afterUnit = baseSetDy.getString(applyBillInfoEnum.getFieldAfterUnitInBaseSet());
                Object afterNumberObj = baseSetDy.get(applyBillInfoEnum.getFieldAfterNumberInBaseSet());
                // As for advance, a missing number counts as 0.
                Integer afterNumber = afterNumberObj == null ? Integer.valueOf(0) : (Integer) afterNumberObj;
                matchAfterInfo(serviceResult.getAttFileBoId(), dutyInfo, afterNeed, afterUnit,
                        afterNumber, periodCheckInfo);
            }
        }
    }

    /**
     * Passes when the belong date is at least N days, N months or N periods ahead of today,
     * depending on the unit. An unknown unit leaves the result at pass, and error details are
     * attached only on failure.
     */
    private static void matchAdvanceInfo(long attFileBoId, BillServiceResultDutyInfo billDutyDateInfo,
                                         boolean need, String unit, Integer advanceNumber,
                                         List<Tuple3<Long, Date, BillPeriodCheck>> periodCheckInfo) {
        Date today = WTCDateUtils.getDayStartTime(new Date());
        // 从今天起算需要提前的天数、月数
        Date advanceDay = HRDateTimeUtils.addDay(today, advanceNumber.intValue());
        // Both limits are computed whatever the unit; only the one for the unit is used. With N =
        // 3 and the day unit, a belong date two days ahead fails and one three days ahead passes.
        Date advanceMonth = HRDateTimeUtils.addMonth(today, advanceNumber);
        Date dutyDate = billDutyDateInfo.getDutyDate();
        if (!need) {
            // 设置不需要提前
            billDutyDateInfo.setCheckAdvanceAfterResult(Boolean.TRUE);
            // With no advance required, the check passes and no error info is built.
            return;
        }
        BillAdvanceAfterErrorInfo billAdvanceAfterErrorInfo = new BillAdvanceAfterErrorInfo();

        // Stays true for a unit that matches none of the three codes.
        boolean verifyResult = true;
        // 依据查询的天数 的方式进行比较
        if (HRStringUtils.equals(BaseSetUnitTypeEnum.DAY.getCode(), unit)) {
            // 归属日期不早于需要提前到的日期，说明对
            verifyResult = dutyDate.compareTo(advanceDay) >= 0;
        } else if (HRStringUtils.equals(BaseSetUnitTypeEnum.MONTH.getCode(), unit)) {
            // With the month unit, the limit is today moved forward by N months.
            verifyResult = dutyDate.compareTo(advanceMonth) >= 0;
        } else if (HRStringUtils.equals(BaseSetUnitTypeEnum.PERIOD.getCode(), unit)) {
            // 判断档案boid在date这天的周期数据是否处理理想状态
            BillPeriodCheck periodCheck = null;
            // Found only when getAllPeriodCheckInfo precomputed it for this archive and date;
            // otherwise it is null.
            periodCheck = getBillPeriodCheck(attFileBoId, billDutyDateInfo, periodCheckInfo);
            billAdvanceAfterErrorInfo.setMatchBillPeriodCheck(periodCheck);
            // 为空时默认校验通过
            if (periodCheck != null) {
                // A null period check is not examined and passes; a failed one fails; a passed one
                // needs its size to be at least N.
                if (!periodCheck.getPass()) {
                    // 说明校验不通过
                    verifyResult = false;
                } else {
                    // 说明校验通过，判断查询到的周期档数量不小于设置的提前周期数
                    verifyResult = periodCheck.getSize() >= advanceNumber;
                }
            }
        }
        // The result is set on every path, but error info is attached only on failure, so an
        // earlier error info is not cleared on success.
        billDutyDateInfo.setCheckAdvanceAfterResult(verifyResult);
        billAdvanceAfterErrorInfo.setFailCheckAdvanceAfterUnit(unit);
        billAdvanceAfterErrorInfo.setFailCheckAdvanceAfterNum(advanceNumber);
        billAdvanceAfterErrorInfo.setAdvanceOrAfter(BillAdvanceAfterErrorInfo.getADVANCE());
        if (!verifyResult) {
            billDutyDateInfo.setAdvanceAfterCheckErrorInfo(billAdvanceAfterErrorInfo);
        }
    }

    /**
     * Mirrors matchAdvanceInfo, looking backwards: passes when the belong date is no earlier than
     * N days or N months before today, or, for periods, when the period check passes with a size
     * no greater than N.
     */
    private static void matchAfterInfo(long attFileBoId, BillServiceResultDutyInfo billDutyDateCheckInfo, boolean need, String unit, Integer afterNumber,
                                       List<Tuple3<Long, Date, BillPeriodCheck>> periodCheckInfo) {
        // 从今天往前推算允许追后的天数、月数
        Date today = WTCDateUtils.getDayStartTime(new Date());
        // With N = 5 and the day unit, a belong date five days back passes and one six days back
        // fails.
        Date afterMonth = HRDateTimeUtils.addMonth(today, -afterNumber.intValue());
        Date afterDay = HRDateTimeUtils.addDay(today, -afterNumber.intValue());
        Date dutyDate = billDutyDateCheckInfo.getDutyDate();
        if (!need) {
            // 设置不需要追后
            billDutyDateCheckInfo.setCheckAdvanceAfterResult(Boolean.TRUE);
            // With no catch-up required, the check passes and no error info is built.
            return;
        }
        // Stays true for a unit that matches none of the three codes.
        boolean verifyResult = true;
        BillAdvanceAfterErrorInfo billAdvanceAfterErrorInfo = new BillAdvanceAfterErrorInfo();
        // 依据查询的天数 的方式进行比较
        if (HRStringUtils.equals(unit, BaseSetUnitTypeEnum.DAY.getCode())) {
            // 归属日期不早于允许追后的最早日期，说明对
            verifyResult = dutyDate.compareTo(afterDay) >= 0;
        } else if (HRStringUtils.equals(unit, BaseSetUnitTypeEnum.MONTH.getCode())) {
            // With the month unit, the limit is today moved back by N months.
            verifyResult = dutyDate.compareTo(afterMonth) >= 0;
        } else if (HRStringUtils.equals(unit, BaseSetUnitTypeEnum.PERIOD.getCode())) {
            // 依据查询的周期 的方式进行比较 ，判断档案boid在date这天的周期数据是否处理理想状态
            BillPeriodCheck periodCheck = getBillPeriodCheck(attFileBoId, billDutyDateCheckInfo, periodCheckInfo);
            // The period check, or null, is stored on the error info, which is kept only on
            // failure.
            billAdvanceAfterErrorInfo.setMatchBillPeriodCheck(periodCheck);
            // 为空时默认校验通过
            if (periodCheck != null) {
                if (!periodCheck.getPass()) {
                    // 说明校验不通过
                    verifyResult = false;
                } else {
                    // 说明校验通过，判断查询到的周期档数量不超过设置的追后周期数
                    verifyResult = periodCheck.getSize() <= afterNumber;
                }
            }
        }
        // The error info is attached only when the check fails.
        billDutyDateCheckInfo.setCheckAdvanceAfterResult(verifyResult);
        billAdvanceAfterErrorInfo.setFailCheckAdvanceAfterUnit(unit);
        billAdvanceAfterErrorInfo.setFailCheckAdvanceAfterNum(afterNumber);
        billAdvanceAfterErrorInfo.setAdvanceOrAfter(BillAdvanceAfterErrorInfo.getAFTER());
        if (!verifyResult) {
            billDutyDateCheckInfo.setAdvanceAfterCheckErrorInfo(billAdvanceAfterErrorInfo);
        }
    }

    /**
     * Returns the precomputed check for this archive and belong date, comparing dates to the
     * millisecond, or null when no such pair was computed, which the callers treat as pass.
     */
    private static BillPeriodCheck getBillPeriodCheck(long attFileBoId, BillServiceResultDutyInfo billServiceResultDutyInfo, List<Tuple3<Long, Date, BillPeriodCheck>> periodCheckInfo) {
        BillPeriodCheck periodCheck = null;
        for (Tuple3<Long, Date, BillPeriodCheck> tuple3 : periodCheckInfo) {
            if (attFileBoId != tuple3.item1 || billServiceResultDutyInfo.getDutyDate().getTime() != tuple3.item2.getTime()) {
                continue;
            }
            periodCheck = tuple3.item3;
            break;
        }
        return periodCheck;
    }

    /**
     * Gathers the distinct pairs of archive and belong date that need a period check, then calls
     * the period service once per pair, passing the date first and the archive second.
     */
    private static List<Tuple3<Long, Date, BillPeriodCheck>> getAllPeriodCheckInfo(WtcAbstractApplyBillService billService) {
        List<Tuple<Long, Date>> data = Lists.newArrayListWithExpectedSize(10);
        ApplyBillInfoEnum applyBillInfoEnum = billService.getApplyBillInfoEnum();
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            Long attFileBoId = billServiceResult.getAttFileBoId();
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                getNeedAdvAndAfterInfoByBase(data, applyBillInfoEnum, attFileBoId, billServiceEntryResult);
            }
        }
        List<Tuple3<Long, Date, BillPeriodCheck>> result = Lists.newArrayListWithExpectedSize(data.size());
        for (Tuple<Long, Date> datum : data) {
            // Each call result is stored with its pair, so getBillPeriodCheck can find it by
            // archive and date.
            result.add(new Tuple3<>(datum.item1, datum.item2, PerAttPeriodService.billPerAttPeriodCheck(datum.item2, datum.item1)));
        }
        return result;
    }

    /**
     * Appends a pair of archive and belong date only when the base set uses the period unit for
     * advance or for after, and only if that pair is not already in the list.
     */
    private static void getNeedAdvAndAfterInfoByBase(List<Tuple<Long, Date>> data, ApplyBillInfoEnum applyBillInfoEnum, Long attFileBoId, BillServiceEntryResult billServiceEntryResult) {
        for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
            Date queryDate = dutyInfo.getDutyDate();
            // Duty infos without a base set add nothing.
            DynamicObject baseSet = dutyInfo.getMatchBaseSet();
            // 只有提前还是追后单位设置为周期时才需要去查询
            if (baseSet == null || (!BaseSetUnitTypeEnum.PERIOD.getCode().equals(baseSet.get(applyBillInfoEnum.getFieldAdvanceUnitInBaseSet()))
                    && !BaseSetUnitTypeEnum.PERIOD.getCode().equals(baseSet.get(applyBillInfoEnum.getFieldAfterUnitInBaseSet())))
            ) {
                continue;
            }
            boolean existQuery = false;
            // 是否有相同的人在相同的时间
            for (Tuple<Long, Date> datum : data) {
                // The duplicate check is a linear scan using compareTo on the dates, so equal
                // times count as the same pair.
                if (!attFileBoId.equals(datum.item1) || queryDate.compareTo(datum.item2) != 0) {
                    continue;
                }
                existQuery = true;
                break;
            }
            if (!existQuery) {
                Tuple<Long, Date> periodData = new Tuple<>(attFileBoId, queryDate);
                // The list is shared across all entries and bills, which removes duplicates over
                // the whole context.
                data.add(periodData);
            }
        }
    }


    /**
     * 根据档案权限校验结果以及档案生效区间，得出归属日权限校验结果
     * <p>
     * 此流程必须在 matchAttFileAuth、matchDutyDate 之后
     *
     * @param billService 接口
     */
    protected static void matchDutyAuth(WtcAbstractApplyBillService billService) {
        // Needs both matchAttFileAuth, for the per-bill permission flag, and matchDutyDate, for
        // the belong dates.
        if (billService.getBillInfoContext().isHasMatchDutyAuth()) {
            return;
        }
        if (!billService.getBillInfoContext().isHasMatchAttFileAuth()) {
            billService.matchAttFileAuth();
        }
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        billService.getBillInfoContext().setHasMatchDutyAuth(true);
        billService.getBillInfoContext().setMatchDutyAuthService(billService);
        // 查询所有档案
        Set<Long> attFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId)
                .collect(Collectors.toSet());
        // No status is set here, unlike matchSuspendInfo, so archive rows of any status are
        // queried.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setSetBoIds(attFileBoIds);
        logger.info("WtcApplyBillMatchResultHelper.matchDutyAuth attFileQueryParam = {}", JSON.toJSONString(attFileQueryParam));
        List<DynamicObject> attFileDys = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        logger.info("WtcApplyBillMatchResultHelper.matchDutyAuth attFileDys.size = {}", attFileDys.size());
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            // 没有档案权限
            Boolean checkHaveAuth = billServiceResult.getCheckHaveAuth();
            // matchAttFileAuth set this flag on every bill, so unboxing it here finds a value.
            if (!checkHaveAuth) {
                // Without archive permission, every duty info of the bill fails, whatever its
                // dates.
                setFalseToDutyAuth(billServiceResult);
                continue;
            }
            // With permission, each duty info passes only when an archive row is in force on its
            // belong date.
            setDutyAuthToDutyInfo(billServiceResult, attFileDys);
        }

    }

    /**
     * Marks every duty info of every entry of the bill as failed.
     */
    private static void setFalseToDutyAuth(BillServiceResult billServiceResult) {
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
                dutyInfo.setDutyAuthCheckResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Checks each duty info against the archive rows of this bill's archive.
     */
    private static void setDutyAuthToDutyInfo(BillServiceResult billServiceResult, List<DynamicObject> attFileDys) {
        long attFileBoId = billServiceResult.getAttFileBoId();
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            // No row of the archive on the belong date gives false.
            for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
                // 归属日在档案生效区间内才有权限
                dutyInfo.setDutyAuthCheckResult(getSeqHisDyByDateForAttFile(attFileBoId, dutyInfo.getDutyDate(), attFileDys) != null);
            }
        }

    }

}

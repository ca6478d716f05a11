/*
 * Checks one or more apply bills before they are submitted. Each bill is a DynamicObject whose
 * entry rows sit in "entryentity", and the names of the entry fields come from an
 * ApplyBillCheckEnum. The constructor turns the bills into BillApplyServiceInitInfo objects and
 * wraps them in an anonymous WtcAbstractApplyBillAutoService, and every check then asks that
 * service for plans, rules, shifts, suspension and base sets. checkAll runs checkAttfile,
 * checkStartDateAndEndDate, checkBaseSet, checkChangeSet and checkBillRepeat in that order and
 * stops at the first failing BillResponse; most single checks collect messages for all failing
 * entries before they fail. Some checks write into the entries: checkRoster stores the own date,
 * which the overlap checks read later, and checkApplyTime stores the computed durations.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillAutoService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.BillExpandInfo;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 申请记录校验service
 */
public class BillCommonCheckerService {

    /**
     * Bill status codes that count as existing bills. The bus-trip query filters on them, and the
     * vacation query uses them to keep a loaded bill directly; filled once in the static block.
     */
    private static final Set<String> STATUS_LIST = new HashSet<>(16);
    private static final Log LOGGER = LogFactory.getLog(BillCommonCheckerService.class);
    /**
     * Instance field that formats every date shown in error messages with day precision, so times
     * of day never appear in a message.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Built in initContext from the converted bills and reused by every check that needs plan,
     * rule, shift, suspension or base-set data for an attendance file.
     */
    private WtcAbstractApplyBillAutoService billService;
    private ApplyBillCheckEnum checkEnum;
    private ApplyBillInfoEnum infoEnum;
    /**
     * The bills under check. With the single-object constructor this is a singletonList, so the
     * checks only read it and never add to it.
     */
    private List<DynamicObject> dyList;
    /**
     * Shared by all instances and created in the static block; only checkEverDateRage uses it, to
     * test a shift's date type and attribute against a base set.
     */
    private static IDateRangeService dateRangeService;
    static {
        STATUS_LIST.add("C");
        STATUS_LIST.add("B");
        STATUS_LIST.add("D");
        dateRangeService = new DateRangeServiceImpl();
    }

    /**
     * The enums must be assigned before initContext, because the conversion reads the field names
     * of the attendance file, dates, type and methods from checkEnum.
     */
    public BillCommonCheckerService(ApplyBillCheckEnum checkEnum, ApplyBillInfoEnum infoEnum, List<DynamicObject> dyList) {
        this.checkEnum = checkEnum;
        this.infoEnum = infoEnum;
        this.dyList = dyList;
        initContext();
    }

    /**
     * Same as the list constructor for a single bill; the singleton list lets every check loop
     * over dyList the same way.
     */
    public BillCommonCheckerService(ApplyBillCheckEnum checkEnum, ApplyBillInfoEnum infoEnum, DynamicObject dynamicObject) {
        this.checkEnum = checkEnum;
        this.infoEnum = infoEnum;
        this.dyList = Collections.singletonList(dynamicObject);
        initContext();
    }

    private void initContext() {
        // Converts all bills in dyList into init infos first, so the bill service is built once
        // with the full batch and not per check.
        List<BillApplyServiceInitInfo> list = transformDy2Info(dyList);
        BillInfoContext billInfoContext = new BillInfoContext(list);
        // The anonymous subclass only supplies the bill kind; it reads infoEnum from this instance
        // on each call, so the service and the checker always agree on whether the bills are
        // vacation or business trip bills.
        billService = new WtcAbstractApplyBillAutoService(billInfoContext) {
            @Override
            protected ApplyBillInfoEnum getApplyBillInfoEnum() {
                return BillCommonCheckerService.this.infoEnum;
            }
        };
    }

    /**
     * 按照方置的姿势转换一下
     * @param dyList dyList
     * @return List<BillApplyServiceInitInfo>
     */
    private List<BillApplyServiceInitInfo> transformDy2Info(List<DynamicObject> dyList) {
        // Keeps the order of dyList, one init info per bill.
        List<BillApplyServiceInitInfo> list = new ArrayList<>(dyList.size());
        for (DynamicObject dy : dyList) {
            BillApplyServiceInitInfo initInfo = transformOne(dy);
            list.add(initInfo);
        }
        return list;
    }

    private BillApplyServiceInitInfo transformOne(DynamicObject dy) {
        // The key of the converted bill is the bill's primary key, and the attendance file is read
        // as the id of the reference field that checkEnum names.
        Object pkValue = dy.getPkValue();
        long attfile = dy.getLong(checkEnum.getAttfile()+".id");
        // Entry rows are always read from "entryentity", for both bill kinds; only the field names
        // inside each row vary with checkEnum.
        List<BillApplyServiceEntryInitInfo> entryInitInfoList = transformEntryRow(dy.getDynamicObjectCollection("entryentity"));
        return new BillApplyServiceInitInfo(pkValue,attfile,entryInitInfoList);
    }

    /**
     * 根据具体的校验服务来设置具体的字段
     * @param dynamicObjectCollection dynamicObjectCollection
     * @return List<BillApplyServiceEntryInitInfo>
     */
    private List<BillApplyServiceEntryInitInfo> transformEntryRow(DynamicObjectCollection dynamicObjectCollection) {
        // One entry init info per row, in row order. Each holds the row id, start and end dates,
        // type id and an expand info with the start and end methods.
        List<BillApplyServiceEntryInitInfo> list = new ArrayList<>(dynamicObjectCollection.size());
        for (DynamicObject entry : dynamicObjectCollection) {
            Object entryId = entry.getPkValue();
            Date startDate = entry.getDate(checkEnum.getStartDate());
            Date endDate = entry.getDate(checkEnum.getEndDate());
            // The type is a reference field, so its id is read through the ".id" suffix; the same
            // pattern is used for the attendance file.
            long typeId = entry.getLong(checkEnum.getType() + ".id");
            String startMethod = entry.getString(checkEnum.getStartMethod());
            String endMethod = entry.getString(checkEnum.getEndMethod());
            BillApplyServiceEntryInitInfo billApplyServiceEntryInitInfo = new BillApplyServiceEntryInitInfo(entryId, startDate, endDate, typeId);
            //扩展字段 起始时间 01 02
            BillExpandInfo billExpandInfo = new BillExpandInfo(startMethod,endMethod);
            billApplyServiceEntryInitInfo.setExpandInfo(billExpandInfo);
            list.add(billApplyServiceEntryInitInfo);
        }
        return list;
    }

    /**
     * 校验所有规则
     *
     * @return BillResponse
     */
    public BillResponse checkAll() {
        //校验档案
        BillResponse billResponse = checkAttfile();
        // Each group returns as soon as it fails, so later checks only see bills that passed the
        // earlier ones. This order matters: checkBillRepeat reads the own date that checkRoster,
        // inside checkStartDateAndEndDate, writes into each entry.
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkStartDateAndEndDate();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkBaseSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //特有校验
        billResponse = checkChangeSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // The overlap check runs last because it queries existing bills and needs the own dates
        // set by the roster check.
        billResponse = checkBillRepeat();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    public BillResponse havePlan() {
        // For each bill, billService.getAllPlan lists every plan of its attendance file. A bill
        // with none adds one message that names the bill kind twice, and all bills are checked
        // before the result is returned.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            List<DynamicObject> allPlan = billService.getAllPlan(attfile);
            if (CollectionUtils.isEmpty(allPlan)) {
                String errorMsg = String.format(ResManager.loadKDString("未设置%1$s方案，无法申请%2$s。", "BillCommonCheckerService_0", "wtc-wtbs-business"), infoEnum.getDescription(), infoEnum.getDescription());
                msg.add(errorMsg);
                success = false;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    public BillResponse checkStartDateAndEndDate() {
        //各起始时间、提单日期等的校验
        BillResponse billResponse = checkAttfileBoBsed();
        // The order of the date checks is file version, history permission, roster, frozen ranges,
        // suspension and daily plan. The roster check also stores each entry's own date, so it
        // must run before anything that reads that field.
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //历史权限校验
        billResponse = checkAttfileHisAuth();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //排班校验
        billResponse = checkRoster();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //判断是否在冻结记录之中
        billResponse = checkFrozenScope();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkNotInSuspend();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //申请的单据在起始日期到结束日期之中是否有方案
        billResponse = checkEverDayHasPlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    public BillResponse checkBaseSet() {
        //申请的单据在起始日期到结束日期之中是否有规则
        BillResponse billResponse = checkEverDayHasRule();
        // The base-set checks run in order: daily rule, allowed date range, advance or late
        // filing, and minimum duration. checkApplyTime runs last and writes the computed durations
        // into the entries.
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkEverDateRage();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //校验提前或补提
        billResponse = checkAdviceAndAfter();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //检查是否小于申请最小时间
        billResponse = checkApplyTime();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    /**
     * 检查档案
     *
     * @return BillResponse
     */
    public BillResponse checkAttfile() {
        // Only the plan check belongs to this step; it returns havePlan's messages unchanged.
        BillResponse billResponse = havePlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    /**
     * 校验单据之间是否存在重叠
     *
     * @return BillResponse
     */
    public BillResponse checkBillRepeat() {
        // The bill numbers are collected only for the start log line.
        List<String> billNoList = dyList.stream().map(dy -> dy.getString("billno")).collect(Collectors.toList());
        long startTime = System.currentTimeMillis();
        LOGGER.info(ResManager.loadKDString("单据重叠校验开始， dysList:{}, startTime:{}", "BillCommonCheckerService_1", "wtc-wtbs-business"), billNoList, startTime);
        // Overlaps inside the submitted batch are checked first; existing bills are queried only
        // when the batch itself has none, which avoids database queries for a batch that already
        // fails.
        BillResponse billResponse = checkStaginBillRepeat();
        if (billResponse.isSuccess()) {
            billResponse = checkHisBillRepeat();
        }
        LOGGER.info(ResManager.loadKDString("单据重叠校验结束，endTime:{}, usingTime:{}", "BillCommonCheckerService_2", "wtc-wtbs-business"), System.currentTimeMillis(), System.currentTimeMillis() - startTime);
        return billResponse;
    }

    /**
     * 检查暂存中的单据是否与申请的单据时间范围重叠
     * @return BillResponse
     */
    private BillResponse checkStaginBillRepeat() {
        //校验自己之间的单据是否重叠
        Map<Long, List<DynamicObject>> dyListPersonIdMap = dyList.stream().collect(Collectors.groupingBy(dyn -> dyn.getLong("personid.id")));
        // Entries are compared only within the same person, so bills are grouped by personid.id
        // and the entries of all of that person's bills are pooled. For example, two bills of one
        // person with one entry each give a pool of two entries.
        for (Map.Entry<Long, List<DynamicObject>> entry : dyListPersonIdMap.entrySet()) {
            Long personId = entry.getKey();
            List<DynamicObject> dynamicObjects = entry.getValue();
            // A fresh list, so the in-place sort inside docheckRepeat reorders only this pool and
            // not the bills' own entry collections.
            List<DynamicObject> entityCollection = new ArrayList<>(10);
            dynamicObjects.forEach(dynamicObject -> entityCollection.addAll(dynamicObject.getDynamicObjectCollection("entryentity")));
            BillResponse billResponse = docheckRepeat(entityCollection, personId);
            if (!billResponse.isSuccess()) {
                List<String> msgList = new ArrayList<>(10);
                // The message lists the numbers of every bill in dyList, joined with 、, and the
                // first person whose pool overlaps ends the check.
                Set<String> billNos = dyList.stream().map(dy -> dy.getString("billno")).collect(Collectors.toSet());
                String billNoStr = billNos.stream().collect(Collectors.joining("、"));
                String errorMsg = ResManager.loadKDString("单据%s之间的申请时段存在重叠，请调整后提交。", "BillCommonCheckerService_3", "wtc-wtbs-business", billNoStr);
                msgList.add(errorMsg);
                return BillResponse.error(null, msgList);
            }
        }
        return BillResponse.success();
    }

    /**
     * 检查已有单据是否和即将申请的单据时间范围重叠
     * @return BillResponse
     */
    private BillResponse checkHisBillRepeat() {
        // Each entry of each bill is matched against existing bills of the same person. The first
        // existing bill that overlaps returns an error naming that bill's number.
        for (DynamicObject billDyn : dyList) {
            long personId = billDyn.getLong("personid.id");
            //跟已有单据是否重叠 需要查历史
            DynamicObjectCollection dynamicObjectCollection = billDyn.getDynamicObjectCollection("entryentity");
            for (DynamicObject entity : dynamicObjectCollection) {
                String emtityStartMethod = entity.getString(checkEnum.getStartMethod());
                Date ownDate = entity.getDate(checkEnum.getOwndate());
                // For a CUSTOM start method both ends of the query window are the own date stored
                // by checkRoster; otherwise the entry's start and end fields are used.
                Date startDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, emtityStartMethod) ? ownDate : entity.getDate(checkEnum.getStartDate());
                Date endDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, emtityStartMethod) ? ownDate : entity.getDate(checkEnum.getEndDate());
                List<DynamicObject> hisBills;
                // ABS bills are matched against vacation bills; any other bill kind is matched
                // against business trip bills.
                if (ApplyBillInfoEnum.ABS == infoEnum) {
                    hisBills = queryHisBillForVa(billDyn, startDate, endDate, ownDate);
                } else {
                    hisBills = queryHisBillForBustrip(billDyn, checkEnum, startDate, endDate, ownDate);
                }
                for (DynamicObject hisBill : hisBills) {
                    String billNo = hisBill.getString("billno");
                    List<DynamicObject> hisBillentities = hisBill.getDynamicObjectCollection("entryentity");
                    // The current entry is appended to the loaded bill's entry collection in
                    // memory, and docheckRepeat then sorts that collection in place. The existing
                    // entries and the new one are checked together as one sorted sequence.
                    hisBillentities.add(entity);
                    //放在一起排序 合并校验
                    BillResponse billResponse = docheckRepeat(hisBillentities, personId);
                    if (!billResponse.isSuccess()) {
                        String errMsg = String.format(ResManager.loadKDString("与现有单据%1$s时段重叠，无法申请该时段%2$s。", "BillCommonCheckerService_4", "wtc-wtbs-business"), billNo, infoEnum.getDescription());
                        List<String> msgList = new ArrayList<>(2);
                        msgList.add(errMsg);
                        return BillResponse.error(null, msgList);
                    }
                }
            }
        }
        return BillResponse.success();
    }

    /**
     * 查询该员工申请时段与已有出差申请单重叠的单据
     * @param billDyn 当前申请单据
     * @param checkEnum 常量类
     * @param startDate 申请起始日期
     * @param endDate 申请结束日期
     * @param ownDate 自选时段的日期
     */
    private List<DynamicObject> queryHisBillForBustrip(DynamicObject billDyn, ApplyBillCheckEnum checkEnum, Date startDate, Date endDate, Date ownDate) {
        // The bill itself and the bill stored in its "parent" field are excluded, so a bill never
        // collides with itself or with that related bill.
        List<Long> excludeIds = new ArrayList<>(4); //排除本单，及和本单同一提单申请的单据
        excludeIds.add(billDyn.getLong("id"));
        excludeIds.add(billDyn.getLong("parent"));
        long personId = billDyn.getLong("personid.id");

        // 查出员工所有申请时间与本次申请时间有交集的出差申请单
        QFilter qFilter = new QFilter("personid.id", "=", personId)
                .and("billstatus", "in", STATUS_LIST)
                .and("isnewbill", "=", true)
                .and("isnottrip", "=", false)
                .and("id", "not in", excludeIds);
        // Interval intersection with inclusive ends. For example, an existing entry from the 1st
        // to the 3rd and a request from the 3rd to the 5th match, since 1st ≤ 5th and 3rd ≥ 3rd.
        QFilter timeFilter = new QFilter("entryentity.startdate", "<=", endDate).and("entryentity.enddate", ">=", startDate);
        // ownDate is only set for entries that checkRoster filled. When it is present, the time
        // filter is widened with an OR on an equal own date, so a custom-time entry on the same
        // day is also found.
        if (ownDate != null) {
            timeFilter.or("entryentity.owndate", "=", ownDate);
        }
        qFilter.and(timeFilter);
        QFilter[] qFilters = new QFilter[]{qFilter};
        // The filter is on entry fields, so a bill matches when any of its entries does, and the
        // whole bill with all its entries is loaded and compared later.
        HRBaseServiceHelper billServiceHelper = new HRBaseServiceHelper("wtam_busitripbill");
        DynamicObject[] bustripApplyBills = billServiceHelper.loadDynamicObjectArray(qFilters);
        return Arrays.asList(bustripApplyBills);
    }

    /**
     * 查询该员工申请时段与已有请假申请单重叠的单据
     * @param billDyn 当前申请单据
     * @param startDate 申请起始日期
     * @param endDate 申请结束日期
     * @param ownDate 自选时段的日期
     * @return 重叠的请假申请单
     */
    private static List<DynamicObject> queryHisBillForVa(DynamicObject billDyn, Date startDate, Date endDate, Date ownDate) {
        // 查出员工所有同期已有的请假申请单
        List<Long> excludeIds = new ArrayList<>(4); // 排除本单，及和本单同一提单申请的单据
        // Unlike the business trip query, the related bill to exclude is read from "parentid".
        excludeIds.add(billDyn.getLong("id"));
        excludeIds.add(billDyn.getLong("parentid"));
        long personId = billDyn.getLong("personid.id");
        // No status filter is applied in the query; the status is checked after loading, because
        // bills outside STATUS_LIST may still point to a parent that must be compared.
        QFilter qFilter = new QFilter("personid.id", "=", personId)
                .and("ishavechange", "=", Boolean.FALSE)
                .and("isnotleave", "=", Boolean.FALSE)
                .and("id", "not in", excludeIds);
        // The vacation entry dates are read from the fixed field names entrystartdate and
        // entryenddate, not from checkEnum.
        QFilter timeFilter = new QFilter("entryentity.entrystartdate", "<=", endDate).and("entryentity.entryenddate", ">=", startDate);
        if(ownDate != null) {
            timeFilter.or("entryentity.owndate", "=", ownDate);
        }
        qFilter.and(timeFilter);
        QFilter[] qFilters = new QFilter[]{qFilter};
        HRBaseServiceHelper billServiceHelper = new HRBaseServiceHelper("wtabm_vaapply");
        DynamicObject[] vaApplyBills = billServiceHelper.loadDynamicObjectArray(qFilters);
        // 再筛选拔提交状态的单据
        List<DynamicObject> resultBills = new ArrayList<>(vaApplyBills.length);
        // 筛选已提交的单据
        List<Long> parentIds = new ArrayList<>(10);
        for (DynamicObject vaApplyBill : vaApplyBills) {
            String billStatus = vaApplyBill.getString("billstatus");
            long parentId = vaApplyBill.getLong("parentid");
            // Bills whose status is in STATUS_LIST are returned directly. Otherwise a non-zero
            // parentid is collected, and the parent bill is loaded by id below. Parents are added
            // without any status or time filter, except the bills excluded above.
            if(STATUS_LIST.contains(billStatus)) {
                // 普通单据 暂存 已提交 直接筛选出来
                resultBills.add(vaApplyBill);
            }else if(parentId != 0 && !excludeIds.contains(parentId)){
                // 同时也要筛选出关联单据的关联单据
                parentIds.add(parentId);
            }
        }

        // 根据parentIds查询父单据 加入结果集
        DynamicObject[] dynamicObjects = billServiceHelper.loadDynamicObjectArray(parentIds.toArray());
        // The parents are loaded by primary key and appended after the directly matched bills;
        // with no collected parent ids only the direct matches are returned.
        resultBills.addAll(Arrays.asList(dynamicObjects));

        return resultBills;
    }

    /**
     * 检查单据之间是否重叠
     * @param entityCollection entityCollection
     * @return BillResponse
     */
    private BillResponse docheckRepeat(List<DynamicObject> entityCollection, long personId) {
        // Sorts the list in place by the start date field. On an equal start, the start method
        // strings decide the order through StringUtils.compare, which puts null first. The sort
        // uses the start field even for CUSTOM rows, whose effective start is the own date.
        entityCollection.sort((entity1, entity2) -> {
            if (entity1.getDate(checkEnum.getStartDate()).compareTo(entity2.getDate(checkEnum.getStartDate())) == 0) {
                return StringUtils.compare(entity1.getString(checkEnum.getStartMethod()), entity2.getString(checkEnum.getStartMethod()));
            } else {
                return entity1.getDate(checkEnum.getStartDate()).compareTo(entity2.getDate(checkEnum.getStartDate()));
            }
        });
        // Every entry is compared with the ones after it in sorted order; an inner break moves on
        // to the next entry. Lists with zero or one entry skip the loop and pass.
        for (int xindex = 0; xindex < entityCollection.size() - 1; xindex++) {
            DynamicObject entity = entityCollection.get(xindex);
            String startMethod = entity.getString(checkEnum.getStartMethod());
            String endMethod = entity.getString(checkEnum.getEndMethod());
            // The effective range of a CUSTOM row is its own date at both ends; other rows use
            // their start and end fields.
            Date startOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ? entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getStartDate());
            Date endOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ? entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getEndDate());
            for (int yindex = xindex + 1; yindex < entityCollection.size(); yindex++) {
                DynamicObject nextDyn = entityCollection.get(yindex);
                String nextStartMethod = nextDyn.getString(checkEnum.getStartMethod());
                Date nextStartOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod) ? nextDyn.getDate(checkEnum.getOwndate()) : nextDyn.getDate(checkEnum.getStartDate());
                // The earlier entry ends before this one starts, so it does not collide with this
                // one.
                if (endOwnDate.before(nextStartOwnDate)) {
                    break;
                } else if (endOwnDate.after(nextStartOwnDate)) {
                    return BillResponse.error(nextDyn, null);
                } else {
                    // The two ranges touch at the same instant. If either start method is the
                    // whole-day value, the touch counts as an overlap.
                    if (StringUtils.equalsAny(WtcTimeRangeBtnTypeEnum.DAY.value, startMethod, nextStartMethod)) {
                        return BillResponse.error(nextDyn, null);
                    }
                    // An entry ending in the first half of the day fits a next entry that starts
                    // with the second half. A CUSTOM next entry fits only when its start time is
                    // after the middle time of that day's shift; for example, with a middle time
                    // of 12:00 a start at 13:30 passes and a start at 11:00 fails.
                    if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, endMethod)) {
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, nextStartMethod)) {
                            // 上半天接下半天，不重叠
                            continue;
                        } else if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                            // A failed middle-time lookup falls through to the error below, so a
                            // day without a usable shift counts as an overlap.
                            BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                            if (middleDateResp.isSuccess()) {
                                Date middleDate = (Date) middleDateResp.getData();
                                if (nextDyn.getDate(checkEnum.getStartDate()).after(middleDate)) {
                                    continue;
                                }
                            }
                        }
                        return BillResponse.error(nextDyn, null);
                    } else if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, endMethod)) {
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, startMethod) && DateUtils.isSameDay(startOwnDate, endOwnDate)
                                && StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                            BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                            if (middleDateResp.isSuccess()) {
                                Date middleDate = (Date) middleDateResp.getData();
                                if (!nextDyn.getDate(checkEnum.getEndDate()).after(middleDate)) {
                                    continue;
                                }
                            }
                        }
                        return BillResponse.error(nextDyn, null);
                    } else {
                        // For other end methods, the raw end and start fields decide: an end
                        // strictly after the next start is an overlap, and an equal instant is
                        // allowed.
                        if (entity.getDate(checkEnum.getEndDate()).after(nextDyn.getDate(checkEnum.getStartDate()))) {
                            return BillResponse.error(nextDyn, null);
                        }
                    }
                }

            }
        }
        // Success means no pair of entries collided under the rules above.
        return BillResponse.success();
    }

    /**
     * Looks up the person's duty shifts for the one given day, finds the roster row on that same
     * calendar day and returns its shift's middle time as data. It fails when no such row exists,
     * when the shift detail is missing, or when the shift is off and flagged as off non-plan.
     */
    private BillResponse getMiddleDate(long personId, Date ownDate) {
        DutyShiftResponse dutyShiftResponse = EvaluationServiceHelper.getDutyShifts(Lists.newArrayList(personId), ownDate, ownDate);
        List<DutyShift> dutyShifts = dutyShiftResponse.getDutyShiftMap().get(personId);
        Map<Long, Shift> shiftDetailMap = dutyShiftResponse.getShiftDetailMap();
        for (DutyShift dutyShift : dutyShifts) {
            if (DateUtils.isSameDay(dutyShift.getRosterDate(), ownDate)) {
                Shift shift = shiftDetailMap.get(dutyShift.getShiftId());
                // Passes unless the shift is both off and off non-plan, so an off shift without
                // that flag still supplies a middle time.
                if (shift != null && (!shift.isOff() || !shift.getOffNonPlan())) {
                    ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();
                    int middlepoint = shiftMiddleRule.getMiddlepoint();
                    RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();
                    Date refMiddleDate = ownDate;
                    // A middle rule that refers to the next day puts the middle time on the
                    // following calendar day, as for a night shift.
                    if (RefDateType.NEXTDAY == middleRefDate) {
                        refMiddleDate = DateUtils.addDays(ownDate, 1);
                    }
                    // The middle time is derived from the reference day and the rule's middle
                    // point through WTCDateUtils.getDate.
                    Date middleDate = WTCDateUtils.getDate(refMiddleDate, middlepoint);
                    return BillResponse.success(middleDate);
                } else {
                    return BillResponse.error(null, null);
                }
            }
        }
        return BillResponse.error(null, null);
    }

    /**
     * 校验申请单时长是否小于申请最小时间
     *
     * @return BillResponse
     */
    public BillResponse checkApplyTime() {
        // For each entry, BillCommonCheckHelper computes the duration. The duration is written
        // into the entry before any comparison, so entries carry the new values even when the
        // check fails, and all entries are checked before returning.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attfile, infoEnum, checkEnum, entry);
                BillApplyTimeResult timeResult = billCommonCheckHelper.generateApplyTime();
                //设置时长
                setCustomEntry(entry, timeResult);

                // Copies of the entry dates are passed to billService, so the entry's own Date
                // objects are not handed out.
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                BigDecimal applyTime = timeResult.getTimeByUnit();
                // Base sets are looked up per day over the range, and only the first value of the
                // map is used for the minimum duration and its unit.
                Map<Date, DynamicObject> baseSetDyMap = billService.getBaseSetDy(attfile, startDate, endDate, type);
                //第一个基础设置 单据号相同 不重要
                DynamicObject baseSetDy = baseSetDyMap.entrySet().iterator().next().getValue();
                //最小申请时间
                BigDecimal minApplyTime = baseSetDy.getBigDecimal(checkEnum.getApplyBillBaseSetEnum().getMinApplyTime());
                //最小申请时间单位
                String unit = baseSetDy.getString(checkEnum.getApplyBillBaseSetEnum().getUnit());
                // A zero duration is always an error. The minimum test below can add a second
                // message for the same entry; for example, a duration of 0 against a minimum of
                // 0.5 gives both messages.
                if (applyTime.compareTo(BigDecimal.ZERO) == 0) {
                    String errorMsg = ResManager.loadKDString("申请时长不能为0。", "BillCommonCheckerService_5", "wtc-wtbs-business");
                    msg.add(errorMsg);
                    success = false;
                }
                // Compared with compareTo, so scale does not matter: 1.0 and 1.00 count as equal
                // and pass a minimum of 1.
                if (applyTime.compareTo(minApplyTime) < 0) {
                    String timeWithUnit;
                    // Unit "A" selects the day wording of the message, and any other value selects
                    // the hour wording.
                    if (StringUtils.equals(unit, "A")) {
                        //按天
                        timeWithUnit = String.format(ResManager.loadKDString("%s天", "BillCommonCheckerService_6", "wtc-wtbs-business"), minApplyTime);
                    } else {
                        timeWithUnit = String.format(ResManager.loadKDString("%s小时", "BillCommonCheckerService_7", "wtc-wtbs-business"), minApplyTime);
                    }
                    String errorMsg = String.format(ResManager.loadKDString("最小%1$s时长需大于等于%2$s。", "BillCommonCheckerService_8", "wtc-wtbs-business"), infoEnum.getDescription(), timeWithUnit);
                    msg.add(errorMsg);
                    success = false;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * Writes the helper's results back into the entry. Business trip bills get the duration, other
     * duration and unit through checkEnum names; vacation bills get fixed day and hour fields plus
     * the unit. Other bill kinds are left unchanged.
     */
    private void setCustomEntry(DynamicObject entry, BillApplyTimeResult timeResult) {
        if (infoEnum == ApplyBillInfoEnum.BUSITRIP) {
            entry.set(checkEnum.getApplyTime(), timeResult.getTimeByUnit());
            // 其他时长及单位
            entry.set(checkEnum.getOtherTime(), timeResult.getOtherTime());
            entry.set(checkEnum.getUnit(), timeResult.getUnit());
        } else if (infoEnum == ApplyBillInfoEnum.ABS) {
            entry.set("entryvatimeday", timeResult.getValDay());
            entry.set("entryvatimehour", timeResult.getValHour());
            entry.set(checkEnum.getUnit(), timeResult.getUnit());
        }
    }

    /**
     * 校验历史版本、在职状态
     *
     * @return BillResponse
     */
    public BillResponse checkAttfileBoBsed() {
        // For each entry, the current version of the attendance file is queried, and a start
        // earlier than that version's firstbsed adds a message. When no current version is found
        // the entry is not checked, and the end date appears only in the message.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                //移除离职员工、获取员工最近版本
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
                attFileQueryParam.setBoId(attfile);
                attFileQueryParam.setBeCurrent(Boolean.TRUE);
                List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    //若存在当前版本，则校验开始时间，在当前版本时间范围内
                    Date firstBsed = dynamicObjects.get(0).getDate("firstbsed");
                    if (startDate.compareTo(firstBsed) < 0) {
                        String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s不在所选档案版本的时间范围，请重新选择。", "BillCommonCheckerService_9", "wtc-wtbs-business"), simpleDateFormat.format(startDate), simpleDateFormat.format(endDate));
                        msg.add(errorMsg);
                        success = false;
                    }
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * @return
     * @description:判断是否在冻结记录之中
     */
    public BillResponse checkFrozenScope() {
        // attfileids grows across bills, so the frozen-range service is called for each entry with
        // the files collected so far, which always include the current bill's file.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        List<Long> attfileids = new ArrayList<>(4);
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            attfileids.add(attfile);
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                // The result maps a file id to frozen ranges, each stored as start date to end
                // date. A null result or no ranges for the file means the entry is not frozen.
                Map<Long, Map<Date, Date>> frozenScopeMap = (Map<Long, Map<Date, Date>>) WTCServiceHelper.invokeBizService("wtc", "wtte", "IwtteInfoService", "queryFrozenScopeByFileBoIds", attfileids);
                Map<Date, Date> dateDateMap = frozenScopeMap != null ? frozenScopeMap.get(attfile) : null;
                if (dateDateMap != null) {
                    Set<Map.Entry<Date, Date>> entries = dateDateMap.entrySet();
                    for (Map.Entry<Date, Date> item : entries) {
                        Date start = item.getKey();
                        Date end = item.getValue();
                        // Each frozen range that overlaps the entry adds its own message, so one
                        // entry can add several.
                        if (rangesOverlap(start, end, startDate, endDate)) {
                            String sFormat = simpleDateFormat.format(start);
                            String eFormat = simpleDateFormat.format(end);
                            String failMsg = String.format(ResManager.loadResFormat(ResManager.loadKDString("此提单日期已冻结，在 %1$s至%2$s 内不可申请%3$s单。", "BillCommonCheckerService_10", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business"), sFormat, eFormat, infoEnum.getDescription());
                            msg.add(failMsg);
                            success = false;
                        }
                    }
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验是否有排班
     *
     * @return BillResponse
     */
    public BillResponse checkRoster() {
        // For each entry, billService.getDutyDate supplies the duty days and an error kind. On
        // success the first duty day is stored as the entry's own date, which the overlap checks
        // read later. The shifts of the first and last days are then required.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date ownDate = null;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                // Copies of the entry dates are passed, and the same copies are reused for the
                // shift lookup below.
                Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDate = billService.getDutyDate(attfile, startDate, endDate);
                List<Date> dateList = dutyDate.item1;
                ApplyBillDutyDateErrorEnum errorEnum = dutyDate.item2;
                if (ApplyBillDutyDateErrorEnum.NOSHIFT == errorEnum) {
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", simpleDateFormat.format(startDate));
                    msg.add(failMsg);
                    success = false;
                    // No shift or a custom range crossing shifts ends the checks for this entry;
                    // its own date is not set.
                    continue;
                } else if (ApplyBillDutyDateErrorEnum.CROSSSHIFT == errorEnum) {
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("自选时段不允许跨班次提%s单。", "BillCommonCheckerService_12", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", infoEnum.getDescription());
                    msg.add(failMsg);
                    success = false;
                    continue;
                } else {
                    // The first returned duty day is the owning day; the entry field is
                    // overwritten on every run.
                    ownDate = dateList.get(0);
                    entry.set(checkEnum.getOwndate(), ownDate);
                }
                //起始结束日期的排班校验
                Map<Date, Shift> shiftMap = billService.getShift(attfile, startDate, endDate);
                // The shift map's days are sorted so the earliest and latest days of the range can
                // be tested.
                List<Date> collect = shiftMap.entrySet().stream().map(e -> e.getKey()).sorted().collect(Collectors.toList());
                Date startOwnDate = collect.get(0);
                Date endOwnDate = collect.get(collect.size() - 1);
                if (Objects.isNull(shiftMap.get(startOwnDate)) || Objects.isNull(shiftMap.get(endOwnDate))) {
                    // A missing shift on both the first and the last day gives one message naming
                    // both days; otherwise only the missing side is named. For example, a missing
                    // shift only on the last day names just that day.
                    if (Objects.isNull(shiftMap.get(startOwnDate)) && Objects.isNull(shiftMap.get(endOwnDate))) {
                        String failMsg = String.format(ResManager.loadKDString("%1$s,%2$s未设置排班，无法申请。", "BillCommonCheckerService_13", "wtc-wtbs-business"), simpleDateFormat.format(startOwnDate), simpleDateFormat.format(endOwnDate));
                        msg.add(failMsg);
                    } else if (Objects.isNull(shiftMap.get(startOwnDate))) {
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", simpleDateFormat.format(startOwnDate));
                        msg.add(failMsg);
                    } else {
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", simpleDateFormat.format(endOwnDate));
                        msg.add(failMsg);
                    }
                    success = false;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * Any null bound means no overlap. Shared end points do not overlap: a range from the 1st to
     * the 5th and one from the 5th to the 8th return false, while one from the 3rd to the 6th and
     * one from the 1st to the 4th return true, because 3rd is before 4th.
     */
    private static boolean rangesOverlap(Date aBegin, Date aEnd, Date bBegin, Date bEnd) {
        // 1、参数未设置
        if (aBegin == null || aEnd == null || bBegin == null || bEnd == null) {
            return false;
        }
        // 两个时间段相交时返回true
        if (!aBegin.after(bBegin)) {
            return aEnd.after(bBegin);
        } else {
            return aBegin.before(bEnd);
        }
    }

    /**
     * 校验选的时间是否停止考勤
     *
     * @return BillResponse
     */
    public BillResponse checkNotInSuspend() {
        // billService.verifyNotInSuspend maps each day of the entry range to whether attendance is
        // still active. Any false value adds one message covering the suspended days, and all
        // entries are checked before returning.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                Map<Date, Boolean> dateBooleanMap = billService.verifyNotInSuspend(attfile, startDate, endDate);
                if (dateBooleanMap.containsValue(Boolean.FALSE)) {
                    List<Date> suspendedDays = getSuspendedDays(dateBooleanMap);
                    // The first and last suspended days follow the map's iteration order. Equal
                    // days give the single-day wording, and different days give the range wording.
                    Date firstSuspendedDay = suspendedDays.get(0);
                    Date lastSuspendedDay = suspendedDays.get(suspendedDays.size() - 1);
                    if (firstSuspendedDay.compareTo(lastSuspendedDay) == 0) {
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s已停止考勤，无法申请。", "BillCommonCheckerService_14", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", simpleDateFormat.format(lastSuspendedDay));
                        msg.add(failMsg);
                    } else {
                        String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s已停止考勤，无法申请。", "BillCommonCheckerService_15", "wtc-wtbs-business"), simpleDateFormat.format(firstSuspendedDay), simpleDateFormat.format(lastSuspendedDay));
                        msg.add(failMsg);
                    }
                    success = false;
                }
            }
        }

        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 申请的单据在起始日期到结束日期之中是否有方案
     *
     * @return BillResponse
     */
    public BillResponse checkEverDayHasPlan() {
        // billService.getPlanDy maps each day to its plan, and a null value marks a day without
        // one. Those days are gathered with getNonRuleDays, and a single day or a range is
        // reported per entry.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                Map<Date, DynamicObject> planDy = billService.getPlanDy(attfile, startDate, endDate);
                if (planDy.containsValue(null)) {
                    List<Date> nonPlanDayList = getNonRuleDays(planDy);
                    Date startNonPlanDay = nonPlanDayList.get(0);
                    Date endNonPlanDay = nonPlanDayList.get(nonPlanDayList.size() - 1);
                    if (startNonPlanDay.compareTo(endNonPlanDay) == 0) {
                        String failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s方案，无法申请。", "BillCommonCheckerService_16", "wtc-wtbs-business"), simpleDateFormat.format(startNonPlanDay), infoEnum.getDescription());
                        msg.add(failMsg);
                    } else {
                        String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s方案，无法申请。", "BillCommonCheckerService_17", "wtc-wtbs-business"), simpleDateFormat.format(startNonPlanDay), simpleDateFormat.format(endNonPlanDay), infoEnum.getDescription());
                        msg.add(failMsg);
                    }
                    success = false;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 申请的单据在起始日期到结束日期之中是否有规则
     *
     * @return BillResponse
     */
    public BillResponse checkEverDayHasRule() {
        // Same shape as the daily plan check, but getRuleDy also takes the entry type, so a rule
        // must exist for that type on every day of the range.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                Map<Date, DynamicObject> ruleDy = billService.getRuleDy(attfile, startDate, endDate, type);
                if (ruleDy.containsValue(null)) {
                    List<Date> nonRuleDayList = getNonRuleDays(ruleDy);
                    Date startNonRuleDay = nonRuleDayList.get(0);
                    Date endNonRuleDay = nonRuleDayList.get(nonRuleDayList.size() - 1);
                    if (startNonRuleDay.compareTo(endNonRuleDay) == 0) {
                        String failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s规则，无法申请。", "BillCommonCheckerService_18", "wtc-wtbs-business"), simpleDateFormat.format(startNonRuleDay), infoEnum.getDescription());
                        msg.add(failMsg);
                    } else {
                        String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s规则，无法申请。", "BillCommonCheckerService_19", "wtc-wtbs-business"), simpleDateFormat.format(startNonRuleDay), simpleDateFormat.format(endNonRuleDay), infoEnum.getDescription());
                        msg.add(failMsg);
                    }
                    success = false;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 申请的日期是否可申请
     *
     * @return BillResponse
     */
    public BillResponse checkEverDateRage() {
        // For each entry, the base sets and duty shifts of its start and end days are found. The
        // shift's date type id and date attribute code are then checked against the base set
        // through dateRangeService, and the base set's begin and end settings decide whether a
        // mismatch is reported.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                String startMetohd = entry.getString(checkEnum.getStartMethod());
                DynamicObject startDy;
                DynamicObject endDy;
                DutyShift startShift;
                DutyShift endShift;
                // For start methods "0", "1" and "2" the start and end days are looked up by their
                // exact Date keys; Date.equals compares milliseconds, so the keys must match the
                // entry's timestamps. Other methods take the first map value for both ends.
                if (StringUtils.equalsAny(startMetohd, "0", "1", "2")) {
                    Map<Date, DynamicObject> baseSetMap = billService.getBaseSetDy(attfile, startDate, endDate, type);
                    startDy = baseSetMap.get(startDate);
                    endDy = baseSetMap.get(endDate);
                    startShift = billService.getDutyShift(attfile, startDate, endDate).get(startDate);
                    endShift = billService.getDutyShift(attfile, startDate, endDate).get(endDate);
                } else {
                    Map<Date, DynamicObject> baseSetMap = billService.getBaseSetDy(attfile, startDate, endDate, type);
                    startDy = baseSetMap.entrySet().iterator().next().getValue();
                    endDy = startDy;
                    startShift = billService.getDutyShift(attfile, startDate, endDate).entrySet().iterator().next().getValue();
                    endShift = billService.getDutyShift(attfile, startDate, endDate).entrySet().iterator().next().getValue();
                }
                String auditbegindate = startDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditbegindate());
                String auditenddate = endDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditenddate());
                // A shift without a date type model passes a null type id to the range check.
                Long startShiftDateType = startShift.getDateTypeModel() == null ? null : startShift.getDateTypeModel().getId();
                Long endShiftDateType = endShift.getDateTypeModel() == null ? null : endShift.getDateTypeModel().getId();
                Boolean startIsSatisfyDateRange = dateRangeService.isSatisfyDateRange(startShiftDateType, startShift.getDateAttribute().getCode(),
                        infoEnum.getBaseSetEntityNumber(), (Long) startDy.getPkValue());
                Boolean endIsSatisfyDateRange = dateRangeService.isSatisfyDateRange(endShiftDateType, endShift.getDateAttribute().getCode(),
                        infoEnum.getBaseSetEntityNumber(), (Long) endDy.getPkValue());
                //假如startIsSatisfyDateRange为false，并且auditbegindate为可申请，那么就需要抛出校验信息
                switch (auditbegindate) {
                    case "A": { //可申请
                        if (!startIsSatisfyDateRange) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("开始时间不在该%1$s类型的日期范围中，不可以申请%2$s。", "BillCommonCheckerService_20", "wtc-wtbs-business"), infoEnum.getDescription(), infoEnum.getDescription());
                            msg.add(failMsg);
                        }
                        break;
                    }
                    case "B": { //不可申请
                        if (!startIsSatisfyDateRange) {
                            success = false;
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("开始时间不在该%s类型的日期范围中。", "BillCommonCheckerService_21", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", infoEnum.getDescription());
                            msg.add(failMsg);
                        }
                        break;
                    }
                    case "C": { //禁用时不进行控制

                        break;
                    }
                    default:
                        break;
                }
                // The end day is handled the same way with the end setting, so one entry can add
                // both a start and an end message.
                switch (auditenddate) {
                    case "A": { //可申请
                        if (!endIsSatisfyDateRange) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("结束时间不在该%1$s类型的日期范围中，不可以申请%2$s。", "BillCommonCheckerService_22", "wtc-wtbs-business"), infoEnum.getDescription(), infoEnum.getDescription());
                            msg.add(failMsg);
                        }
                        break;
                    }
                    case "B": { //不可申请
                        if (!endIsSatisfyDateRange) {
                            success = false;
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("结束时间不在该%s类型的日期范围中。", "BillCommonCheckerService_23", "wtc-wtbs-business"), "VaBaseSetCheckService_10", "wtc-wtbs-business", infoEnum.getDescription());
                            msg.add(failMsg);
                        }
                        break;
                    }
                    case "C": { //禁用时不进行控制

                        break;
                    }
                    default:
                        break;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 获取规则为null的日期
     *
     * @param ruleDy key:日期 Value：规则
     * @return List<Date>
     */
    private static List<Date> getNonRuleDays(Map<Date, DynamicObject> ruleDy) {
        // Collects the days whose value is null, in the map's iteration order. It serves both the
        // plan and the rule checks; an empty result means every day has a value.
        List<Date> list = new ArrayList<>(4);
        Iterator<Map.Entry<Date, DynamicObject>> iterator = ruleDy.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, DynamicObject> next = iterator.next();
            if (Objects.isNull(next.getValue())) {
                list.add(next.getKey());
            }
        }
        return list;
    }

    /**
     * 获取NotInSuspend为false的日期
     *
     * @param dateBooleanMap key:日期 Value：NotInSuspend
     * @return List<Date>
     */
    private static List<Date> getSuspendedDays(Map<Date, Boolean> dateBooleanMap) {
        // Collects the days marked false, meaning attendance is suspended, in the map's iteration
        // order.
        List<Date> list = new ArrayList<>(4);
        Iterator<Map.Entry<Date, Boolean>> iterator = dateBooleanMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, Boolean> next = iterator.next();
            if (!next.getValue()) {
                list.add(next.getKey());
            }
        }
        return list;
    }

    /**
     * 校验档案各历史版本的权限
     *
     * @return BillResponse
     */
    public BillResponse checkAttfileHisAuth() {
        // For each entry, every version of the attendance file is queried.
        // WTCAttFileService.queryFilesWithPermission returns the ids the user may see, and each
        // version outside that set adds a message.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
                attFileQueryParam.setBoId(attfile);
                List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    Set<Long> hisSet = WTCAttFileService.queryFilesWithPermission(dynamicObjects);
                    // Equal sizes mean every version is permitted, so the per-version loop is
                    // skipped.
                    if (hisSet.size() != dynamicObjects.size()) {
                        for (DynamicObject dy : dynamicObjects) {
                            if (!hisSet.contains(dy.getPkValue())) {
                                Date bsed = dy.getDate("bsed");
                                Date bsled = dy.getDate("bsled");
                                // The message shows the entry range clipped to the version's bsed
                                // to bsled range. For example, an entry from 10 to 20 January and
                                // a version starting 15 January report 15 to 20 January.
                                Date maxStartDate = startDate.compareTo(bsed) > 0 ? startDate : bsed;
                                Date minEndDate = endDate.compareTo(bsled) > 0 ? bsled : endDate;
                                String errorMsg = String.format(ResManager.loadKDString("您没有%1$s至%2$s之间的档案权限，无法申请。", "BillCommonCheckerService_24", "wtc-wtbs-business"), simpleDateFormat.format(maxStartDate), simpleDateFormat.format(minEndDate));
                                msg.add(errorMsg);
                                success = false;
                            }
                        }
                    }
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验是否提前或补提、超时的
     *
     * @return BillResponse
     */
    public BillResponse checkAdviceAndAfter() {
        // billService.getAdvanceAndAfterInfo maps each day to its failure info, where null means
        // the day passed. Days that have no attendance period end the check at once; otherwise
        // each entry builds one summary of the distinct advance or late-filing limits.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                Map<Date, BillAdvanceAfterErrorInfo> advanceAndAfterInfo = billService.getAdvanceAndAfterInfo(attfile, startDate, endDate, type);
                Iterator<Map.Entry<Date, BillAdvanceAfterErrorInfo>> iterator = advanceAndAfterInfo.entrySet().iterator();
                // The summary text is reset for each entry, so limits are deduplicated only within
                // one entry.
                String str = "";
                List<Date> nonOwnPeriod = new ArrayList<>(4);
                //初始化无考期时间
                advanceAndAfterInfo.forEach((key, value) -> {
                    if (Objects.nonNull(value) && value.getFailCheckAdvanceAfterUnit().equals(BaseSetUnitTypeEnum.PERIOD.getCode()) && !value.getMatchBillPeriodCheck().getPass()) {
                        nonOwnPeriod.add(key);
                    }
                });
                if (!CollectionUtils.isEmpty(nonOwnPeriod)) {
                    String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s无归属的考勤期间，请调整时间或设置考勤期间。", "BillCommonCheckerService_25", "wtc-wtbs-business"), simpleDateFormat.format(nonOwnPeriod.get(0)), simpleDateFormat.format(nonOwnPeriod.get(nonOwnPeriod.size() - 1)));
                    msg.add(errorMsg);
                    // Returns at once with the messages of earlier entries plus this one, so later
                    // entries and bills are not checked.
                    return BillResponse.error(null, msg);
                }
                while (iterator.hasNext()) {
                    BillAdvanceAfterErrorInfo errorInfo = iterator.next().getValue();
                    if (Objects.nonNull(errorInfo)) {
                        Integer failCheckAdvanceAfterNum = errorInfo.getFailCheckAdvanceAfterNum();
                        String failCheckAdvanceAfterUnit = errorInfo.getFailCheckAdvanceAfterUnit();
                        String info;
                        // The limit is shown in days, months, or, for any other unit, attendance
                        // periods.
                        if (BaseSetUnitTypeEnum.DAY.getCode().equals(failCheckAdvanceAfterUnit)) {
                            info = String.format(ResManager.loadKDString("%s天", "BillCommonCheckerService_6", "wtc-wtbs-business"), failCheckAdvanceAfterNum);
                        } else if (BaseSetUnitTypeEnum.MONTH.getCode().equals(failCheckAdvanceAfterUnit)) {
                            info = String.format(ResManager.loadKDString("%s个月", "BillCommonCheckerService_26", "wtc-wtbs-business"), failCheckAdvanceAfterNum);
                        } else {
                            info = String.format(ResManager.loadKDString("%s个考勤期间", "BillCommonCheckerService_27", "wtc-wtbs-business"), failCheckAdvanceAfterNum);
                        }
                        String adviceOrAfter;
                        if (StringUtils.equals(errorInfo.getAdvanceOrAfter(), BillAdvanceAfterErrorInfo.getADVANCE())) {
                            adviceOrAfter = ResManager.loadKDString("至少需要提前%s提交申请。", "BillCommonCheckerService_28", "wtc-wtbs-business", info);
                        } else {
                            adviceOrAfter = ResManager.loadKDString("最多允许补提%s内的申请。", "BillCommonCheckerService_29", "wtc-wtbs-business", info);
                        }
                        // Each distinct sentence is put in front of the text built so far, which
                        // is first wrapped in the "同时" template. For example, sentences S1 then S2
                        // give S2 followed by the wrapped S1.
                        if (!str.contains(adviceOrAfter)) {
                            if (!HRStringUtils.isEmpty(str)) {
                                str = ResManager.loadKDString("同时%s", "BillCommonCheckerService_30", "wtc-wtbs-business", str);
                            }
                            str = adviceOrAfter + str;
                        }
                        success = false;
                    }
                }
                // A summary is appended for every entry, even without errors, but the list is
                // returned only when some entry set success to false. A passing batch therefore
                // discards it.
                String errorMsg = ResManager.loadKDString("已超出提单日期范围限制，%s", "BillCommonCheckerService_31", "wtc-wtbs-business", str);
                msg.add(errorMsg);
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }
    }

    /**
     * Only bills whose ischange flag is true are checked. Each change entry is paired with the
     * entry it points to through entryparentid, and BillCommonCheckHelper.checkChangeSet compares
     * the new type, dates and methods with that earlier entry; all messages are collected.
     */
    private BillResponse checkChangeSet() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        List<DynamicObject> changeList = dyList.stream().filter(e -> e.getBoolean("ischange")).collect(Collectors.toList());
        Set<Long> entryparentids = new HashSet<>();
        for (DynamicObject dynamicObject : changeList) {
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            // Parent entry ids from all change bills are merged into one set, so the earlier bills
            // are loaded with a single query.
            entryparentids.addAll(entryEntity.stream().map(e -> e.getLong("entryparentid")).collect(Collectors.toSet()));
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoEnum.getKey());
        // Loads whole bills of this bill kind that have any entry in the set, so the map below
        // also holds their other entries.
        DynamicObject[] dynamicObjects = serviceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("entryentity.id", "in", entryparentids)});
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        Arrays.stream(dynamicObjects).forEach(e -> dynamicObjectCollection.addAll(e.getDynamicObjectCollection("entryentity")));
        // Keys are the entry primary keys cast to Long, matching the long entryparentid read from
        // each change entry.
        Map<Long, DynamicObject> dynamicObjectMap = dynamicObjectCollection.stream().collect(
                Collectors.toMap(dy -> (Long) dy.getPkValue(), dy -> dy));
        for (DynamicObject dynamicObject : changeList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                String startMethod = entry.getString(checkEnum.getStartMethod());
                String endMethod = entry.getString(checkEnum.getEndMethod());
                long type = entry.getLong(checkEnum.getType() + ".id");
                // The localized type name is passed so the helper can name the type in its
                // messages.
                String typeName = entry.getLocaleString(checkEnum.getType() + ".name").getLocaleValue();
                long entryparentid = entry.getLong("entryparentid");
                // Looks up the earlier entry this row changes; the helper is built around that
                // entry, not the new one.
                DynamicObject entryDy = dynamicObjectMap.get(entryparentid);
                BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attfile, infoEnum, checkEnum, entryDy);
                BillResponse billResponse = billCommonCheckHelper.checkChangeSet(type, typeName, startDate, endDate, startMethod, endMethod);
                if (!billResponse.isSuccess()) {
                    msg.addAll(billResponse.getMessage());
                    success = false;
                }
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

}

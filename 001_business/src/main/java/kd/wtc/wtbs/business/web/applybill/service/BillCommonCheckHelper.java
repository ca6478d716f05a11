/*
 * Validates one apply-bill entry row, or only an attendance file, before the bill is submitted or
 * changed, and computes the applied duration. The row's fields are read through the names in
 * checkEnum. initContext wraps the file id and the row in an anonymous
 * WtcAbstractApplyBillAutoService, and every instance check queries plans, rules, base sets,
 * rosters and shifts through it. checkStartDateAndEndDate runs its checks in a fixed order and
 * stops at the first failure. Its checkRoster step writes the own date back into the row, and
 * later own-date lookups depend on that value. checkBaseSet then adds the rule, date-range,
 * advance/after and duration checks; getMustInput and getMatchBaseSet return nothing until it has
 * succeeded. The static helpers build their own service to list types, rules and policies, or to
 * derive change options, without an entry row.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillAutoService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.ApplyBillBaseSetEnum;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.enums.HisDataStatus;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.BillEntryEntityVo;
import kd.wtc.wtbs.common.model.bill.BillExpandInfo;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.model.vaapply.VaTypeSelectVo;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class BillCommonCheckHelper {

    /**
     * Formats every date shown in the user messages as year-month-day with no time part.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    private static final Log LOGGER = LogFactory.getLog(BillCommonCheckHelper.class);

    /**
     * Both bounds are read once when the class loads; getVaTypes uses them as the widest window
     * when it queries plans.
     */
    private static Date minDate = WTCHisServiceHelper.getMinEndDate();
    private static Date maxDate = WTCHisServiceHelper.getMaxEndDate();

    /**
     * Rebuilt by every initContext call, so it always reflects the current attfileBo and dyObject;
     * null until the first initContext.
     */
    private WtcAbstractApplyBillAutoService billService;
    /**
     * Business id of the attendance file; it is passed to every query made through billService.
     */
    private Long attfileBo;
    /**
     * The entry row under check; its start, end, type, method and own-date fields are named by
     * checkEnum. A null row means the service is built with no entry lines.
     */
    private DynamicObject dyObject;
    private ApplyBillCheckEnum checkEnum;
    private ApplyBillInfoEnum infoEnum;
    /**
     * Becomes true only in transformDy2Info when an entry row is present; while it is false the
     * per-entry checks return success without querying anything.
     */
    private boolean init = false;

    /**
     * Each instance holds its own flag, and setSysParam overwrites it on each
     * initContext and each getMatch call. When it is true the start date picks the base set, rule
     * or change set; when it is false the end date does.
     */
    private boolean useStartOrEnd = true;


    /**
     * Set when checkStartDateAndEndDate passes, so checkBaseSet does not run those checks a second
     * time.
     */
    private boolean checkStartAndEndSuccess = false;
    /**
     * Set when checkBaseSet passes; getMustInput and getMatchBaseSet return empty or null results
     * until then.
     */
    private boolean checkBaseSetSuccess = false;

    /**
     * Shared by calWholeDayHours, which is static; the other calculation methods create their own
     * local instance instead.
     */
    private static IDateRangeService dateRangeService = new DateRangeServiceImpl();


    /**
     * This constructor never calls initContext, so billService stays null and init stays false. Call
     * updateAttfile or updateDyObject before any check that uses billService.
     */
    public BillCommonCheckHelper(ApplyBillInfoEnum infoEnum, ApplyBillCheckEnum checkEnum) {
        this.infoEnum = infoEnum;
        this.checkEnum = checkEnum;
        this.attfileBo = null;
        this.dyObject = null;
    }

    /**
     * Calls initContext straight away, so the system parameter is loaded and billService is built
     * for this file and row before any check can run.
     */
    public BillCommonCheckHelper(Long attfileBo, ApplyBillInfoEnum infoEnum, ApplyBillCheckEnum checkEnum, DynamicObject dyObject) {
        this.attfileBo = attfileBo;
        this.infoEnum = infoEnum;
        this.checkEnum = checkEnum;
        this.dyObject = dyObject;
        initContext();
    }


    /**
     * Loads the parent trip bill and keeps a single entry row per type id, then makes one combo
     * item per kept row. Each label is the type name followed by a localized suffix, and each
     * value is the row's own id. Example: two rows of one type starting on the 3rd and the 5th
     * leave only the 5th's row. The trip bill entity is always loaded, while checkEnum only names
     * the fields inside it.
     */
    public static List<ComboItem> getComboItem(Long parentId, ApplyBillCheckEnum checkEnum) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(ApplyBillInfoEnum.BUSITRIP.getKey());
        DynamicObject parentBillDyn = serviceHelper.loadSingle(parentId);
        DynamicObjectCollection entryEntity = parentBillDyn.getDynamicObjectCollection("entryentity");
        // The merge function keeps the row with the later start date; when the two start dates are
        // equal it keeps the second row.
        Map<Long, DynamicObject> entryMap = entryEntity.stream().collect(Collectors.toMap(entry -> entry.getLong(checkEnum.getType() + ".id"), entry -> entry, (e1, e2) -> {
            Date startDate1 = e1.getDate(checkEnum.getStartDate());
            Date startDate2 = e2.getDate(checkEnum.getStartDate());
            return startDate1.after(startDate2) ? e1 : e2;
        }));
        Collection<DynamicObject> entries = entryMap.values();
        List<ComboItem> appInfos = new ArrayList<>(entries.size());
        entries.forEach(entry -> {
            String nameStr = entry.getLocaleString(checkEnum.getType() + ".name").getLocaleValue();
            String suffix = ResManager.loadKDString("变更校验", "BillCommonCheckHelper_0", "wtc-wtbs-business", new Object[0]);
            LocaleString name = new LocaleString(nameStr + suffix);
            // The value is the entry row's primary key, not the type id; getChangeEnumTypeIds
            // looks rows up by this id through entryentity.id.
            String value = String.valueOf(entry.getLong("id"));
            appInfos.add(new ComboItem(name, value));
        });

        return appInfos;
    }


    /**
     * Finds the trip bill that holds entry row changecheck and builds a helper for that row with
     * the trip enums. It then reads the change set that matches the row and returns the type ids
     * the set allows, plus the row's own type. The row must exist, because findFirst().get()
     * throws when no row's primary key equals changecheck.
     */
    public static Set<Long> getChangeEnumTypeIds(long attfileBo, long changecheck, ApplyBillCheckEnum checkEnum) {
        HRBaseServiceHelper billServiceHelper = new HRBaseServiceHelper(ApplyBillInfoEnum.BUSITRIP.getKey());
        DynamicObject billDy = billServiceHelper.loadDynamicObject(new QFilter("entryentity.id", "=", changecheck));
        DynamicObjectCollection dynamicObjectCollection = billDy.getDynamicObjectCollection("entryentity");
        DynamicObject entryRow = dynamicObjectCollection.stream().filter(e -> e.getPkValue().equals(changecheck)).findFirst().get();
        long parentType = entryRow.getLong(checkEnum.getType() + ".id");
        BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attfileBo, ApplyBillInfoEnum.BUSITRIP, ApplyBillCheckEnum.BUSTRIP, entryRow);
        DynamicObject matchChangeSet = billCommonCheckHelper.getMatchChangeSet();
        // The matched change set must be non-null here; its type sub-entries list the types the
        // original type may be changed to.
        DynamicObjectCollection traveltypes = matchChangeSet.getDynamicObjectCollection(checkEnum.getApplyBillChangeSetEnum().getEntryentity());
        Set<Long> enumTypeIdSet = traveltypes.stream().map(e -> e.getLong(checkEnum.getApplyBillChangeSetEnum().getType() + ".id")).collect(Collectors.toSet());
        // The original type is added so that keeping the same type always counts as allowed.
        enumTypeIdSet.add(parentType);
        return enumTypeIdSet;
    }

    /**
     * Switches to another file and drops the entry row, so billService is rebuilt with an empty
     * entry list.
     */
    public void updateAttfile(Long attfileBo) {
        this.attfileBo = attfileBo;
        this.dyObject = null;
        initContext();
    }

    /**
     * Keeps the current file and rebuilds billService around the new row, so later checks read
     * this row's dates and type.
     */
    public void updateDyObject(DynamicObject dyObject) {
        this.dyObject = dyObject;
        initContext();

    }

    /**
     * Reads the billcheckrule parameter of the application registered as wtp, for the organization
     * in the current request. A value of "0" makes the start date choose the base set, rule or
     * change set; any other value makes the end date choose.
     */
    private void setSysParam() {
        long orgId = RequestContext.get().getOrgId();
        String appId = AppMetadataCache.getAppInfo("wtp").getId();
        AppParam appParam = new AppParam(appId, orgId);
        String billcheckrule = (String) SystemParamServiceHelper.loadAppParameterFromCache(appParam, "billcheckrule");
        useStartOrEnd = billcheckrule.equals("0");
    }

    /**
     * The system parameter is refreshed first, so useStartOrEnd matches the current organization
     * before the new service is used.
     */
    private void initContext() {
        setSysParam();

        List<BillApplyServiceInitInfo> list = transformDy2Info(dyObject);
        BillInfoContext billInfoContext = new BillInfoContext(list);
        // The anonymous subclass only fixes which bill kind the service works on, taken from this
        // helper's infoEnum.
        billService = new WtcAbstractApplyBillAutoService(billInfoContext) {

            @Override
            protected ApplyBillInfoEnum getApplyBillInfoEnum() {
                return BillCommonCheckHelper.this.infoEnum;
            }
        };
    }


    /**
     * Wraps the file id and, when a row is given, a single entry line built from its start date,
     * end date, type id and both time methods. The result is always a one-element list. Without a
     * row the single init info carries an empty entry list, and init is left as it was.
     */
    private List<BillApplyServiceInitInfo> transformDy2Info(DynamicObject dyObject) {

        BillApplyServiceInitInfo initInfo;
        if (Objects.nonNull(dyObject)) {
            Date startDate = dyObject.getDate(checkEnum.getStartDate());
            Date endDate = dyObject.getDate(checkEnum.getEndDate());
            long type = dyObject.getLong(checkEnum.getType() + ".id");
            String startMethod = dyObject.getString(checkEnum.getStartMethod());
            String endMethod = dyObject.getString(checkEnum.getEndMethod());
            BillApplyServiceEntryInitInfo billApplyServiceEntryInitInfo = new BillApplyServiceEntryInitInfo(startDate, endDate, type);
            billApplyServiceEntryInitInfo.setExpandInfo(new BillExpandInfo(startMethod, endMethod));
            initInfo = new BillApplyServiceInitInfo(null, attfileBo, Collections.singletonList(billApplyServiceEntryInitInfo));
            init = true;
        } else {
            initInfo = new BillApplyServiceInitInfo(null, attfileBo, Collections.emptyList());
        }
        return Collections.singletonList(initInfo);
    }


    /**
     * Passes when the file has at least one plan; the error from havePlan is returned unchanged.
     */
    public BillResponse checkAttfile() {
        /* the attendance file must have at least one plan */
        BillResponse billResponse = havePlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        return BillResponse.success();
    }

    /**
     * Runs the file-version, permission, roster, frozen-scope, suspension and daily-plan checks in
     * that order and returns the first failure. On success the data is the own date that
     * checkRoster found, and the row now holds that own date.
     */
    public BillResponse checkStartDateAndEndDate() {
        Object data = null;
        /* start date must not precede the first effective date of the file */
        BillResponse billResponse = checkAttfileBoBsed();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* file permission over the whole range */
        billResponse = checkAttfileHisAuth();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* roster for the range; the response carries the own date */
        billResponse = checkRoster();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // Kept aside because later responses overwrite billResponse; this roster data becomes the
        // success payload.
        data = billResponse.getData();

        /* frozen scope */
        billResponse = checkFrozenScope();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* suspended attendance */
        billResponse = checkNotInSuspend();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* every day must have a plan */
        billResponse = checkEverDayHasPlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Lets checkBaseSet skip the whole chain when it is called after this method.
        checkStartAndEndSuccess = true;
        return BillResponse.success(data);
    }


    /**
     * Runs the date checks first unless they have already passed on this instance, then the rule,
     * date-range, advance/after and duration checks. On success the data is the
     * BillApplyTimeResult that generateApplyTime computed.
     */
    public BillResponse checkBaseSet() {

        if (!checkStartAndEndSuccess){
            BillResponse billResponse = checkStartDateAndEndDate();
            if (!billResponse.isSuccess()){
                return billResponse;
            }
        }

        /* every day must have a rule */
        BillResponse billResponse = checkEverDayHasRule();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* date range of the base set */
        billResponse = checkEverDateRage();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* advance and after-the-fact limits */
        billResponse = checkAdviceAndAfter();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        /* applied duration */
        BillApplyTimeResult applyTime = generateApplyTime();

        // The duration is compared in the unit the base set uses, as returned by getTimeByUnit.
        billResponse = checkApplyTime(applyTime.getTimeByUnit());
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        checkBaseSetSuccess = true;

        return BillResponse.success(applyTime);

    }


    /**
     * getPlanDy maps each day of the range to its plan, or to null when the day has none. The
     * first and last null days, in the map's iteration order, form either a one-day message or a
     * from-to message. Example: with no plan on only the 4th, the one-day message names the 4th.
     */
    private BillResponse checkEverDayHasPlan() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        Map<Date, DynamicObject> planDy = billService.getPlanDy(attfileBo, startDate, endDate);
        if (planDy.containsValue(null)) {
            List<Date> nonPlanDayList = getNonRuleDays(planDy);
            Date startNonPlanDay = nonPlanDayList.get(0);
            Date endNonPlanDay = nonPlanDayList.get(nonPlanDayList.size() - 1);


            // The same day at both ends means exactly one day, or several null entries that share
            // one date, so the shorter message is used.
            if (startNonPlanDay.compareTo(endNonPlanDay) == 0) {
                String failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s方案，无法申请。", "BillCommonCheckHelper_1", "wtc-wtbs-business", new Object[0]),
                                simpleDateFormat.format(startNonPlanDay), infoEnum.getDescription());
                msg.add(failMsg);
            } else {
                String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s方案，无法申请。", "BillCommonCheckHelper_2", "wtc-wtbs-business", new Object[0]),
                        simpleDateFormat.format(startNonPlanDay), simpleDateFormat.format(endNonPlanDay),
                        infoEnum.getDescription());
                msg.add(failMsg);
            }

            success = false;
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * Returns the names of the must-input fields that are switched on in the base set valid on the
     * own date. The own date is read from the row, where checkRoster wrote it during checkBaseSet.
     */
    public List<String> getMustInput() {
        if (!checkBaseSetSuccess) {
            return Collections.emptyList();
        }
        Date ownDate = dyObject.getDate(checkEnum.getOwndate());
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        LOGGER.info("BillCommonCheckHelper.getMustInput.attfileBo{}", attfileBo);
        LOGGER.info("BillCommonCheckHelper.getMustInput.ownDate :{}, startDate :{}, endDate :{}, type :{}", ownDate, startDate,
                endDate, type);
        Map<Date, DynamicObject> baseSetDy = billService.getBaseSetDy(attfileBo, startDate, endDate, type);
        DynamicObject baseSet = baseSetDy.get(ownDate);
        List<String> mustInput = checkEnum.getApplyBillBaseSetEnum().getMustInput();
        // Each name from the enum's must-input list is also a boolean field on the base set, so
        // the list is filtered down to the flags that are true.
        return mustInput.stream().filter(e -> baseSet.getBoolean(e)).collect(Collectors.toList());
    }


    /**
     * Returns the base set valid on the own date, or null until checkBaseSet has passed on this
     * instance.
     */
    public DynamicObject getMatchBaseSet() {
        if (!checkBaseSetSuccess) {
            return null;
        }
        Date ownDate = dyObject.getDate(checkEnum.getOwndate());
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        Map<Date, DynamicObject> baseSetDy = billService.getBaseSetDy(attfileBo, startDate, endDate, type);
        return baseSetDy.get(ownDate);
    }


    /**
     * Reloads the system parameter and then picks the change set valid on a chosen date. For time
     * methods "0", "1" and "2" the chosen date is the start or the end date, according to
     * useStartOrEnd; for any other method it is the own date. Example: a method of "3" uses the
     * own date whatever the parameter says.
     */
    public DynamicObject getMatchChangeSet() {
        setSysParam();
        String startMethod = dyObject.getString(checkEnum.getStartMethod());
        Date ownDate = new Date(dyObject.getDate(checkEnum.getOwndate()).getTime());
        Date startDate = new Date(dyObject.getDate(checkEnum.getStartDate()).getTime());
        Date endDate = new Date(dyObject.getDate(checkEnum.getEndDate()).getTime());
        long type = dyObject.getLong(checkEnum.getType() + ".id");

        // The three dates are copied into new java.util.Date objects, and these copies are the
        // keys used for the lookups that follow.
        Map<Date, DynamicObject> changeSetDy = billService.getChangeSetDy(attfileBo, startDate, endDate, type);
        DynamicObject changeSet;
        if (StringUtils.equalsAny(startMethod, "0", "1", "2")) {
            if (useStartOrEnd) {
                changeSet = changeSetDy.get(startDate);
            } else {
                changeSet = changeSetDy.get(endDate);
            }
        } else {
            changeSet = changeSetDy.get(ownDate);
        }
        return changeSet;
    }


    /**
     * Picks a rule from the rule map with the same date choice as getMatchChangeSet: the start or
     * end date for methods "0" to "2", otherwise the own date.
     */
    public DynamicObject getMatchRule() {

        setSysParam();
        String startMethod = dyObject.getString(checkEnum.getStartMethod());
        Date ownDate = new Date(dyObject.getDate(checkEnum.getOwndate()).getTime());
        Date startDate = new Date(dyObject.getDate(checkEnum.getStartDate()).getTime());
        Date endDate = new Date(dyObject.getDate(checkEnum.getEndDate()).getTime());
        long type = dyObject.getLong(checkEnum.getType() + ".id");

        Map<Date, DynamicObject> ruleDy = billService.getRuleDy(attfileBo, startDate, endDate, type);

        DynamicObject rule;
        if (StringUtils.equalsAny(startMethod, "0", "1", "2")) {
            if (useStartOrEnd) {
                rule = ruleDy.get(startDate);
            } else {
                rule = ruleDy.get(endDate);
            }
        } else {
            rule = ruleDy.get(ownDate);
        }
        return rule;
    }

    /**
     * Chooses the calculation by bill kind; any kind other than trip or absence returns null.
     */
    public BillApplyTimeResult generateApplyTime() {

        BillApplyTimeResult applyTime  = null;
        switch (infoEnum) {
            case BUSITRIP:
                applyTime = generateBustripApplyTime();
                break;
            case ABS:
                applyTime = generateVacationApplyTime();
                break;
            default:
                break;
        }

        return applyTime;
    }

    /**
     * Computes an absence duration. A custom start method delegates to calCustomVaApplyTime.
     * Otherwise the duration is split into a half-day part on the start day, a run of whole days,
     * and a half-day part on the end day, and the three parts are added. The base set that gives
     * the unit and the date-range check is the one valid on the start or end date, according to
     * useStartOrEnd.
     */
    private BillApplyTimeResult generateVacationApplyTime() {
        String startMethod = dyObject.getString(checkEnum.getStartMethod());
        String endMethod = dyObject.getString(checkEnum.getEndMethod());
        Date startDate = new Date(dyObject.getDate(checkEnum.getStartDate()).getTime());
        Date endDate = new Date(dyObject.getDate(checkEnum.getEndDate()).getTime());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        Map<Date, DynamicObject> baseSetDy = billService.getBaseSetDy(attfileBo, startDate, endDate, type);
        // Rosters with their shifts for the whole range; all three calculations below search this
        // one list.
        List<Tuple<DutyShift, Shift>> dutyShiftsRange = billService.getDutyShiftsRange(attfileBo, startDate, endDate);
        DynamicObject baseSetDyn;
        if (useStartOrEnd) {
            baseSetDyn = baseSetDy.get(startDate);
        } else {
            baseSetDyn = baseSetDy.get(endDate);
        }
        if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
            return calCustomVaApplyTime(baseSetDy, dutyShiftsRange, startDate, endDate);
        }

        /* duration on the start day */
        BillApplyTimeResult startDateCalResult = new BillApplyTimeResult();
        /* duration on the end day */
        BillApplyTimeResult endDateCalResult = new BillApplyTimeResult();

        // Starting in the second half counts only the time from the shift midpoint to the shift
        // end on the start day.
        if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)) {
            startDateCalResult = calHalfDayHours(dutyShiftsRange, startDate, (Long) baseSetDyn.getPkValue(), false);
        }
        // Ending in the first half counts only the time from the first shift start to the midpoint
        // on the end day.
        if (HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value)) {
            endDateCalResult = calHalfDayHours(dutyShiftsRange, endDate, (Long) baseSetDyn.getPkValue(), true);
        }

        // The start day counts as a whole day when the start method is DAY, or HALF_UP with the
        // end on a later day, or HALF_UP paired with an end of HALF_DOWN. Otherwise the whole days
        // begin on the next day. Example: HALF_DOWN on the 1st gives whole days from the 2nd,
        // while HALF_UP on the 1st ending on the 3rd gives whole days from the 1st.
        Date wholeDayStart;
        if (!HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.DAY.value)
                && !(HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value) && !DateUtils.isSameDay(startDate, endDate))
                && !(HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value) && HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value))) {
            wholeDayStart = DateUtils.addDays(startDate, 1);
        } else {
            wholeDayStart = startDate;
        }

        // The end day counts as a whole day only for the HALF_DOWN and DAY end methods. Example:
        // HALF_UP on the 5th ends the whole days on the 4th, and the morning of the 5th comes from
        // endDateCalResult.
        Date wholeDayEnd;
        if (StringUtils.equalsAny(endMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, WtcTimeRangeBtnTypeEnum.DAY.value)) {
            wholeDayEnd = endDate;
        } else {
            wholeDayEnd = DateUtils.addDays(endDate, -1);
        }

        // When wholeDayStart falls after wholeDayEnd, as on a single half day, the loop in
        // calWholeDayHours never runs and this part stays zero.
        BillApplyTimeResult middleCalResult = calWholeDayHours(dutyShiftsRange, wholeDayStart, wholeDayEnd, (Long) baseSetDyn.getPkValue());

        BigDecimal sumDay = startDateCalResult.getValDay().add(middleCalResult.getValDay()).add(endDateCalResult.getValDay());
        BigDecimal sumHour = startDateCalResult.getValHour().add(middleCalResult.getValHour()).add(endDateCalResult.getValHour());

        // The whole-day and half-day helpers return no unit, so the unit is taken from the chosen
        // base set.
        String unit = baseSetDyn.getString(checkEnum.getApplyBillBaseSetEnum().getUnit());
        return new BillApplyTimeResult(unit,sumHour,sumDay);
    }

    /**
     * For a custom time range, only the roster of the own date counts, and the base set of the own
     * date gives the unit. The result is zero when there is no roster that day or when the day's
     * date type is outside the base set's range. Otherwise the overlaps between the requested span
     * and each non-break shift segment are added up. The division by 3600 treats that sum as
     * seconds.
     */
    private BillApplyTimeResult calCustomVaApplyTime(Map<Date, DynamicObject> baseSetDy, List<Tuple<DutyShift, Shift>> dutyShiftsRange, Date startDate, Date endDate) {
        Date ownDate = dyObject.getDate(checkEnum.getOwndate());
        DynamicObject baseSetDyn = baseSetDy.get(ownDate);
        String unit = baseSetDyn.getString(checkEnum.getApplyBillBaseSetEnum().getUnit());

        Tuple<DutyShift, Shift> dutyShiftTuple = null;
        for (Tuple<DutyShift, Shift> truple : dutyShiftsRange) {
            Date rosterDate = truple.item1.getRosterDate();
            if (DateUtils.isSameDay(rosterDate, ownDate)) {
                dutyShiftTuple = truple;
                break;
            }
        }
        if (dutyShiftTuple == null) {
            return new BillApplyTimeResult(unit,BigDecimal.ZERO, BigDecimal.ZERO);
        }
        DateAttribute dateAttribute = dutyShiftTuple.item1.getDateAttribute();

        IDateRangeService dateRangeService = new DateRangeServiceImpl();
        Long dateTypeId = dutyShiftTuple.item1.getDateTypeModel() != null ? dutyShiftTuple.item1.getDateTypeModel().getId() : null;
        // The date-range check always uses the vacation base-set entity number with this base
        // set's id.
        Boolean satisfyDateRange = dateRangeService.isSatisfyDateRange(dateTypeId, dateAttribute.getCode(), "wtp_vabaseset", (Long) baseSetDyn.getPkValue());

        if (Boolean.FALSE.equals(satisfyDateRange)) {
            return new BillApplyTimeResult(unit,BigDecimal.ZERO, BigDecimal.ZERO);
        }
        LOGGER.info("start calApplyTimes for customer method startDate :{}, dateAttribute :{}", startDate, dateAttribute);
        LOGGER.info("start calApplyTimes for customer method dutyShift :{}", dutyShiftTuple.item1);
        ShiftMiddleRule shiftMiddleRule = dutyShiftTuple.item2.getShiftMiddleRule();
        List<ShiftDetail> shiftDetails = dutyShiftTuple.item2.getShiftDetailList();
        // A double that starts from zero, because it accumulates the overlap seconds of every
        // segment.
        double dateInsectionTimes = 0L;
        LOGGER.info("start calApplyTimes for customer method shift :{}, shiftMiddleRule :{}, shiftDetails :{}", dutyShiftTuple.item2, shiftMiddleRule,
                shiftDetails);
        for (ShiftDetail detail : shiftDetails) {
            // Break segments are skipped, so rest periods inside the shift never add to the
            // duration.
            if (StringUtils.equalsAny(detail.getOutWorkType(), OutWorkType.BREAK.code)) {
                continue;
            }
            Date detailStartDate = getRosterStartDate(detail, dutyShiftTuple.item1.getRosterDate());
            Date detailEndDate = getRosterDetailEndDate(detail, dutyShiftTuple.item1.getRosterDate());
            dateInsectionTimes += WTCDateUtils.getDateInsectionTimes(startDate, endDate, detailStartDate, detailEndDate);
        }
        // Example: a 09:00 to 11:00 request over a 08:00 to 12:00 segment overlaps 7200 seconds,
        // which gives 2 hours. With 8 full-day hours and a full-day value of 1, the days come to
        // 0.25.
        BigDecimal sumHour = BigDecimal.valueOf(dateInsectionTimes / 3600);
        BigDecimal sumDay = BigDecimal.ZERO;

        // A zero full-day hour count would make the division fail, so in that case the day value
        // stays zero.
        if (BigDecimal.ZERO.compareTo(shiftMiddleRule.getAlldayhour()) != 0) {
            sumDay = shiftMiddleRule.getAllday().multiply(sumHour.divide(shiftMiddleRule.getAlldayhour(), 8, BigDecimal.ROUND_HALF_UP));
        }
        LOGGER.info("end calApplyTimes for customer entryVaTimeHour :{}, entryVaTimeDay :{}", sumHour,
                sumDay);

        return new BillApplyTimeResult(unit,sumHour,sumDay);
    }

    /**
     * Walks every calendar day from startDate to endDate, both ends included. Each day that has a
     * roster whose date type lies in the base set's date range adds the shift's full-day day and
     * hour values. Days without a roster add nothing. The unit is left null for the caller to fill
     * in.
     */
    private static BillApplyTimeResult calWholeDayHours(List<Tuple<DutyShift, Shift>> dutyShifts, Date startDate, Date endDate,
                                                        long vaBeSetId) {
        LOGGER.info("calWholeDayHours start dutyShiftDayMap: {}", dutyShifts);
        LOGGER.info("calWholeDayHours start startDate: {}, endDate :{}, vaBeSetId: {}", startDate, endDate
                , vaBeSetId);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        BigDecimal entryVaTimeHour = BigDecimal.ZERO;
        BigDecimal entryVaTimeDay = BigDecimal.ZERO;


        // Days are compared inclusively, so a start on the same calendar day as the end still runs
        // once even if its time of day is later.
        boolean before = startDate.before(endDate) || DateUtils.isSameDay(startDate, endDate);
        // Rosters are keyed by formatted date, so times of day never affect the match; when two
        // rosters share a date the first one is kept.
        Map<String, Tuple<DutyShift, Shift>> tupleMap = dutyShifts.stream().collect(
                Collectors.toMap(tuple1 -> dateFormat.format(tuple1.item1.getRosterDate()), tuple1 -> tuple1, (tuple1, tuple2) -> tuple1));

        while (before) {

            Tuple<DutyShift, Shift> tuple = tupleMap.get(dateFormat.format(startDate));
            if (tuple != null) {
                DateAttribute dateAttribute = tuple.item1.getDateAttribute();
                Long dateTypeId = tuple.item1.getDateTypeModel() != null ? tuple.item1.getDateTypeModel().getId() : null;
                boolean satisfyDateRange = dateRangeService.isSatisfyDateRange(dateTypeId, dateAttribute.getCode(),
                        "wtp_vabaseset", vaBeSetId);

                LOGGER.info("calWholeDayHours for date : {}, dateTypeId: {}, dateAttribute :{} , result : {}", dateFormat.format(startDate),
                        dateTypeId, dateAttribute.getCode(), satisfyDateRange);

                if (satisfyDateRange) {

                    entryVaTimeDay = entryVaTimeDay.add(tuple.item2.getShiftMiddleRule().getAllday());
                    entryVaTimeHour = entryVaTimeHour.add(tuple.item2.getShiftMiddleRule().getAlldayhour());
                }

            }
            startDate = DateUtils.addDays(startDate, 1);
            before = startDate.before(endDate) || DateUtils.isSameDay(startDate, endDate);
        }
        LOGGER.info("calWholeDayHours end  entryVaTimeHour: {}, entryVaTimeDay: {}", entryVaTimeHour, entryVaTimeDay);

        return new BillApplyTimeResult(null,entryVaTimeHour, entryVaTimeDay);
    }

    /**
     * Finds the roster of the given day and counts half a day for it, as long as the day's date
     * type lies in the base set's range. A day without a roster returns a default result. For an
     * off day with no planned shift, half of the full-day values is taken. Otherwise the non-break
     * segments are overlapped with the first-half or the second-half window of the shift.
     */
    private static BillApplyTimeResult calHalfDayHours(List<Tuple<DutyShift, Shift>> dutyShiftsRange, Date date, long vaBeSetId,
                                                       boolean isHalfUp) {
        Tuple<DutyShift, Shift> tupleDutyShift = null;


        for (Tuple<DutyShift, Shift> truple : dutyShiftsRange) {
            Date rosterDate = truple.item1.getRosterDate();
            if (DateUtils.isSameDay(rosterDate, date)) {
                tupleDutyShift = truple;
                break;
            }
        }
        if (tupleDutyShift == null) {
            return new BillApplyTimeResult();
        }
        DateAttribute dateAttribute = tupleDutyShift.item1.getDateAttribute();

        IDateRangeService dateRangeService = new DateRangeServiceImpl();
        Long dateTypeId = tupleDutyShift.item1.getDateTypeModel() != null ? tupleDutyShift.item1.getDateTypeModel().getId() : null;
        boolean satisfyDateRange = dateRangeService.isSatisfyDateRange(dateTypeId, dateAttribute.getCode(), "wtp_vabaseset", vaBeSetId);

        BigDecimal entryVaTimeHour = BigDecimal.ZERO;
        BigDecimal entryVaTimeDay = BigDecimal.ZERO;

        if (satisfyDateRange) {
            ShiftMiddleRule shiftMiddleRule = tupleDutyShift.item2.getShiftMiddleRule();
            // Example: 8 full-day hours and a full-day value of 1 give 4 hours and 0.5 day, both
            // at 8 decimals.
            if (tupleDutyShift.item2.getOffNonPlan() && tupleDutyShift.item2.isOff()) {
                // off day without a planned shift: take half of the full day
                entryVaTimeHour = shiftMiddleRule.getAlldayhour().divide(BigDecimal.valueOf(2), 8, BigDecimal.ROUND_HALF_UP);
                entryVaTimeDay = shiftMiddleRule.getAllday().divide(BigDecimal.valueOf(2), 8, BigDecimal.ROUND_HALF_UP);
            } else {
                double dateInsectionTimes = 0L;
                // The first-half window starts at the first shift's start time on the roster day.
                int lastShiftStartDate = tupleDutyShift.item2.getLastShiftStartDate();
                Date rosterBeginDate = WTCDateUtils.getDate(date, lastShiftStartDate);
                RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();
                Date refMiddleDate = date;
                // A midpoint set on the next day is moved one day forward before its time offset
                // is applied.
                if (RefDateType.NEXTDAY == middleRefDate) {
                    refMiddleDate = DateUtils.addDays(date, 1);
                }
                Date middleDate = WTCDateUtils.getDate(refMiddleDate, shiftMiddleRule.getMiddlepoint());

                // The second-half window runs from the midpoint to the last shift's end, which may
                // fall on the next day.
                Date rosterEndDate = getRosterEndDate(tupleDutyShift.item2, date);
                List<ShiftDetail> shiftDetails = tupleDutyShift.item2.getShiftDetailList();
                for (ShiftDetail detail : shiftDetails) {
                    if (StringUtils.equalsAny(detail.getOutWorkType(), OutWorkType.BREAK.code)) {
                        continue;
                    }
                    Date detailStartDate = getRosterStartDate(detail, tupleDutyShift.item1.getRosterDate());
                    Date detailEndDate = getRosterDetailEndDate(detail, tupleDutyShift.item1.getRosterDate());
                    // isHalfUp chooses the window: the first half runs from the roster start to
                    // the midpoint, the second half from the midpoint to the roster end.
                    if (isHalfUp) {
                        dateInsectionTimes += WTCDateUtils.getDateInsectionTimes(rosterBeginDate, middleDate, detailStartDate, detailEndDate);
                    } else {
                        dateInsectionTimes += WTCDateUtils.getDateInsectionTimes(middleDate, rosterEndDate, detailStartDate, detailEndDate);
                    }
                }
                // Example: segment overlaps of 14,400 seconds give 4 hours; with 8 full-day hours
                // and a full-day value of 1, the days come to 0.5.
                entryVaTimeHour = BigDecimal.valueOf(dateInsectionTimes / 3600);
                if (BigDecimal.ZERO.compareTo(shiftMiddleRule.getAlldayhour()) != 0) {
                    entryVaTimeDay = shiftMiddleRule.getAllday().multiply(entryVaTimeHour.divide(shiftMiddleRule.getAlldayhour(), 8, BigDecimal.ROUND_HALF_UP));
                }
            }
        }
        return new BillApplyTimeResult(null,entryVaTimeHour, entryVaTimeDay);

    }

    /**
     * The segment starts on the roster date, or on the next day when its reference day is "C". The
     * start offset is then applied through WTCDateUtils.getDate.
     */
    private static Date getRosterStartDate(ShiftDetail detail, Date rosterDate) {
        Date date = rosterDate;

        String refStartDay = detail.getRefStartDay();
        if (StringUtils.equals("C", refStartDay)) {
            date = DateUtils.addDays(rosterDate, 1);
        }
        int shiftStartDate = detail.getShiftStartDate();
        date = WTCDateUtils.getDate(date, shiftStartDate);
        return date;
    }


    /**
     * The end offset is applied on the roster date first, and the result is moved one day forward
     * when the reference end day is "C", so segments that end after midnight get a later end time.
     */
    private static Date getRosterDetailEndDate(ShiftDetail shiftDetail, Date rosterDate) {

        Date rosterShiftEndDate = WTCDateUtils.getDate(rosterDate, shiftDetail.getShiftEndDate());
        if (StringUtils.equals(shiftDetail.getRefEndDay(), "C")) {
            rosterShiftEndDate = DateUtils.addDays(rosterShiftEndDate, 1);
        }
        return rosterShiftEndDate;
    }

    /**
     * Returns null for a shift flagged off-non-plan. Otherwise it returns the last segment's end
     * on the roster date, moved to the next day when the last reference end day is "C".
     */
    private static Date getRosterEndDate(Shift shift, Date rosterDate) {

        if (shift.getOffNonPlan()) {

            return null;
        }

        Date rosterShiftEndDate = WTCDateUtils.getDate(rosterDate, shift.getLastShiftEndDate());
        if (StringUtils.equals(shift.getLastRefEndDay(), "C")) {
            rosterShiftEndDate = DateUtils.addDays(rosterShiftEndDate, 1);
        }
        return rosterShiftEndDate;
    }

    /**
     * Computes a trip duration. Method "3" uses the exact elapsed time between start and end, and
     * the other methods add whole-day and half-day values from the shift middle rule for each
     * calendar day. The unit comes from the base set valid on the own date for method "3", and
     * otherwise from the one valid on the start or end date, according to useStartOrEnd.
     */
    private BillApplyTimeResult generateBustripApplyTime() {
        String startMethod = dyObject.getString(checkEnum.getStartMethod());
        String endMethod = dyObject.getString(checkEnum.getEndMethod());
        Date startDate = new Date(dyObject.getDate(checkEnum.getStartDate()).getTime());
        Date endDate = new Date(dyObject.getDate(checkEnum.getEndDate()).getTime());
        long type = dyObject.getLong(checkEnum.getType() + ".id");

        Map<Date, DynamicObject> baseSetDy = billService.getBaseSetDy(attfileBo, startDate, endDate, type);

        Map<Date, Shift> shiftMap = billService.getShift(attfileBo, startDate, endDate);

        BigDecimal sumHour = BigDecimal.ZERO;
        BigDecimal sumDay = BigDecimal.ZERO;
        String unit;
        if (HRStringUtils.equals(startMethod,"3")){
            Date ownDate = new Date(dyObject.getDate(checkEnum.getOwndate()).getTime());
            unit = baseSetDy.get(ownDate).getString(checkEnum.getApplyBillBaseSetEnum().getUnit());
            // Example: 09:00 to 13:30 is 16,200,000 ms, which gives 4.50 hours. With 8 full-day
            // hours, 4.50 divided by 8 rounds half-up to 0.56 day.
            BigDecimal durationMillis = new BigDecimal(endDate.getTime()).subtract(new BigDecimal(startDate.getTime()));
            BigDecimal valHour = durationMillis.divide(new BigDecimal(1000)).divide(new BigDecimal(60 * 60), 2, BigDecimal.ROUND_HALF_UP);
            Shift shift = shiftMap.get(ownDate);
            ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();
            BigDecimal alldayhour = shiftMiddleRule.getAlldayhour();
            sumHour = sumHour.add(valHour);
            BigDecimal valDay = valHour.divide(alldayhour,2,BigDecimal.ROUND_HALF_UP);
            sumDay = sumDay.add(valDay);
        }else {
            Date ownDate;
            if (useStartOrEnd) {
                ownDate = startDate;
            } else {
                ownDate = endDate;
            }
            unit = baseSetDy.get(ownDate).getString(checkEnum.getApplyBillBaseSetEnum().getUnit());
            // Both ends are included. On a multi-day trip the start day, the end day and the days
            // between are each handled by their own branch.
            for (Date date = startDate; date.compareTo(endDate) <= 0; date = HRDateTimeUtils.addDay(date, 1L)) {
                Shift shift = shiftMap.get(ownDate);
                ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();
                BigDecimal allday = shiftMiddleRule.getAllday();
                BigDecimal halfday = shiftMiddleRule.getHalfday();
                BigDecimal alldayhour = shiftMiddleRule.getAlldayhour();
                BigDecimal halfdayhour = shiftMiddleRule.getHalfdayhour();
                // On the start day of a multi-day trip, methods "0" and "2" count a full day and
                // "1" counts a half day. Any other value adds nothing.
                if (date.compareTo(startDate) == 0 && startDate.compareTo(endDate) != 0) {
                    switch (startMethod) {
                        case "0":
                        case "2":
                            sumDay = sumDay.add(allday);
                            sumHour = sumHour.add(alldayhour);
                            break;
                        case "1":
                            sumDay = sumDay.add(halfday);
                            sumHour = sumHour.add(halfdayhour);
                            break;
                        default:
                            break;
                    }
                } else if (date.compareTo(endDate) == 0 && startDate.compareTo(endDate) != 0) {
                    switch (endMethod) {
                        case "0":
                            sumDay = sumDay.add(halfday);
                            sumHour = sumHour.add(halfdayhour);
                            break;
                        case "1":
                        case "2":
                            sumDay = sumDay.add(allday);
                            sumHour = sumHour.add(alldayhour);
                            break;
                        default:
                            break;
                    }
                } else {
                    // On a single-day trip, matching methods "0"/"0" or "1"/"1" count a half day
                    // and "2"/"2" a full day; any mixed pair counts a full day. Example: a start
                    // of "1" on the 1st and an end of "0" on the 3rd add half, full and half,
                    // which is 2 days.
                    if (startDate.compareTo(endDate) == 0) {
                        if (HRStringUtils.equals(startMethod, endMethod)) {
                            switch (startMethod) {
                                case "0":
                                case "1":
                                    sumDay = sumDay.add(halfday);
                                    sumHour = sumHour.add(halfdayhour);
                                    break;
                                case "2":
                                    sumDay = sumDay.add(allday);
                                    sumHour = sumHour.add(alldayhour);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            sumDay = sumDay.add(allday);
                            sumHour = sumHour.add(alldayhour);
                        }
                    } else {
                        sumDay = sumDay.add(allday);
                        sumHour = sumHour.add(alldayhour);
                    }
                }
            }

        }

        return new BillApplyTimeResult(unit,sumHour,sumDay);
    }


    /**
     * Fails when the file has no plan of this bill kind at all; the bill description fills both
     * slots of the message.
     */
    public BillResponse havePlan() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        List<DynamicObject> allPlan = billService.getAllPlan(attfileBo);
        if (CollectionUtils.isEmpty(allPlan)) {

            String errorMsg = String.format(ResManager.loadKDString("未设置%1$s方案，无法申请%2$s。", "BillCommonCheckHelper_3", "wtc-wtbs-business", new Object[0]),
                            infoEnum.getDescription(), infoEnum.getDescription());
            msg.add(errorMsg);
            success = false;
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }

    }


    /**
     * getAdvanceAndAfterInfo maps each day to its advance/after error, or to null when the day
     * passes. First, any failed day whose unit is the attendance period and whose period match did
     * not pass makes an immediate error for the range from the first to the last such day.
     * Otherwise every failed day adds its limit sentence, counted in days, months or periods, and
     * the sentences are joined into one message.
     */
    public BillResponse checkAdviceAndAfter() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        Map<Date, BillAdvanceAfterErrorInfo> advanceAndAfterInfo = billService.getAdvanceAndAfterInfo(attfileBo, startDate, endDate, type);
        // The iterator is only advanced in the second pass below, after the period check has
        // passed.
        Iterator<Map.Entry<Date, BillAdvanceAfterErrorInfo>> iterator = advanceAndAfterInfo.entrySet().iterator();

        String str = "";

        List<Date> nonOwnPeriod = new ArrayList<>(4);
        advanceAndAfterInfo.forEach((key, value) -> {
            if (Objects.nonNull(value)) {
                if (value.getFailCheckAdvanceAfterUnit().equals(BaseSetUnitTypeEnum.PERIOD.getCode())
                        && !value.getMatchBillPeriodCheck().getPass()) {
                    nonOwnPeriod.add(key);
                }
            }
        });

        if (!CollectionUtils.isEmpty(nonOwnPeriod)) {
            String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s无归属的考勤期间，请调整时间或设置考勤期间。", "BillCommonCheckHelper_4", "wtc-wtbs-business", new Object[0]),
                    simpleDateFormat.format(nonOwnPeriod.get(0)),
                    simpleDateFormat.format(nonOwnPeriod.get(nonOwnPeriod.size() - 1)));
            msg.add(errorMsg);
            return BillResponse.error(null, msg);
        }

        while (iterator.hasNext()) {
            BillAdvanceAfterErrorInfo errorInfo = iterator.next().getValue();
            if (Objects.nonNull(errorInfo)) {
                Integer failCheckAdvanceAfterNum = errorInfo.getFailCheckAdvanceAfterNum();
                String failCheckAdvanceAfterUnit = errorInfo.getFailCheckAdvanceAfterUnit();
                String info;
                if (BaseSetUnitTypeEnum.DAY.getCode().equals(failCheckAdvanceAfterUnit)) {
                    info = String.format(ResManager.loadKDString("%s天", "BillCommonCheckHelper_5", "wtc-wtbs-business", new Object[0]), failCheckAdvanceAfterNum);
                } else if (BaseSetUnitTypeEnum.MONTH.getCode().equals(failCheckAdvanceAfterUnit)) {
                    info = String.format(ResManager.loadKDString("%s个月", "BillCommonCheckHelper_6", "wtc-wtbs-business", new Object[0]), failCheckAdvanceAfterNum);
                } else {
                    info = String.format(ResManager.loadKDString("%s个考勤期间", "BillCommonCheckHelper_7", "wtc-wtbs-business", new Object[0]), failCheckAdvanceAfterNum);
                }
                String adviceOrAfter;
                if (StringUtils.equals(errorInfo.getAdvanceOrAfter(), BillAdvanceAfterErrorInfo.getADVANCE())) {
                    adviceOrAfter = ResManager.loadKDString("至少需要提前%s提交申请。", "BillCommonCheckHelper_8", "wtc-wtbs-business", new Object[]{info});
                } else {
                    adviceOrAfter = ResManager.loadKDString("最多允许补提%s内的申请。", "BillCommonCheckHelper_9", "wtc-wtbs-business", new Object[]{info});
                }
                // Each distinct sentence is added once. When a second one arrives, the earlier
                // text is wrapped in the joining template and placed after the new sentence.
                // Example: an advance limit followed by an after limit produces the after sentence
                // first, then the joined advance sentence.
                if (!str.contains(adviceOrAfter)) {
                    if (!HRStringUtils.isEmpty(str)) {
                        str = String.format(ResManager.loadKDString("同时%s", "BillCommonCheckHelper_10", "wtc-wtbs-business", new Object[0]), str);
                    }
                    str = adviceOrAfter + str;
                }

                success = false;
            }
        }
        // The message is always built, but it is only returned when at least one day failed.
        String errorMsg = ResManager.loadKDString("已超出提单日期范围限制，%s", "BillCommonCheckHelper_11", "wtc-wtbs-business",
                new Object[]{str});
        msg.add(errorMsg);


        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }
    }


    /**
     * Compares the computed duration with the minimum in the base set taken from the first entry
     * of the base-set map. The minimum is rounded half-up to 2 decimals. A zero duration and a
     * duration below the minimum each add their own message, so both can appear. Example: a
     * duration of 0 against a minimum of 0.5 gives two messages, and unit "A" shows the minimum in
     * days, any other unit in hours.
     */
    public BillResponse checkApplyTime(BigDecimal applyTime) {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        Map<Date, DynamicObject> baseSetDyMap = billService.getBaseSetDy(attfileBo, startDate, endDate, type);

        DynamicObject baseSetDy = baseSetDyMap.entrySet().iterator().next().getValue();

        BigDecimal minApplyTime = baseSetDy.getBigDecimal(checkEnum.getApplyBillBaseSetEnum().getMinApplyTime());
        minApplyTime = minApplyTime.setScale(2, BigDecimal.ROUND_HALF_UP);
        String unit = baseSetDy.getString(checkEnum.getApplyBillBaseSetEnum().getUnit());

        if (applyTime.compareTo(BigDecimal.ZERO) == 0) {
            String errorMsg = ResManager.loadKDString("申请时长不能为0。", "BillCommonCheckHelper_12", "wtc-wtbs-business", new Object[0]);
            msg.add(errorMsg);
            success = false;
        }
        if (applyTime.compareTo(minApplyTime) < 0) {
            String timeWithUnit;

            if (StringUtils.equals(unit, "A")) {
                timeWithUnit = String.format(ResManager.loadKDString("%s天", "BillCommonCheckHelper_5", "wtc-wtbs-business", new Object[0]), minApplyTime);
            } else {
                timeWithUnit = String.format(ResManager.loadKDString("%s小时", "BillCommonCheckHelper_13", "wtc-wtbs-business", new Object[0]), minApplyTime);
            }
            String errorMsg = String.format(ResManager.loadKDString("最小%1$s时长需大于等于%2$s。", "BillCommonCheckHelper_14", "wtc-wtbs-business", new Object[0]),
                            infoEnum.getDescription(), timeWithUnit);
            msg.add(errorMsg);
            success = false;
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }

    }


    /**
     * verifyNotInSuspend maps each day to false when attendance is stopped that day. The false
     * days give a one-day or a from-to message, built from their first and last entries in the
     * map's iteration order.
     */
    public BillResponse checkNotInSuspend() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());

        Map<Date, Boolean> dateBooleanMap = billService.verifyNotInSuspend(attfileBo, startDate, endDate);
        if (dateBooleanMap.containsValue(Boolean.FALSE)) {
            List<Date> suspendedDays = getSuspendedDays(dateBooleanMap);
            Date firstSuspendedDay = suspendedDays.get(0);
            Date lastSuspendedDay = suspendedDays.get(suspendedDays.size() - 1);

            if (firstSuspendedDay.compareTo(lastSuspendedDay) == 0) {

                String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s已停止考勤，无法申请。", "BillCommonCheckHelper_15", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_11", "wtc-wtbs-business", new Object[]{simpleDateFormat.format(lastSuspendedDay)});
                msg.add(failMsg);
            } else {
                String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s已停止考勤，无法申请。", "BillCommonCheckHelper_16", "wtc-wtbs-business", new Object[0]),
                        simpleDateFormat.format(firstSuspendedDay), simpleDateFormat.format(lastSuspendedDay));
                msg.add(failMsg);
            }
            success = false;
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }

    }


    /**
     * Keeps the map's iteration order, so the first and last elements are used as the ends of the
     * reported range.
     */
    private static List<Date> getSuspendedDays(Map<Date, Boolean> dateBooleanMap) {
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
     * Checks whether the start and end days lie in the base set's date range. For methods "0" to
     * "2" the base set and duty shift are taken on the start and on the end date. For any other
     * method the first entry of each map serves both ends. The audit settings "A" and "B" give two
     * different failure messages, and "C" or any other value skips that end.
     */
    public BillResponse checkEverDateRage() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        String startMetohd = dyObject.getString(checkEnum.getStartMethod());

        DynamicObject startDy;
        DynamicObject endDy;
        DutyShift startShift;
        DutyShift endShift;

        if (StringUtils.equalsAny(startMetohd, "0", "1", "2")) {
            Map<Date, DynamicObject> baseSetMap = billService.getBaseSetDy(attfileBo, startDate, endDate, type);
            startDy = baseSetMap.get(startDate);
            endDy = baseSetMap.get(endDate);
            startShift = billService.getDutyShift(attfileBo, startDate, endDate).get(startDate);
            endShift = billService.getDutyShift(attfileBo, startDate, endDate).get(endDate);
        } else {
            Map<Date, DynamicObject> baseSetMap = billService.getBaseSetDy(attfileBo, startDate, endDate, type);
            startDy = baseSetMap.entrySet().iterator().next().getValue();
            endDy = startDy;
            startShift = billService.getDutyShift(attfileBo, startDate, endDate).entrySet().iterator().next().getValue();
            endShift = billService.getDutyShift(attfileBo, startDate, endDate).entrySet().iterator().next().getValue();
        }
        String auditbegindate = startDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditbegindate());
        String auditenddate = endDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditenddate());

        // A local service shadows the static field; both are DateRangeServiceImpl instances.
        IDateRangeService dateRangeService = new DateRangeServiceImpl();
        Long startShiftDateType = startShift.getDateTypeModel() == null ? null : startShift.getDateTypeModel().getId();
        Long endShiftDateType = endShift.getDateTypeModel() == null ? null : endShift.getDateTypeModel().getId();
        // The base-set entity number comes from infoEnum here, while the duration calculations
        // always use the vacation base-set entity number.
        Boolean startIsSatisfyDateRange = dateRangeService.isSatisfyDateRange(startShiftDateType, startShift.getDateAttribute().getCode(),
                infoEnum.getBaseSetEntityNumber(), (Long) startDy.getPkValue());

        Boolean endIsSatisfyDateRange = dateRangeService.isSatisfyDateRange(endShiftDateType, endShift.getDateAttribute().getCode(),
                infoEnum.getBaseSetEntityNumber(), (Long) endDy.getPkValue());


        switch (auditbegindate) {
            case "A":
                if (!startIsSatisfyDateRange) {
                    success = false;
                    String failMsg = String.format(ResManager.loadKDString("开始时间不在该%1$s类型的日期范围中，不可以申请%2$s。", "BillCommonCheckHelper_17", "wtc-wtbs-business", new Object[0]),
                                    infoEnum.getDescription(), infoEnum.getDescription());
                    msg.add(failMsg);
                }
                break;
            case "B":
                if (!startIsSatisfyDateRange) {
                    success = false;
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("开始时间不在该%s类型的日期范围中。", "BillCommonCheckHelper_18", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_14", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                    msg.add(failMsg);
                }
                break;
            case "C":
                break;
            default:
                break;

        }

        switch (auditenddate) {
            case "A":
                if(!endIsSatisfyDateRange) {
                    success = false;
                    String failMsg = String.format(ResManager.loadKDString("结束时间不在该%1$s类型的日期范围中，不可以申请%2$s。", "BillCommonCheckHelper_19", "wtc-wtbs-business", new Object[0]),
                            infoEnum.getDescription(), infoEnum.getDescription());
                    msg.add(failMsg);
                }
                break;
            case "B":
                if (!endIsSatisfyDateRange) {
                    success = false;
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("结束时间不在该%s类型的日期范围中。", "BillCommonCheckHelper_20", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_16", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                    msg.add(failMsg);
                }
                break;
            case "C":
                break;
            default:
                break;

        }


        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }
    }


    /**
     * Checks a change request against the original entry, using the change set from the first
     * entry of the change-set map. When time changes are allowed with setting "A", the new start
     * and end must stay within the original range. When time changes are not allowed, dates and
     * methods must match exactly. A type change needs either the same type or a type listed in the
     * set. With no change set at all, the dates and the type must match, and the methods are not
     * compared.
     */
    public BillResponse checkChangeSet(Long newType, String newTypeName, Date newStart, Date newEnd, String newStartMethod,
                                       String newEndMethod) {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        String startMethod = dyObject.getString(checkEnum.getStartMethod());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        String endMethod = dyObject.getString(checkEnum.getEndMethod());

        long type = dyObject.getLong(checkEnum.getType() + ".id");

        Map<Date, DynamicObject> changeSetDy = billService.getChangeSetDy(attfileBo, startDate, endDate, type);

        if (!CollectionUtils.isEmpty(changeSetDy)) {
            DynamicObject value = changeSetDy.entrySet().iterator().next().getValue();

            if (Objects.nonNull(value)) {

                boolean ischangetime = value.getBoolean(checkEnum.getApplyBillChangeSetEnum().getIschangetime());
                boolean istypechange = value.getBoolean(checkEnum.getApplyBillChangeSetEnum().getIstypechange());
                // When time changes are allowed with any setting other than "A", this block adds
                // no restriction on time.
                if (ischangetime) {
                    String bgtimetype = value.getString(checkEnum.getApplyBillChangeSetEnum().getBgtimetype());
                    if (HRStringUtils.equals(bgtimetype, "A")) {
                        // Either bound can fail on its own, and each failing bound adds its
                        // sentence to the same message.
                        if (checkStartNotBefore(startDate, startMethod, newStart, newStartMethod) ||
                                checkEndNotAfter(endDate, endMethod, newEnd, newEndMethod)) {
                            success = false;
                            String failMsg = "";
                            if (checkStartNotBefore(startDate, startMethod, newStart, newStartMethod)) {
                                LOGGER.info("startDate:{}, startMethod:{}, newStart:{}, newStartMethod:{}", startDate, startMethod, newStart, newStartMethod);
                                failMsg += ResManager.loadResFormat(ResManager.loadKDString("%s时间只能在原单范围内变更，请修改。", "BillCommonCheckHelper_21", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_17", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                            }
                            if (checkEndNotAfter(endDate, endMethod, newEnd, newEndMethod)) {
                                LOGGER.info("endDate:{}, endMethod:{}, newEnd:{}, newEndMethod:{}", endDate, endMethod, newEnd,
                                        newEndMethod);
                                failMsg += ResManager.loadResFormat(ResManager.loadKDString("%s时间只能在原单范围内变更，请修改。", "BillCommonCheckHelper_21", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_17", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                            }
                            msg.add(failMsg);
                        }
                    }
                } else {


                    if (startDate.compareTo(newStart) != 0 || endDate.compareTo(newEnd) != 0 ||
                            !HRStringUtils.equals(newStartMethod, startMethod) || !HRStringUtils.equals(newEndMethod, endMethod)) {
                        success = false;
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("该%s类型不允许变更时间，请修改。", "BillCommonCheckHelper_22", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_18", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                        msg.add(failMsg);
                    }
                }
                // newType equal to the original type always passes, even when the allowed list
                // does not contain it.
                if (istypechange) {
                    DynamicObjectCollection entryEntity = value.getDynamicObjectCollection(checkEnum.getApplyBillChangeSetEnum().getEntryentity());
                    Set<Long> allowedTypeIds = entryEntity.stream().map(e -> e.getLong(checkEnum.getApplyBillChangeSetEnum().getType() + ".id")).collect(Collectors.toSet());
                    if (!allowedTypeIds.contains(newType) && newType != type) {
                        success = false;
                        String failMsg = String.format(ResManager.loadKDString("%1$s类型不允许变更为%2$s，请修改。", "BillCommonCheckHelper_23", "wtc-wtbs-business", new Object[0]),
                                infoEnum.getDescription(), newTypeName);
                        msg.add(failMsg);
                    }
                } else {
                    if (newType != type) {
                        success = false;
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("该%s单不允许变更类型，请修改。", "BillCommonCheckHelper_24", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_20", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                        msg.add(failMsg);
                    }
                }
            } else {
                if (startDate.compareTo(newStart) != 0 || endDate.compareTo(newEnd) != 0 || newType != type) {
                    success = false;
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("该%s单不允许变更。", "BillCommonCheckHelper_25", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_23", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                    msg.add(failMsg);
                }

            }
        } else {
            if (startDate.compareTo(newStart) != 0 || endDate.compareTo(newEnd) != 0 || newType != type) {
                success = false;
                String failMsg = ResManager.loadResFormat(ResManager.loadKDString("该%s单不允许变更。", "BillCommonCheckHelper_25", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_23", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
                msg.add(failMsg);
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }
    }

    /**
     * True when the new end, mapped to a point in time by its method, falls after the original
     * end.
     */
    private boolean checkEndNotAfter(Date endDate, String endMethod, Date newEnd, String newEndMethod) {
        Date oldend = getRelativeTime4End(endDate, endMethod);
        Date newend = getRelativeTime4End(newEnd, newEndMethod);
        return oldend.compareTo(newend) < 0;
    }

    /**
     * Method "3" keeps the exact time; "0" maps the date to 12 hours later, and "1" or any other
     * method to 18 hours later. Example: an original end on the 5th with "0" maps to the 5th plus
     * 12 hours, so a new end on the 5th with "1", at plus 18 hours, counts as later.
     */
    private static Date getRelativeTime4End(Date date, String dateMethod) {
        if (HRStringUtils.equals(dateMethod, "3")) {
            return date;
        } else {
            if (HRStringUtils.equals(dateMethod, "0")) {
                return DateUtils.addHours(date,12);
            } else if (HRStringUtils.equals(dateMethod,"1")) {
                return DateUtils.addHours(date,18);
            } else {
                return DateUtils.addHours(date,18);
            }
        }
    }

    /**
     * Method "3" keeps the exact time; "1" maps the date to 12 hours later, and "0" or any other
     * method keeps it at plus 0 hours.
     */
    private static Date getRelativeTime4Start(Date date, String dateMethod) {
        if (HRStringUtils.equals(dateMethod, "3")) {
            return date;
        } else {
            if (HRStringUtils.equals(dateMethod, "0")) {
                return DateUtils.addHours(date,0);
            } else if (HRStringUtils.equals(dateMethod,"1")) {
                return DateUtils.addHours(date,12);
            } else {
                return DateUtils.addHours(date,0);
            }
        }
    }

    /**
     * True when the new start, mapped by its method, falls before the original start. Example: an
     * original start on the 3rd with "1" is at plus 12 hours, so a new start on the 3rd with "0"
     * is earlier and fails.
     */
    private boolean checkStartNotBefore(Date startDate, String startMethod, Date newStart, String newStartMethod) {
        Date oldstart = getRelativeTime4Start(startDate, startMethod);
        Date newstart = getRelativeTime4Start(newStart, newStartMethod);
        return oldstart.compareTo(newstart) > 0;
    }


    /**
     * Asks the IwtteInfoService of the wtte app, through WTCServiceHelper.invokeBizService, for
     * frozen ranges keyed by file id. Each frozen range of this file that overlaps the requested
     * range adds a message naming that range. A null result, or no entry for this file, passes.
     */
    public BillResponse checkFrozenScope() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        List<Long> attfileBos = new ArrayList<>(4);
        attfileBos.add(attfileBo);
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        Map<Long, Map<Date, Date>> frozenScopeMap = (Map) WTCServiceHelper.invokeBizService("wtc", "wtte",
                "IwtteInfoService", "queryFrozenScopeByFileBoIds", attfileBos);
        Map<Date, Date> dateDateMap = frozenScopeMap != null ? frozenScopeMap.get(attfileBo) : null;
        if (dateDateMap != null) {
            Set<Map.Entry<Date, Date>> entries = dateDateMap.entrySet();
            for (Map.Entry<Date, Date> item : entries) {
                Date start = item.getKey();
                Date end = item.getValue();
                if (rangesOverlap(start, end, startDate, endDate)) {
                    String sFormat = simpleDateFormat.format(start);
                    String eFormat = simpleDateFormat.format(end);
                    String failMsg = String.format(ResManager.loadKDString("此提单日期已冻结，在 %1$s至%2$s 内不可申请%3$s单。", "BillCommonCheckHelper_26", "wtc-wtbs-business", new Object[0]),
                                    sFormat, eFormat, infoEnum.getDescription());
                    msg.add(failMsg);
                    success = false;
                }
            }
        }


        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }

    }


    /**
     * Returns false when any bound is null. When range a starts no later than b, they overlap only
     * if a ends strictly after b begins; otherwise only if a begins strictly before b ends.
     * Touching ends do not overlap. Example: a frozen range from the 1st to the 5th and a request
     * from the 5th to the 7th do not overlap.
     */
    private static boolean rangesOverlap(Date aBegin, Date aEnd, Date bBegin, Date bEnd) {
        if (aBegin == null || aEnd == null || bBegin == null || bEnd == null) {
            return false;
        } else {
            return !aBegin.after(bBegin) ? aEnd.after(bBegin) : aBegin.before(bEnd);
        }
    }


    /**
     * Reads the current version of the file and fails when the requested start falls before the
     * file's first effective date. When no current version is found, the check passes.
     */
    public BillResponse checkAttfileBoBsed() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        dyObject.getDate(checkEnum.getEndDate());
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setBoId(attfileBo);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            Date firstBsed = dynamicObjects.get(0).getDate("firstbsed");
            if (startDate.compareTo(firstBsed) < 0) {
                String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s不在所选档案版本的时间范围，请重新选择。", "BillCommonCheckHelper_27", "wtc-wtbs-business", new Object[0]),
                                simpleDateFormat.format(startDate), simpleDateFormat.format(firstBsed));
                msg.add(errorMsg);
                success = false;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }
    }


    /**
     * Works like checkEverDayHasPlan, but over the map of rules per day for the entry's type.
     */
    public BillResponse checkEverDayHasRule() {
        if (!init) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        long type = dyObject.getLong(checkEnum.getType() + ".id");
        Map<Date, DynamicObject> ruleDy = billService.getRuleDy(attfileBo, startDate, endDate, type);
        if (ruleDy.containsValue(null)) {
            List<Date> nonRuleDayList = getNonRuleDays(ruleDy);
            Date startNonRuleDay = nonRuleDayList.get(0);
            Date endNonRuleDay = nonRuleDayList.get(nonRuleDayList.size() - 1);

            if (startNonRuleDay.compareTo(endNonRuleDay) == 0) {
                String failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s规则，无法申请。", "BillCommonCheckHelper_28", "wtc-wtbs-business", new Object[0]),
                        simpleDateFormat.format(startNonRuleDay), infoEnum.getDescription());
                msg.add(failMsg);
            } else {
                String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s规则，无法申请。", "BillCommonCheckHelper_29", "wtc-wtbs-business", new Object[0]),
                        simpleDateFormat.format(startNonRuleDay), simpleDateFormat.format(endNonRuleDay),
                        infoEnum.getDescription());
                msg.add(failMsg);
            }

            success = false;
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }


    /**
     * Serves both the plan map and the rule map; it returns the dates whose value is null, in the
     * map's iteration order.
     */
    private static List<Date> getNonRuleDays(Map<Date, DynamicObject> ruleDy) {
        List<Date> list = new ArrayList<>();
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
     * getDutyDate returns the candidate own dates and an error code. NOSHIFT and CROSSSHIFT each
     * have their own message, and an empty date list fails at once. Otherwise the first date
     * becomes the own date, and the first and last days of the sorted shift map must both have a
     * shift; the message names whichever ends lack one. Success writes the own date into the row.
     */
    public BillResponse checkRoster() {
        if (init == false) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date ownDate = null;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());
        Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDate = billService.getDutyDate(attfileBo, startDate, endDate);

        List<Date> dateList = dutyDate.item1;
        ApplyBillDutyDateErrorEnum errorEnum = dutyDate.item2;
        if (ApplyBillDutyDateErrorEnum.NOSHIFT == errorEnum) {
            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckHelper_30", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_25", "wtc-wtbs-business", new Object[]{simpleDateFormat.format(startDate)});
            msg.add(failMsg);
            success = false;
        } else if (ApplyBillDutyDateErrorEnum.CROSSSHIFT == errorEnum) {
            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("自选时段不允许跨班次提%s单。", "BillCommonCheckHelper_31", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_26", "wtc-wtbs-business", new Object[]{infoEnum.getDescription()});
            msg.add(failMsg);
            success = false;

        } else {
            if (CollectionUtils.isEmpty(dateList)) {
                String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckHelper_30", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_28", "wtc-wtbs-business", new Object[]{simpleDateFormat.format(startDate)});
                msg.add(failMsg);
                return BillResponse.error(null, msg);
            } else {
                ownDate = dateList.get(0);
            }
            Map<Date, Shift> shiftMap = billService.getShift(attfileBo, startDate, endDate);
            // Keys are sorted so that the first and last elements are the earliest and latest days
            // of the range.
            List<Date> collect = shiftMap.entrySet().stream().map(e -> e.getKey()).sorted().collect(Collectors.toList());
            Date startOwnDate = collect.get(0);
            Date endOwnDate = collect.get(collect.size() - 1);
            if (Objects.isNull(shiftMap.get(startOwnDate)) || Objects.isNull(shiftMap.get(endOwnDate))) {
                if (Objects.isNull(shiftMap.get(startOwnDate)) && Objects.isNull(shiftMap.get(endOwnDate))) {
                    String failMsg = String.format(ResManager.loadKDString("%1$s,%2$s未设置排班，无法申请。", "BillCommonCheckHelper_32", "wtc-wtbs-business", new Object[0]),
                            simpleDateFormat.format(startOwnDate), simpleDateFormat.format(endOwnDate));
                    msg.add(failMsg);
                } else if (Objects.isNull(shiftMap.get(startOwnDate))) {
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckHelper_30", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_28", "wtc-wtbs-business", new Object[]{simpleDateFormat.format(startOwnDate)});
                    msg.add(failMsg);
                } else {
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckHelper_30", "wtc-wtbs-business", new Object[0]), "BillCommonCheckHelper_29", "wtc-wtbs-business", new Object[]{simpleDateFormat.format(endOwnDate)});
                    msg.add(failMsg);
                }
                success = false;

            }
        }

        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            // Later reads of the own date field, as in getMustInput, getMatchBaseSet and the
            // custom duration calculations, depend on this value.
            dyObject.set(checkEnum.getOwndate(), ownDate);
            return BillResponse.success(ownDate);
        }
    }






    /**
     * Loads every file version in the range with the service's own permission check turned off,
     * then asks WTCAttFileService which version ids the user may access. Each version outside that
     * set adds a message for the part of the request it covers. Example: a request from the 1st to
     * the 20th and a version from the 10th to the 31st give the 10th to the 20th.
     */
    public BillResponse checkAttfileHisAuth() {
        if (init == false) {
            return BillResponse.success();
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date startDate = dyObject.getDate(checkEnum.getStartDate());
        Date endDate = dyObject.getDate(checkEnum.getEndDate());

        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setBoId(attfileBo);
        attFileQueryParam.setStartDate(startDate);
        attFileQueryParam.setEndDate(endDate);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            Set<Long> hisSet = WTCAttFileService.queryFilesWithPermission(dynamicObjects);
            // When every version is permitted the sizes match and the loop is skipped.
            if (hisSet.size() != dynamicObjects.size()) {
                for (DynamicObject dy : dynamicObjects) {
                    if (!hisSet.contains(dy.getPkValue())) {
                        Date bsed = dy.getDate("bsed");
                        Date bsled = dy.getDate("bsled");
                        Date maxStartDate = startDate.compareTo(bsed) > 0 ? startDate : bsed;
                        Date minEndDate = endDate.compareTo(bsled) > 0 ? bsled : endDate;
                        String errorMsg = String.format(ResManager.loadKDString("您没有%1$s至%2$s之间的档案权限，无法申请。", "BillCommonCheckHelper_33", "wtc-wtbs-business", new Object[0]),
                                        simpleDateFormat.format(maxStartDate), simpleDateFormat.format(minEndDate));
                        msg.add(errorMsg);
                        success = false;
                    }
                }
            }
        }


        if (!success) {
            return BillResponse.error(null, msg);
        } else {
            return BillResponse.success();
        }

    }


    /**
     * Builds a service with no entry lines for the given bill kind and returns the ids of all
     * types available to the file.
     */
    public static Set<Long> getEnumTypeIdSet(Long attfileBo, ApplyBillInfoEnum applyBillInfoEnum) {
        BillApplyServiceInitInfo info = new BillApplyServiceInitInfo(0L, attfileBo, Collections.emptyList());
        BillInfoContext billInfoContext = new BillInfoContext(Lists.newArrayList(info));

        WtcAbstractApplyBillAutoService billService = new WtcAbstractApplyBillAutoService(billInfoContext) {

            @Override
            protected ApplyBillInfoEnum getApplyBillInfoEnum() {
                return applyBillInfoEnum;
            }
        };

        List<DynamicObject> allType = billService.getAllType(attfileBo);
        return allType.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());

    }


    /**
     * Lists the absence types of the file with their policy, base set, unit and minimum duration,
     * drawn from every rule version. A file with no plan in the minDate to maxDate window gives an
     * empty list. The result is a HashSet, so entries that compare equal collapse into one.
     */
    public static Collection<VaTypeSelectVo> getVaTypes(long attFileBoid) {

    	ApplyBillInfoEnum applyBillInfoEnum = ApplyBillInfoEnum.ABS;
    	Map<Long, List<DynamicObject>> attFilePlanMap = WTCAttFileService.queryAttFilePlan(applyBillInfoEnum.getAttFileScheduleEnum(), minDate, maxDate, Collections.singletonList(attFileBoid));
    	Collection<VaTypeSelectVo> typeRuleCollection = new HashSet<>(10);
    	Set<Long> vaTypeIds = new HashSet<>(16);
    	if (!attFilePlanMap.containsKey(attFileBoid)) {
    		return Collections.EMPTY_LIST;
    	}
    	BillApplyServiceInitInfo info = new BillApplyServiceInitInfo(0L, attFileBoid, Collections.emptyList());
    	BillInfoContext billInfoContext = new BillInfoContext(Lists.newArrayList(info));
    	WtcAbstractApplyBillAutoService billService = new WtcAbstractApplyBillAutoService(billInfoContext) {
    		@Override
    		protected ApplyBillInfoEnum getApplyBillInfoEnum() {
    			return applyBillInfoEnum;
    		}
    	};

    	List<DynamicObject> allRule = billService.getAllRule(attFileBoid);
    	// Rule versions are grouped by boid and ordered by effective date within each group, so
    	// older versions are met first.
    	allRule.sort((rule1, rule2) -> {
    		long rule1BoId = rule1.getLong("boid");
    		long rule2BoId = rule2.getLong("boid");
    		Date rule1Bsed = rule1.getDate("bsed");
    		Date rule2Bsed = rule2.getDate("bsed");
    		if (rule1BoId == rule2BoId) {
    			return rule1Bsed.compareTo(rule2Bsed);
    		}
    		return Long.compare(rule1BoId, rule2BoId);
    	});
    	for (DynamicObject rule : allRule) {
    		String dataStatus = rule.getString("datastatus");
    		long vaTypeId = rule.getLong(applyBillInfoEnum.getFieldTypeInRule() + "." + "id");
    		// The && binds tighter than ||, so a rule is skipped when it is schedule-effective for
    		// a type already seen, or when its status is save, delete, discard or expiration. A
    		// type already seen with another status is still added again.
    		if (vaTypeIds.contains(vaTypeId) && StringUtils.equalsAny(dataStatus, HisDataStatus.SCHEDULE_EFFECTIVE.code)
                || StringUtils.equalsAny(dataStatus, HisDataStatus.SAVE.code, HisDataStatus.DELETE.code,
                HisDataStatus.DISCARD.code, HisDataStatus.EXPIRATION.code)) {
    			continue;
    		} else {
    			vaTypeIds.add(vaTypeId);
    		}

    		long attPolicyId = rule.getLong(applyBillInfoEnum.getFieldAttPolicyInRule() + "." + "id");
    		DynamicObject vaBaseSet = rule.getDynamicObject(applyBillInfoEnum.getFieldBaseSetInRule());

    		long vaBaseSetId = (long) vaBaseSet.getPkValue();
    		String unit = vaBaseSet.getString(ApplyBillBaseSetEnum.VACATION.getUnit());
    		BigDecimal minApplyTime = vaBaseSet.getBigDecimal(ApplyBillBaseSetEnum.VACATION.getMinApplyTime());

    		typeRuleCollection.add(new VaTypeSelectVo(vaTypeId, attPolicyId, vaBaseSetId, unit, minApplyTime));
    	}
    	return typeRuleCollection;
    }



    /**
     * Maps each type id to its attendance policy id, using the first plan that is in effect now,
     * as queried with the current time for both bounds. Rule rows without a policy are skipped,
     * and a later row for the same type replaces the earlier one.
     */
    public static Map<Long, Long> getTypeRegulation(Long attfileBo, ApplyBillInfoEnum applyBillInfoEnum) {
    	Map<Long, List<DynamicObject>> attFilePlanMap = WTCAttFileService.queryAttFilePlan(applyBillInfoEnum.getAttFileScheduleEnum(),
                new Date(), new Date(), Collections.singletonList(attfileBo));
    	Map<Long, Long> resultMap = new HashMap<>(16);
    	if (!attFilePlanMap.containsKey(attfileBo)) {
    		return resultMap;
    	}
    	List<DynamicObject> dynamicObjects = attFilePlanMap.get(attfileBo);
    	if (!CollectionUtils.isEmpty(dynamicObjects)) {
    		DynamicObject dynamicObject = dynamicObjects.get(0);
    		DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection(applyBillInfoEnum.getRuleEntryInPlan());
    		for (DynamicObject entryRow : entryEntity) {
    			DynamicObject ruleDy = entryRow.getDynamicObject(applyBillInfoEnum.getFieldRuleInPlan());
    			DynamicObject type = ruleDy.getDynamicObject(applyBillInfoEnum.getFieldTypeInRule());
    			DynamicObject regulation = ruleDy.getDynamicObject(applyBillInfoEnum.getFieldAttPolicyInRule());
    			if (Objects.nonNull(regulation)){
    				resultMap.put((long) type.getPkValue(), (long) regulation.getPkValue());
    			}
    		}
    	}
    	return resultMap;
    }


	/**
	 * Checks whether the staged entries overlap once the given entry replaces the row with the
	 * same row index. The entries are sorted by start date, then by start method, and each is
	 * compared with the ones after it. The first conflict returns an error whose data is the later
	 * entry. The filter builds a new list, so the caller's list is left unchanged.
	 */
	public BillResponse checkStagingBillRepeat(List<BillEntryEntityVo> entryEntityVos,
    										   BillEntryEntityVo entryEntityVo) {
		entryEntityVos = entryEntityVos.stream().filter(
				entityVo -> entityVo.getRowIndex() != entryEntityVo.getRowIndex()).collect(Collectors.toList());
		entryEntityVos.add(entryEntityVo);
		/* sort by start date, then by start method */
		entryEntityVos.sort((entity1, entity2) -> {
			if (entity1.getStartDate().compareTo(entity2.getStartDate()) == 0) {
				return StringUtils.compare(entity1.getStartMethod(), entity2.getStartMethod());
			}
			return entity1.getStartDate().compareTo(entity2.getStartDate());
		});
		for (int xindex = 0; xindex < entryEntityVos.size(); xindex++) {
			BillEntryEntityVo billEntryEntityVo = entryEntityVos.get(xindex);
			String startMethod = billEntryEntityVo.getStartMethod();
			String endMethod = billEntryEntityVo.getEndMethod();
			// A custom entry is placed on its own date for both ends; other entries use their
			// start and end dates.
			Date startOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod)
					? billEntryEntityVo.getOwnDate()
					: billEntryEntityVo.getStartDate();
			Date endOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod)
					? billEntryEntityVo.getOwnDate()
					: billEntryEntityVo.getEndDate();
			for (int yindex = xindex + 1; yindex < entryEntityVos.size(); yindex++) {
				BillEntryEntityVo nextDyn = entryEntityVos.get(yindex);
				String nextStartMethod = nextDyn.getStartMethod();
				String nextEndMethod = nextDyn.getEndMethod();
				Date nextStartOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)
						? nextDyn.getOwnDate()
						: nextDyn.getStartDate();

				/* the following entries start later, so no further overlap is possible */
				if (endOwnDate.before(nextStartOwnDate)) {
					break;
				}

				// The own dates are compared with their time of day, so any later end already
				// overlaps the next start.
				if (endOwnDate.after(nextStartOwnDate)) {
					return BillResponse.error(nextDyn, null);
				}
				/* same day: a whole-day entry on either side always overlaps */
				if (StringUtils.equalsAny(WtcTimeRangeBtnTypeEnum.DAY.value, endMethod, nextStartMethod)) {
					return BillResponse.error(nextDyn, null);
				}

				// When this entry ends in the first half of the day, only a following entry that
				// starts in the second half, or a custom entry that starts after the midpoint, fits
				// on the same day.
				if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, endMethod)) {
					if (!StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, nextStartMethod)) {
						if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
							// The midpoint always comes from the roster of the file of the entry
							// under check, on the next entry's own date.
							BillResponse middleDateResp = getMiddleDate(entryEntityVo.getAttFileBoid(),
									nextStartOwnDate);
							if (middleDateResp.isSuccess()) {
								Date middleDate = (Date) middleDateResp.getData();
								if (nextDyn.getStartDate().after(middleDate)) {
									continue;
								}
							}
							return BillResponse.error(nextDyn, null);

						} else {
							return BillResponse.error(nextDyn, null);
						}

					}

				} else if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, endMethod)) {

					// After an entry that ends in the second half, the only pass is a custom entry
					// that ends before the midpoint. This applies only when the current entry also
					// starts in the second half of that same day; every other case conflicts.
					if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, startMethod)
							&& DateUtils.isSameDay(startOwnDate, endOwnDate)
							&& StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
						BillResponse middleDateResp = getMiddleDate(entryEntityVo.getAttFileBoid(),
								nextStartOwnDate);
						if (middleDateResp.isSuccess()) {
							Date middleDate = (Date) middleDateResp.getData();
							if (nextDyn.getEndDate().before(middleDate)) {
								continue;
							}
						}

					}
					return BillResponse.error(nextDyn, null);
				} else {
					// For the remaining end methods, the actual end time of this entry is compared
					// with the actual start time of the next one.
					if (billEntryEntityVo.getEndDate().after(nextDyn.getStartDate())) {
						return BillResponse.error(nextDyn, null);
					}

				}
			}
		}
		return BillResponse.success();
	}

	/**
	 * Fetches the duty shifts of the service's files for one day and finds the shift of fileBoId
	 * on ownDate; such a roster must exist, since findFirst().get() throws otherwise. An off day
	 * without a planned shift returns an error with no data. Otherwise the success data is the
	 * shift's midpoint offset applied to ownDate.
	 */
	private BillResponse getMiddleDate(long fileBoId, Date ownDate) {
		List<Long> appFileBoIds = billService.getAppFileBoIds();
		DutyShiftResponse shiftResponse = ApplyUtil.getShift(appFileBoIds, ownDate, ownDate);
		Map<Long, List<DutyShift>> dutyShiftMap = shiftResponse.getDutyShiftMap();
		Map<Long, Shift> shiftDetailMap = shiftResponse.getShiftDetailMap();
		List<DutyShift> dutyShifts = dutyShiftMap.get(fileBoId);
		DutyShift dutyShift = dutyShifts.stream().filter(ds -> DateUtils.isSameDay(ds.getRosterDate(), ownDate))
				.findFirst().get();
		long shiftId = dutyShift.getShiftId();
		Shift shift = shiftDetailMap.get(shiftId);

		boolean offNonPlan = shift.getOffNonPlan();
		boolean isOff = shift.isOff();
		if (isOff && offNonPlan) {
			return BillResponse.error(null, null);
		}

		ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();

		int middlepoint = shiftMiddleRule.getMiddlepoint();

		Date middleDate = WTCDateUtils.getDate(ownDate, middlepoint);

		return BillResponse.success(middleDate);
	}

}

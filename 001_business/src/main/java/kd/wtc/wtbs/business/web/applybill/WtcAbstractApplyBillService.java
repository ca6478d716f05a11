/*
 * Base class for attendance application services that share one BillInfoContext across many bills
 * and their entries. init() turns the context's initial bill and entry infos into result objects
 * and widens the context's query date window to cover every entry. Most data kinds follow the same
 * pattern: a public init* calls an overridable match* that hands this service to
 * WtcApplyBillMatchResultHelper. Public get* overloads, keyed by archive id plus a date range or
 * by entry id, hand this service to WtcApplyBillGetResultHelper. init must run before anything
 * reads the bill result list, and the archive-to-person map is built lazily and cached in the
 * context.
 */
package kd.wtc.wtbs.business.web.applybill;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceInitInfo;
import kd.wtc.wtbs.common.model.bill.BillAttachmentInfo;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;
import kd.wtc.wtbs.common.model.bill.BillServiceEntryResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResultDutyInfo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;

/**
 * 抽象单据服务类(定义了获取各项单据结果的方法)
 */
public abstract class WtcAbstractApplyBillService {
    private static final Log logger = LogFactory.getLog(WtcAbstractApplyBillService.class);
    /**
     * 单据信息上下文
     */
    private BillInfoContext billInfoContext;

    /**
     * 获取单据信息类型
     */
    protected abstract ApplyBillInfoEnum getApplyBillInfoEnum();

    /**
     * 初始化数据标记，统一初始化单据结果信息
     */
    protected void init() {
        // Both flags are set before any results are built, so the context is marked initialised
        // and points at this service even if building the results below throws part way.
        billInfoContext.setHasInitData(true);
        // 方便直接获取初始化的属性
        billInfoContext.setInitDataService(this);

        // Serialises every init info with fastjson at info level, so this log line grows with the
        // number of bills and entries in the batch.
        logger.info("WtcAbstractApplyBillService.init.初始化信息:{}", JSON.toJSONString(billInfoContext.getBillApplyServiceInitInfos()));
        // 根据初始化入参构建返回数据
        List<BillServiceResult> resultInfos = Lists.newArrayListWithExpectedSize(10);
        // Produces exactly one BillServiceResult per init info, in the same order; an init info
        // whose entry list is empty still yields a result, with an empty entry list.
        for (BillApplyServiceInitInfo billApplyServiceInitInfo : billInfoContext.getBillApplyServiceInitInfos()) {
            // The entry count sizes the list up front; the 10 used for the outer list is only an
            // initial capacity hint and does not limit the number of bills.
            List<BillServiceEntryResult> entryResults = Lists.newArrayListWithExpectedSize(billApplyServiceInitInfo.getEntryInitInfoList().size());
            for (BillApplyServiceEntryInitInfo entryInitInfo : billApplyServiceInitInfo.getEntryInitInfoList()) {

                // 查询范围，用于全量查询
                Date entryStartDate = entryInitInfo.getDutyDateQueryStartTime();
                // Either bound may be null; a null bound leaves that side of the context window
                // untouched but is still copied into the entry result below.
                Date entryEndDate = entryInitInfo.getDutyDateQueryStartTimeEndTime();
                // Widens the context minimum to the earliest entry start: with a window starting
                // on the 10th and an entry starting on the 5th, the minimum moves to the 5th.
                // before() is called with the stored minimum, so the context must already hold a
                // non-null min date when init runs.
                if (entryStartDate != null && entryStartDate.before(billInfoContext.getMinDate())) {
                    billInfoContext.setMinDate(entryStartDate);
                }
                // Same rule for the upper bound: an entry ending on the 20th leaves a maximum of
                // the 31st unchanged, while one ending on the 2nd of the next month replaces it.
                if (entryEndDate != null && entryEndDate.after(billInfoContext.getMaxDate())) {
                    billInfoContext.setMaxDate(entryEndDate);
                }

                // The entry result carries the entry id, the raw query range and the match type id
                // from the init info.
                BillServiceEntryResult billServiceEntryResult = new BillServiceEntryResult(
                        entryInitInfo.getEntryId(),
                        entryInitInfo.getDutyDateQueryStartTime(),
                        entryInitInfo.getDutyDateQueryStartTimeEndTime(),
                        entryInitInfo.getNeedMatchTypeId());
                // The expand info object is handed over as the same reference, not rebuilt.
                billServiceEntryResult.setExpandInfo(entryInitInfo.getExpandInfo());
                entryResults.add(billServiceEntryResult);
            }
            // The bill-level result pairs the bill id with its archive id; getAppFileBoIds and
            // getPersonBoIdByAttFileBoId later read archive ids from these objects.
            BillServiceResult billServiceResult = new BillServiceResult(
                    billApplyServiceInitInfo.getId(),
                    billApplyServiceInitInfo.getAttFileBoId(),
                    entryResults
            );
            billServiceResult.setExpandInfo(billApplyServiceInitInfo.getExpandInfo());
            resultInfos.add(billServiceResult);
        }
        // Replaces the whole list. Calling init again rebuilds fresh results, but the min/max
        // window only ever widens and the cached archive-to-person map is not cleared.
        billInfoContext.setBillServiceInfoList(resultInfos);
    }


    protected WtcAbstractApplyBillService(BillInfoContext infoContext) {
        // Only stores the context and does not call init, so a subclass or caller must run init
        // before the bill result list is read.
        this.billInfoContext = infoContext;
    }

    /**
     * 获取员工档案权限
     *
     * @param attFileBoId 员工档案ID
     * @return 数据权限
     */
    public Boolean haveAttFileAuth(long attFileBoId) {
        logger.info("WtcAbstractApplyBillService.haveAttFileAuth.attFileBoId:{}", attFileBoId);
        // Passes this so the helper works against this service and its context rather than a
        // separate one; the answer is for a single archive id.
        return WtcApplyBillGetResultHelper.haveAttFileAuth(attFileBoId, this);
    }

    /**
     * 初始化员工档案权限
     */
    public void initAttFileAuth() {
        // Public entry point that routes through the overridable match method, so a subclass can
        // change how permissions are loaded while callers keep calling initAttFileAuth.
        matchAttFileAuth();
    }

    /**
     * 匹配员工档案权限
     */
    protected void matchAttFileAuth() {
        logger.info("WtcAbstractApplyBillService.matchAttFileAuth");
        // Hands over this service, which is how the helper reaches the shared context through the
        // package-visible getBillInfoContext.
        WtcApplyBillMatchResultHelper.matchAttFileAuth(this);
    }


    /**
     * 获取员工排班方案
     *
     * @param attFileBoId 员工档案ID
     * @return 排班方案
     */
    public List<DynamicObject> getAllPlan(long attFileBoId) {
        logger.info("WtcAbstractApplyBillService.getAllPlan.attFileBoId:{}", attFileBoId);
        // Lookup by archive id only, with no date range, unlike the range-based getters further
        // down.
        return WtcApplyBillGetResultHelper.getAllPlan(attFileBoId, this);
    }

    /**
     * 初始化员工排班方案
     */
    public void initAllPlan() {
        // Same init-to-match routing as the permission step; overriding matchAllPlan changes what
        // this call does.
        matchAllPlan();
    }

    /**
     * 匹配员工排班方案
     */
    protected void matchAllPlan() {
        logger.info("WtcAbstractApplyBillService.matchAllPlan");
        // Delegates the plan matching for the whole batch to the match helper.
        WtcApplyBillMatchResultHelper.matchAllPlan(this);
    }


    /**
     * 获取员工排班规则
     *
     * @param attFileBoId 员工档案ID
     * @return 排班规则
     */
    public List<DynamicObject> getAllRule(long attFileBoId) {
        logger.info("WtcAbstractApplyBillService.getAllRule.attFileBoId:{}", attFileBoId);
        // Like getAllPlan, keyed by archive id alone.
        return WtcApplyBillGetResultHelper.getAllRule(attFileBoId, this);
    }

    /**
     * 初始化员工排班规则
     */
    public void initAllRule() {
        logger.info("WtcAbstractApplyBillService.initAllRule");
        // Logs, then defers to the overridable match step.
        matchAllRule();
    }

    /**
     * 匹配员工排班规则
     */
    protected void matchAllRule() {
        logger.info("WtcAbstractApplyBillService.matchAllRule");
        // Rule matching for the whole batch is done by the match helper with this service as
        // context holder.
        WtcApplyBillMatchResultHelper.matchAllRule(this);
    }


    /**
     * 获取员工类型信息
     *
     * @param attFileBoId 员工档案ID
     * @return 类型信息
     */
    public List<DynamicObject> getAllType(long attFileBoId) {
        logger.info("WtcAbstractApplyBillService.getAllPlan.attFileBoId:{}", attFileBoId);
        // Keyed by archive id alone, like the plan and rule lookups.
        return WtcApplyBillGetResultHelper.getAllType(attFileBoId, this);
    }

    /**
     * 初始化员工类型信息
     */
    public void initAllType() {
        logger.info("WtcAbstractApplyBillService.initAllType");
        // Logs, then defers to the overridable match step for type data.
        matchAllType();
    }

    /**
     * 匹配员工类型信息
     */
    protected void matchAllType() {
        logger.info("WtcAbstractApplyBillService.matchAllType");
        // The match helper receives this service and works with its context.
        WtcApplyBillMatchResultHelper.matchAllType(this);
    }


    /**
     * 取给定时间区间内的员工的值班信息列表
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 值班信息
     */
    public List<Tuple<DutyShift, Shift>> getDutyShiftsRange(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getDutyShiftsRange,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}",
                attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Range overload: the caller supplies archive id and both bounds explicitly, so it can ask
        // about any period, not only one stored on an entry.
        return WtcApplyBillGetResultHelper.getDutyShiftsRange(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * @param entryId 申请单分录ID
     * 根据申请单分录ID取给定时间区间内的员工的值班信息列表
     * @return 值班信息
     */
    public List<Tuple<DutyShift, Shift>> getDutyShiftsRange(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyShiftsRange,entryId={}", entryId);
        // Entry overload: only the entry id and this service go to the helper, so the entry must
        // be one of those built by init.
        return WtcApplyBillGetResultHelper.getDutyShiftsRange(entryId, this);
    }

    /**
     * 初始化员工值班排班
     */
    public void initDutyShiftsRange() {
        logger.info("WtcAbstractApplyBillService.initDutyShiftsRange");
        // One batch-level init covers both getDutyShiftsRange overloads.
        matchDutyShiftsRange();
    }

    /**
     * 匹配员工值班排班
     */
    protected void matchDutyShiftsRange() {
        logger.info("WtcAbstractApplyBillService.matchDutyShiftsRange");
        // Delegates duty-shift matching for the batch to the match helper.
        WtcApplyBillMatchResultHelper.matchDutyShiftsRange(this);
    }


    /**
     * 取给定时间区间中的无排班日期
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   日期范围起始
     * @param dutyDateQueryEndTime     日期范围结束
     * @return 无排班日期
     */
    public List<Date> getEachDateWithNoShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getEachDateWithShift,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Returns the dates in the given range that have no shift, for one archive.
        return WtcApplyBillGetResultHelper.getEachDateWithNoShift(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * @param entryId   申请单分录ID
     *                  根据申请单分录ID取给定时间区间中的无排班日期
     * @return 无排班日期
     */
    public List<Date> getEachDateWithNoShift(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getEachDateWithShift,entryId={}", entryId);
        // Entry-id variant; no range is passed, only the entry id.
        return WtcApplyBillGetResultHelper.getEachDateWithNoShift(entryId, this);
    }


    /**
     * 初始化员工排班日期
     */
    public void initEachDateWithNoShift() {
        logger.info("WtcAbstractApplyBillService.initEachDateWithNoShift");
        // Single init step for both getEachDateWithNoShift overloads.
        matchEachDateWithNoShift();
    }

    /**
     * 匹配员工排班日期
     */
    protected void matchEachDateWithNoShift() {
        logger.info("WtcAbstractApplyBillService.matchEachDateWithShift");
        // The match helper method called here is the one this class uses for the no-shift date
        // data.
        WtcApplyBillMatchResultHelper.matchEachDateWithShift(this);
    }


    /**
     * 获取值班日期及值班日期错误信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   日期范围起始
     * @param dutyDateQueryEndTime     日期范围结束
     * @return 值班日期及错误信息
     */
    public Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getDutyDate,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // The result is a pair: the list of duty dates and an ApplyBillDutyDateErrorEnum
        // describing a duty-date error.
        return WtcApplyBillGetResultHelper.getDutyDate(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 获取值班日期及值班日期错误信息
     *
     * @param entryId   申请单分录ID
     * @return 值班日期及错误信息
     */
    public Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyDate,entryId={}",entryId);
        // Entry-id variant of the same pair result.
        return WtcApplyBillGetResultHelper.getDutyDate(entryId, this);
    }

    /**
     * 初始化值班日期
     */
    public void initDutyDate() {
        logger.info("WtcAbstractApplyBillService.initDutyDate,");
        // Defers to the overridable matchDutyDate.
        matchDutyDate();
    }

    /**
     * 匹配值班日期
     */
    protected void matchDutyDate() {
        logger.info("WtcAbstractApplyBillService.matchDutyDate,");
        // Duty-date matching for the whole batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchDutyDate(this);
    }


    /**
     * 查询周期内的个人异动信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别ID
     * @return 个人异动
     */
    public Map<Date, DynamicObject> getChangeSetDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        logger.info("WtcAbstractApplyBillService.getChangeSetDy,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Unlike the plain range getters, this one also passes the match type id, so results can
        // differ for the same archive and range when the type changes.
        return WtcApplyBillGetResultHelper.getChangeSetDy(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }

    /**
     * 查询周期内的个人异动信息
     *
     * @param entryId 申请单分录ID
     * @return 个人异动
     */
    public Map<Date, DynamicObject> getChangeSetDy(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyDate,entryId={}", entryId);
        // Entry-id variant; the match type is not a parameter here, only the entry id and this
        // service.
        return WtcApplyBillGetResultHelper.getChangeSetDy(entryId, this);
    }

    /**
     * 初始化人员异动信息
     */
    public void initChangeSetInfo() {
        // Unlike most init and match pairs, neither this method nor matchChangeSetInfo writes a
        // log line.
        matchChangeSetInfo();
    }

    /**
     * 匹配人员异动信息
     */
    protected void matchChangeSetInfo() {
        // Change-set matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchChangeSetInfo(this);
    }


    /**
     * 查询周期内的个人排班表信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 个人方案
     */
    public Map<Date, DynamicObject> getPlanDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getPlanDy,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Returns the plan record per date in the range; this getter takes no match type id.
        return WtcApplyBillGetResultHelper.getPlanDy(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 查询周期内的个人排班表信息
     *
     * @param entryId 申请单分录ID
     * @return 个人方案
     */
    public Map<Date, DynamicObject> getPlanDy(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyDate,entryId={}", entryId);
        // Entry-id variant of getPlanDy.
        return WtcApplyBillGetResultHelper.getPlanDy(entryId, this);
    }


    /**
     * 初始化排班方案信息
     */
    public void initPlanInfo() {
        logger.info("WtcAbstractApplyBillService.initPlanInfo");
        // Fills plan data for the batch via the overridable matchPlanInfo.
        matchPlanInfo();
    }

    /**
     * 匹配排班方案信息
     */
    protected void matchPlanInfo() {
        logger.info("WtcAbstractApplyBillService.matchPlanInfo");
        // Delegates plan matching to the match helper.
        WtcApplyBillMatchResultHelper.matchPlanInfo(this);
    }


    /**
     * 初始化排班规则信息
     */
    public void initRuleInfo() {
        logger.info("WtcAbstractApplyBillService.initRuleInfo");
        // Rule data used by getRuleDy is filled through this step.
        matchRuleInfo();
    }

    /**
     * 匹配排班规则信息
     */
    protected void matchRuleInfo() {
        logger.info("WtcAbstractApplyBillService.matchRuleInfo");
        // Delegates rule matching to the match helper.
        WtcApplyBillMatchResultHelper.matchRuleInfo(this);
    }

    /**
     * 获取人员排班规则信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别id
     * @return 个人规则
     */
    public Map<Date, DynamicObject> getRuleDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        logger.info("WtcAbstractApplyBillService.getRuleDy,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={},needMatchId={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        // Takes the match type id in addition to archive and range, and returns one rule record
        // per date.
        return WtcApplyBillGetResultHelper.getRuleDy(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }

    /**
     * 根据申请单分录ID获取人员排班规则信息
     *
     * @param entryId 申请单分录ID
     * @return 个人规则
     */
    public Map<Date, DynamicObject> getRuleDy(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getRuleDy,entryId={}", entryId);
        // Entry-id variant; only the entry id and this service go to the helper.
        return WtcApplyBillGetResultHelper.getRuleDy(entryId, this);
    }


    /**
     * 获取人员班次规则信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别ID
     * @return 个人班次规则
     */
    public Map<Date, DynamicObject> getBaseSetDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        logger.info("WtcAbstractApplyBillService.getBaseSetDy,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={},needMatchId={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        // Same shape as getRuleDy: archive, range and match type id, with a record per date.
        return WtcApplyBillGetResultHelper.getBaseSetDy(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }

    /**
     * 根据申请单分录ID获取人员班次规则信息
     *
     * @param entryId 申请单分录ID
     * @return 个人班次规则
     */
    public Map<Date, DynamicObject> getBaseSetDy(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getBaseSetDy,entryId={}", entryId);
        // Entry-id variant of getBaseSetDy.
        return WtcApplyBillGetResultHelper.getBaseSetDy(entryId, this);
    }

    /**
     * 初始化班次规则信息
     */
    public void initBaseSetInfo() {
        logger.info("WtcAbstractApplyBillService.initBaseSetInfo");
        // Defers to the overridable matchBaseSetInfo.
        matchBaseSetInfo();
    }

    /**
     * 匹配班次规则信息
     */
    protected void matchBaseSetInfo() {
        logger.info("WtcAbstractApplyBillService.matchBaseSetInfo");
        // Base-set matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchBaseSetInfo(this);
    }

    /**
     * 匹配单据日期的相关信息
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别ID
     * @return 信息结果
     */
    protected List<BillServiceResultDutyInfo> matchOneBillDutyDateInfo(long attFileBoId,
                                                                       Date dutyDateQueryStartTime,
                                                                       Date dutyDateQueryEndTime, Long needMatchTypeId){
        logger.info("WtcAbstractApplyBillService.getBaseSetDy,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={},needMatchId={}"
                , attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        // Unlike the public getters this goes to the match helper and takes the match type as a
        // boxed Long, so a null can be passed through; there is no init counterpart.
        return WtcApplyBillMatchResultHelper.matchOneBillDutyDateInfo(attFileBoId
                ,dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }


    /**
     * 匹配单据日期的相关信息
     * @param entryId          申请单分录ID
     * @return 信息结果
     */
    protected List<BillServiceResultDutyInfo> matchOneBillDutyDateInfo(Object entryId){
        logger.info("WtcAbstractApplyBillService.matchOneBillDutyDateInfo,entryId={}", entryId);
        // Entry-id form of the duty-date info match; protected, so only subclasses and this
        // package call it.
        return WtcApplyBillMatchResultHelper.matchOneBillDutyDateInfo(entryId, this);
    }


    /**
     * 匹配单据分录的相关信息
     * @param entryId          申请单分录ID
     * @return 分录结果
     */
    protected BillServiceEntryResult matchEntryInfo(Object entryId){
        logger.info("WtcAbstractApplyBillService.matchEntryInfo,entryId={}", entryId);
        // Returns a BillServiceEntryResult for the entry id, the same type init creates for each
        // entry.
        return WtcApplyBillMatchResultHelper.matchEntryInfo(entryId, this);
    }

    /**
     * 获取人员班次指定日期班次信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 日期对应的班次
     */
    public Map<Date, Shift> getShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getShift,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Maps each date in the range to its Shift for one archive.
        return WtcApplyBillGetResultHelper.getShift(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 获取人员班次指定日期班次信息
     *
     * @param entryId 申请单分录ID
     * @return 日期对应的班次
     */
    public Map<Date, Shift> getShift(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getShift,entryId={}", entryId);
        // Entry-id variant of getShift.
        return WtcApplyBillGetResultHelper.getShift(entryId, this);
    }

    /**
     * 获取人员班值指定日期日期信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 日期对应的主班次
     */
    public Map<Date, DutyShift> getDutyShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getDutyShift,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Maps each date to its DutyShift, a separate type from the Shift returned by getShift.
        return WtcApplyBillGetResultHelper.getDutyShift(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 查询值班日期主班次
     *
     * @param entryId 申请单分录ID
     * @return 日期对应的班次
     */
    public Map<Date, DutyShift> getDutyShift(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyShift,entryId={}", entryId);
        // Entry-id variant of getDutyShift.
        return WtcApplyBillGetResultHelper.getDutyShift(entryId, this);
    }

    /**
     * 初始化班次信息（值班主班次，班次用这个缓存），可能存在值班主班次与班次不一致的情况
     */
    public void initShift() {
        logger.info("WtcAbstractApplyBillService.initShift");
        // There is no separate init for getDutyShift; this single step serves both getShift and
        // getDutyShift.
        matchShift();
    }

    /**
     * 匹配班次信息
     */
    protected void matchShift() {
        logger.info("WtcAbstractApplyBillService.matchShift");
        // Shift matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchShift(this);
    }

    /**
     * 查询人员冻结周期信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 冻结周期信息
     */
    public Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        logger.info("WtcAbstractApplyBillService.getBillFrozenInfo,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Each date maps to a pair of dates holding the frozen-period information for that day.
        return WtcApplyBillGetResultHelper.getBillFrozenInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 查询人员冻结周期信息
     *
     * @param entryId 申请单分录ID
     * @return 冻结周期信息
     */
    public Map<Date, Tuple<Date, Date>> getBillFrozenInfo(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getBillFrozenInfo,entryId={}", entryId);
        // Entry-id variant of getBillFrozenInfo.
        return WtcApplyBillGetResultHelper.getBillFrozenInfo(entryId, this);
    }

    /**
     * 初始化冻结信息
     */
    public void initFrozenInfo() {
        logger.info("WtcAbstractApplyBillService.matchFrozenInfo");
        // Defers to the overridable matchFrozenInfo.
        matchFrozenInfo();
    }

    /**
     * 匹配冻结信息
     */
    protected void matchFrozenInfo() {
        logger.info("WtcAbstractApplyBillService.matchFrozenInfo");
        // Frozen-period matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchFrozenInfo(this);
    }

    /**
     * 查询各日期是否不在停薪期间
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @return 是否不在停薪期间的状态信息
     */
    public Map<Date, Boolean> verifyNotInSuspend(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime){
        logger.info("WtcAbstractApplyBillService.verifyNotInSuspend,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}", attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Each date maps to a flag; per the method name and Javadoc, true means the date is not in
        // a suspended-pay period.
        return WtcApplyBillGetResultHelper.verifyNotInSuspend(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, this);
    }

    /**
     * 查询各日期是否不在停薪期间
     * @param entryId 申请单分录ID
     * @return 是否不在停薪期间的状态信息
     */
    public Map<Date, Boolean> verifyNotInSuspend(Object entryId) {
        logger.info("WtcAbstractApplyBillService.verifyNotInSuspend,entryId={}", entryId);
        // Entry-id variant of verifyNotInSuspend.
        return  WtcApplyBillGetResultHelper.verifyNotInSuspend(entryId, this);
    }

    /**
     * 初始化停薪信息
     */
    public void initSuspendInfo() {
        logger.info("WtcAbstractApplyBillService.initSuspendInfo");
        // Defers to the overridable matchSuspendInfo.
        matchSuspendInfo();
    }

    /**
     * 匹配停薪信息
     */
    protected void matchSuspendInfo() {
        logger.info("WtcAbstractApplyBillService.matchSuspendInfo");
        // Suspended-pay matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchSuspendInfo(this);
    }


    /**
     * 查询人员 提前/事后 区间信息
     *
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别ID
     * @return 提前/事后信息
     */
    public Map<Date, BillAdvanceAfterErrorInfo> getAdvanceAndAfterInfo(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        logger.info("WtcAbstractApplyBillService.getAdvanceAndAfterInfo,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}",
                attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // The match type id goes to the helper as well, though the log line above records only
        // archive and range.
        return WtcApplyBillGetResultHelper.getAdvanceAndAfterInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }

    /**
     * 查询人员 提前/事后 区间信息
     * @param entryId          申请单分录ID
     * @return 提前/事后信息
     */
    public Map<Date, BillAdvanceAfterErrorInfo> getAdvanceAndAfterInfo(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getAdvanceAndAfterInfo,entryId={}", entryId);
        // Entry-id variant; the result holds one BillAdvanceAfterErrorInfo per date.
        return WtcApplyBillGetResultHelper.getAdvanceAndAfterInfo(entryId, this);
    }

    /**
     * 初始化提前/事后规则
     */
    public void initAdvanceAndAfter() {
        logger.info("WtcAbstractApplyBillService.initAdvanceAndAfter");
        // Defers to the overridable matchAdvanceAndAfter.
        matchAdvanceAndAfter();
    }

    /**
     * 匹配提前/事后规则
     */
    protected void matchAdvanceAndAfter() {
        logger.info("WtcAbstractApplyBillService.matchAdvanceAndAfter");
        // Advance and after matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchAdvanceAndAfter(this);
    }

    /**
     * 员工是否具备给定时间区间的值班权限
     * @param attFileBoId              员工档案ID
     * @param dutyDateQueryStartTime   开始时间
     * @param dutyDateQueryEndTime     结束时间
     * @param needMatchTypeId          午别ID
     * @return 值班权限
     */
    public Map<Date, Boolean> getDutyAuth(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        logger.info("WtcAbstractApplyBillService.getDutyAuth,attFileBoId={},dutyDateQueryStartTime={},dutyDateQueryEndTime={}",
                attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime);
        // Returns a permission flag per date, scoped by the match type id.
        return WtcApplyBillGetResultHelper.getDutyAuth(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, this);
    }

    /**
     * 员工是否具备给定时间区间的值班权限
     * @param entryId          申请单分录ID
     * @return 值班权限
     */
    public Map<Date, Boolean> getDutyAuth(Object entryId) {
        logger.info("WtcAbstractApplyBillService.getDutyAuth,entryId={}", entryId);
        // Entry-id variant of getDutyAuth.
        return WtcApplyBillGetResultHelper.getDutyAuth(entryId, this);
    }

    /**
     * 初始化值班权限
     */
    public void initDutyAuth() {
        logger.info("WtcAbstractApplyBillService.initDutyAuth");
        // Defers to the overridable matchDutyAuth.
        matchDutyAuth();
    }

    /**
     * 匹配值班权限
     */
    protected void matchDutyAuth() {
        logger.info("WtcAbstractApplyBillService.matchDutyAuth");
        // Duty-permission matching for the batch is handed to the match helper.
        WtcApplyBillMatchResultHelper.matchDutyAuth(this);
    }

    /**
     * 附件明细信息
     * @param attachmentInfoCapacity  附件ID
     * @return 附件明细信息
     */
    public BillAttachmentInfo initAttachmentInfo(List<BigDecimal> attachmentInfoCapacity) {
        // The list must be non-null, because its size is read for logging before anything else.
        // Unlike the other init methods, this one returns a result.
        logger.info("WtcAbstractApplyBillService.initAttachmentInfo，attachmentInfoCapacity.size={}", attachmentInfoCapacity.size());
        return matchAttachmentInfo(attachmentInfoCapacity);
    }

    /**
     * 附件明细信息
     * @param attachmentInfoCapacity  附件ID
     * @return 附件明细信息
     */
    public BillAttachmentInfo matchAttachmentInfo(List<BigDecimal> attachmentInfoCapacity){
        logger.info("WtcAbstractApplyBillService.matchAttachmentInfo，attachmentInfoCapacity.size={}", attachmentInfoCapacity.size());
        // Unlike the other match methods, this one is public and calls the get helper rather than
        // the match helper.
        return WtcApplyBillGetResultHelper.matchAttachmentInfo(attachmentInfoCapacity, this);
    }

    /**
     * 是否需要显示全部制度
     *
     * @return true 显示全部制度 false 不显示
     */
    public static boolean needShowAllPolicy(){
        logger.info("WtcAbstractApplyBillService.needShowAllPolicy");
        // Static and uncached, so the bill system parameter is read on every call. It returns true
        // only when the description field equals "1", ignoring case; "0" or "2" give false.
        return HRStringUtils.equalsIgnoreCase(SystemParamQueryUtil.getBillSystemParam().getSystemdes(), "1");
    }

    /**
     * 获取员工档案对应员工
     * @return 员工档案Id与人员Id
     */
    protected Map<Long, Long> getPersonBoIdByAttFileBoId() {
        logger.info("WtcAbstractApplyBillService.getPersonBoIdByAttFileBoId");
        // Lazy cache: the query runs only while the context holds no map, and later calls return
        // the stored map.
        if (billInfoContext.getAttFileBoIdAndPersonBoId() == null){
            // A set removes repeated archives: three bills for archives 101, 101 and 202 query
            // only two ids. init must have run, or the result list is not there to stream.
            Set<Long> attFileIds = billInfoContext.getBillServiceInfoList().stream()
                    .map(BillServiceResult::getAttFileBoId).collect(Collectors.toSet());
            // Uses the usuallyProperties preset of AttFileQueryParam as the list of fields to
            // fetch, restricted to the collected archive ids.
            AttFileQueryParam queryParam = new AttFileQueryParam(AttFileQueryParam.usuallyProperties);
            queryParam.setSetBoIds(attFileIds);
            List<DynamicObject> attFileDys = AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
            // Pre-sizes the map from the number of rows returned, not from the number of ids asked
            // for.
            Map<Long, Long> queryResult = Maps.newHashMapWithExpectedSize(attFileDys.size());
            for (DynamicObject attFileDy : attFileDys) {
                // Maps archive boid to the attperson id. If two rows share a boid, the later one
                // wins, and archives with no returned row are absent, so lookups for them yield
                // null.
                queryResult.put(attFileDy.getLong("boid"), attFileDy.getLong("attperson.id"));
            }
            // Stored even when empty, so an empty query result is cached and not repeated on the
            // next call.
            billInfoContext.setAttFileBoIdAndPersonBoId(queryResult);
        }
        return billInfoContext.getAttFileBoIdAndPersonBoId();
    }


    protected BillInfoContext getBillInfoContext() {
        // Protected, so subclasses and classes in this package, which include both result helpers,
        // can reach the shared context.
        return this.billInfoContext;
    }

    public List<Long> getAppFileBoIds(){
        // Unlike the set used at the person lookup, this keeps bill order and duplicates: archives
        // 101, 101 and 202 give three elements. init must have built the list first.
        return getBillInfoContext().getBillServiceInfoList().stream()
                .map(BillServiceResult::getAttFileBoId).collect(Collectors.toList());
    }
}

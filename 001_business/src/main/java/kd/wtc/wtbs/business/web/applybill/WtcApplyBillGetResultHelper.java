/*
 * Lazily computes and then reads per-bill matching results (plans, rules, types, shifts, duty
 * dates, change, base and rule settings, frozen periods, suspension, advance/after checks, duty
 * and file authority) held in the bill service's shared bill info context. Most accessors follow
 * the same order: check the context flag for that kind of match, call the matching method on the
 * service if the flag is not set, then require that the service recorded in the context for that
 * match is this very instance, and only then read the cached results. Lookups are keyed either by
 * attendance file BO id plus the exact duty-date query bounds, or by entry id, and some delegate
 * to matchOneBillDutyDateInfo on the service. Per-date results come back as LinkedHashMaps in
 * duty-info order, and misses give empty collections. matchAttachmentInfo combines the matched
 * base settings with system parameters to validate uploaded attachment sizes and counts.
 */
package kd.wtc.wtbs.business.web.applybill;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BillAttachmentErrorEnum;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillAttachmentInfo;
import kd.wtc.wtbs.common.model.bill.BillServiceEntryResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResultDutyInfo;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;

/**
 * 匹配结果获取工具类
 */
public class WtcApplyBillGetResultHelper {

    /**
     * Written to only by getPlanDy(Object, ...), which logs the size of the matched plan list.
     */
    private static final Log logger = LogFactory.getLog(WtcApplyBillGetResultHelper.class);

    //region bill service result

    protected static Boolean haveAttFileAuth(long attFileBoId, WtcAbstractApplyBillService billService) {
        // The context flag makes matching happen once per context: the first caller triggers
        // matchAttFileAuth on the service, and later callers read the cached BillServiceResult
        // list without matching again.
        if (!billService.getBillInfoContext().isHasMatchAttFileAuth()) {
            billService.matchAttFileAuth();
        }
        // Reference comparison, not equals: the context remembers which service instance ran this
        // match, and if a different instance filled it, the results are refused with a
        // KDBizException rather than read as if this service had produced them.
        if (billService != billService.getBillInfoContext().getMatchAttFileAuthService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        // Linear scan of the cached results by attendance file BO id; the first result with that
        // id decides, so any later result with the same id is never consulted.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            if (attFileBoId == billServiceResult.getAttFileBoId()) {
                return billServiceResult.getCheckHaveAuth();
            }
        }
        // A file with no cached result counts as having no authority, so callers get FALSE rather
        // than null for unknown ids.
        return Boolean.FALSE;
    }


    /**
     * Same lazy-match-then-verify pattern as haveAttFileAuth, using the "all plans in attendance
     * file" flag and service, and returning the plan list cached on the first BillServiceResult
     * whose file id matches.
     */
    protected static List<DynamicObject> getAllPlan(long attFileBoId, WtcAbstractApplyBillService billService){
        if(!billService.getBillInfoContext().isHasMatchAllPlanInAttFile()){
            billService.matchAllPlan();
        }
        if (billService != billService.getBillInfoContext().getMatchAllPlanInAttFileService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            if (attFileBoId == billServiceResult.getAttFileBoId()) {
                return billServiceResult.getAllPlanInAttFile();
            }
        }
        // Collections.emptyList is immutable, so callers that receive it for an unknown file must
        // not try to add to it.
        return Collections.emptyList();
    }

    /**
     * Rule counterpart of getAllPlan: it runs matchAllRule when needed, checks the service
     * recorded for the rule match, and returns the rules cached for the first result with the
     * given file id.
     */
    protected static List<DynamicObject> getAllRule(long attFileBoId, WtcAbstractApplyBillService billService){
        if(!billService.getBillInfoContext().isHasMatchAllRuleInAttFile()){
            billService.matchAllRule();
        }
        if (billService != billService.getBillInfoContext().getMatchAllRuleInAttFileService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            if (attFileBoId == billServiceResult.getAttFileBoId()) {
                return billServiceResult.getAllRuleInAttFile();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Type counterpart of getAllPlan: it runs matchAllType when needed, checks the service
     * recorded for the type match, and returns the types cached for the first result with the
     * given file id.
     */
    protected static List<DynamicObject> getAllType(long attFileBoId, WtcAbstractApplyBillService billService){
        if(!billService.getBillInfoContext().isHasMatchAllTypeInAttFile()){
            billService.matchAllType();
        }
        if (billService != billService.getBillInfoContext().getMatchAllTypeInAttFileService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            if (attFileBoId == billServiceResult.getAttFileBoId()) {
                return billServiceResult.getAllTypeInAttFile();
            }
        }
        return Collections.emptyList();
    }


    /**
     * Finds the duty-shift range cached for one entry, identified by file id plus both query
     * bounds compared to the millisecond. For example, a request for start 1000 ms and end 5000 ms
     * matches only an entry stored with exactly 1000 and 5000, not one stored with 1000 and 5001.
     */
    protected static List<Tuple<DutyShift, Shift>> getDutyShiftsRange(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchDutyShiftRange()) {
            billService.matchDutyShiftsRange();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyShiftRangeService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        // The match still runs even if a bound is null; a null bound only skips the lookup, and
        // the method then returns an empty list instead of dereferencing it.
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != billServiceResult.getAttFileBoId()) {
                    continue;
                }
                // The first entry of the file whose bounds are equal wins, so two entries with
                // identical bounds share the first one's range.
                for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                    if (entryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && entryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        return entryResult.getDutyShiftRange();
                    }
                }
            }
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }


    /**
     * When entryId is null, matchDutyShiftsRange is called again on every call even if the context
     * already reports the match done. The search then uses Objects.equals, so a null entryId finds
     * the first entry whose own entry id is null.
     */
    protected static List<Tuple<DutyShift, Shift>> getDutyShiftsRange(Object entryId, WtcAbstractApplyBillService billService) {
        //如果没有匹配，或匹配的对象没有entryId
        if (!billService.getBillInfoContext().isHasMatchDutyShiftRange() || entryId == null) {
            billService.matchDutyShiftsRange();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyShiftRangeService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        // Entry ids are searched across the results of every attendance file, not just one file,
        // so the first equal entry id in list order is the one returned.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                if (Objects.equals(entryId, entryResult.getEntryId())) {
                    return entryResult.getDutyShiftRange();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the dates inside the queried range that the no-shift match found without a shift,
     * taken from the entry whose file id and millisecond bounds equal the arguments.
     */
    protected static List<Date> getEachDateWithNoShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchEachDateWithNoShift()) {
            billService.matchEachDateWithNoShift();
        }
        if (billService != billService.getBillInfoContext().getMatchEachDateWithNoShiftService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != billServiceResult.getAttFileBoId()) {
                    continue;
                }
                for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                    if (entryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && entryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        return entryResult.getNoShiftDate();
                    }
                }
            }
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /**
     * Unlike the entry-id overloads of getDutyShiftsRange and getDutyDate, a null entryId here
     * does not force a re-match; it only searches for an entry whose id is also null.
     */
    protected static List<Date> getEachDateWithNoShift(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchEachDateWithNoShift()) {
            billService.matchEachDateWithNoShift();
        }
        if (billService != billService.getBillInfoContext().getMatchEachDateWithNoShiftService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult entryResult : billServiceResult.getEntryResultList()) {
                if (Objects.equals(entryId, entryResult.getEntryId())) {
                    return entryResult.getNoShiftDate();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the matched duty dates together with the error code the duty-date match stored for
     * the same entry, so callers can tell why dates are missing or invalid.
     */
    protected static Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchDutyDate()) {
            billService.matchDutyDate();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyDateService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId == serviceResult.getAttFileBoId()) {
                    for (BillServiceEntryResult entryResult : serviceResult.getEntryResultList()) {
                        if (entryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                                && entryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                            // 拿到了对应上下文中这个时间段对应的错误码
                            ApplyBillDutyDateErrorEnum errorEnum = entryResult.getBillDutyDateErrorEnum();
                            // Dates keep the order of the entry's duty infos; only the date is
                            // taken, and the other per-date match data stays in the context.
                            List<Date> dutyDate = entryResult.getDutyInfos().stream().map(BillServiceResultDutyInfo::getDutyDate).collect(Collectors.toList());
                            return new Tuple<>(dutyDate, errorEnum);
                        }
                    }
                }
            }
            // A miss also yields a null error code, so an empty list with a null error can come
            // either from a missing entry or from an entry that had no duty dates and no error.
            return new Tuple<>(Collections.emptyList(), null);
        }
        return new Tuple<>(Collections.emptyList(), null);
    }

    /**
     * Entry-id version of getDutyDate; as in getDutyShiftsRange(Object, ...), a null entryId runs
     * matchDutyDate again before the search.
     */
    protected static Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(Object entryId,
                                                                               WtcAbstractApplyBillService billService) {
        //如果没有匹配，或匹配对象没有合适的匹配条件
        if (!billService.getBillInfoContext().isHasMatchDutyDate() || entryId == null) {
            billService.matchDutyDate();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyDateService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult entryResult : serviceResult.getEntryResultList()) {
                if (Objects.equals(entryId, entryResult.getEntryId())) {
                    // 拿到了对应上下文中这个entryId对应的错误码
                    ApplyBillDutyDateErrorEnum errorEnum = entryResult.getBillDutyDateErrorEnum();
                    List<Date> dutyDate = entryResult.getDutyInfos().stream().map(BillServiceResultDutyInfo::getDutyDate).collect(Collectors.toList());
                    return new Tuple<>(dutyDate, errorEnum);
                }
            }
        }
        return new Tuple<>(Collections.emptyList(), null);
    }

    /**
     * Unlike the pure cache scans, this delegates to matchOneBillDutyDateInfo on the service with
     * the file id, both bounds and the type id, and maps each returned duty date to its matched
     * change set; null bounds are passed through unchanged.
     */
    protected static Map<Date, DynamicObject> getChangeSetDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchChange()) {
            billService.matchChangeSetInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchChangeService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        if (matchResult != null) {
            // The three-argument collect is used instead of Collectors.toMap, so a date whose
            // change set is null is kept with a null value, and a repeated date silently
            // overwrites the earlier one instead of throwing. The LinkedHashMap keeps the
            // duty-info order, and the HashMap::putAll combiner is only used by parallel streams.
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchChangeSet()), HashMap::putAll);
        } else {
            // A null result from matchOneBillDutyDateInfo becomes an immutable empty map, so
            // callers do not need a null check.
            return Collections.emptyMap();
        }
    }

    /**
     * Entry-id version of getChangeSetDy: it delegates to the entry-id form of
     * matchOneBillDutyDateInfo and maps each date to its change set, with a null entryId passed
     * straight through.
     */
    protected static Map<Date, DynamicObject> getChangeSetDy(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchChange()) {
            billService.matchChangeSetInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchChangeService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchChangeSet()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Plan lookup for one range; unlike the change-set, rule and base-set lookups, it passes null
     * rather than a type id to matchOneBillDutyDateInfo.
     */
    protected static Map<Date, DynamicObject> getPlanDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchPlan()) {
            billService.matchPlanInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchPlanService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, null);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchPlanDy()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    protected static Map<Date, DynamicObject> getPlanDy(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchPlan()) {
            billService.matchPlanInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchPlanService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            // Logs the number of duty infos returned before converting them, which helps trace
            // entries that unexpectedly yield no plans.
            logger.info("WtcApplyBillGetResultHelper.getPlanDy> 匹配方案结果大小{}", matchResult.size());
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchPlanDy()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }


    /**
     * Maps each duty date in the range to its matched rule, after the rule match has run and its
     * service has been verified; the type id is forwarded to the service lookup.
     */
    protected static Map<Date, DynamicObject> getRuleDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchRule()) {
            billService.matchRuleInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchRuleService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchRuleDy()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Entry-id version of getRuleDy, with the same null-preserving, order-keeping date map.
     */
    protected static Map<Date, DynamicObject> getRuleDy(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchRule()) {
            billService.matchRuleInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchRuleService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchRuleDy()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Maps each duty date to its matched base setting. The same base-set match also feeds
     * matchAttachmentInfo, which reads the attachment flag from these base settings.
     */
    protected static Map<Date, DynamicObject> getBaseSetDy(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchBase()) {
            billService.matchBaseSetInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchBaseService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchBaseSet()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Entry-id version of getBaseSetDy; a miss in the service lookup gives an immutable empty map.
     */
    protected static Map<Date, DynamicObject> getBaseSetDy(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchBase()) {
            billService.matchBaseSetInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchBaseService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getMatchBaseSet()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }


    /**
     * Reads shifts directly from the cached entry results instead of delegating to the service,
     * using the same file id and exact-millisecond bound matching as getDutyShiftsRange.
     */
    protected static Map<Date, Shift> getShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchShift()) {
            billService.matchShift();
        }
        if (billService != billService.getBillInfoContext().getMatchShiftService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != billServiceResult.getAttFileBoId()) {
                    continue;
                }
                for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                    if (billServiceEntryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && billServiceEntryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        // Builds a fresh LinkedHashMap of date to Shift from the entry's duty
                        // infos; dates without a shift keep a null value.
                        return billServiceEntryResult.getDutyInfos().stream()
                                .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getShift()), HashMap::putAll);
                    }
                }
            }
            return Collections.emptyMap();
        }
        return Collections.emptyMap();
    }

    /**
     * Entry-id version of getShift; it searches every file's entries for the first equal entry id.
     */
    protected static Map<Date, Shift> getShift(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchShift()) {
            billService.matchShift();
        }
        if (billService != billService.getBillInfoContext().getMatchShiftService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    return billServiceEntryResult.getDutyInfos().stream()
                            .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getShift()), HashMap::putAll);
                }
            }
        }
        return Collections.emptyMap();
    }


    /**
     * Shares the shift-match flag and service with getShift, so one matchShift call fills both the
     * Shift and the DutyShift of each duty info.
     */
    protected static Map<Date, DutyShift> getDutyShift(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchShift()) {
            billService.matchShift();
        }
        if (billService != billService.getBillInfoContext().getMatchShiftService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != billServiceResult.getAttFileBoId()) {
                    continue;
                }
                for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                    if (billServiceEntryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && billServiceEntryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        return billServiceEntryResult.getDutyInfos().stream()
                                .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getDutyShift()), HashMap::putAll);
                    }
                }
            }
            return Collections.emptyMap();
        }
        return Collections.emptyMap();
    }

    /**
     * Entry-id version of getDutyShift; it triggers matchShift when needed and returns date to
     * DutyShift for the first entry with an equal id.
     */
    protected static Map<Date, DutyShift> getDutyShift(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchShift()) {
            billService.matchShift();
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    return billServiceEntryResult.getDutyInfos().stream()
                            .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getDutyShift()), HashMap::putAll);
                }
            }
        }
        return Collections.emptyMap();
    }


    /**
     * Returns, for each duty date of the matched entry, the frozen period as a tuple of start and
     * end time, both read from the duty info filled by matchFrozenInfo.
     */
    protected static Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchFrozen()) {
            billService.matchFrozenInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchFrozenService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != billServiceResult.getAttFileBoId()) {
                    continue;
                }
                for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                    if (billServiceEntryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && billServiceEntryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        return getFrozenByDutyInfo(billServiceEntryResult);
                    }
                }
            }
            return Collections.emptyMap();
        }
        return Collections.emptyMap();
    }

    /**
     * Shared by both getBillFrozenInfo overloads. The map is presized to the duty-info count,
     * keeps their order, lets a repeated date overwrite the earlier tuple, and is a new mutable
     * map, unlike the immutable empty maps returned on a miss.
     */
    private static Map<Date, Tuple<Date, Date>> getFrozenByDutyInfo(BillServiceEntryResult billServiceEntryResult) {
        List<BillServiceResultDutyInfo> billDutyDateCheckInfos = billServiceEntryResult.getDutyInfos();
        LinkedHashMap<Date, Tuple<Date, Date>> result = new LinkedHashMap<>(billDutyDateCheckInfos.size());
        for (BillServiceResultDutyInfo billDutyDateCheckInfo : billDutyDateCheckInfos) {
            result.put(billDutyDateCheckInfo.getDutyDate(), new Tuple<>(billDutyDateCheckInfo.getFrozenStartTime(), billDutyDateCheckInfo.getFrozenEndTime()));
        }
        return result;
    }


    /**
     * Entry-id version of getBillFrozenInfo; it delegates the tuple building to
     * getFrozenByDutyInfo once an equal entry id is found.
     */
    protected static Map<Date, Tuple<Date, Date>> getBillFrozenInfo(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchFrozen()) {
            billService.matchFrozenInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchFrozenService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    return getFrozenByDutyInfo(billServiceEntryResult);
                }
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Maps each duty date of the matched entry to the suspension check result that
     * matchSuspendInfo stored on its duty info; the Boolean is passed through as stored and may be
     * null.
     */
    protected static Map<Date, Boolean> verifyNotInSuspend(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchSuspend()) {
            billService.matchSuspendInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchSuspendService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
                if (attFileBoId != serviceResult.getAttFileBoId()) {
                    continue;
                }
                for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                    if (billServiceEntryResult.getDutyDateQueryStartTime().getTime() == dutyDateQueryStartTime.getTime()
                            && billServiceEntryResult.getDutyDateQueryEndTime().getTime() == dutyDateQueryEndTime.getTime()) {
                        return billServiceEntryResult.getDutyInfos().stream()
                                .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getCheckSuspendResult()), HashMap::putAll);
                    }
                }
            }
            return Collections.emptyMap();
        }
        return Collections.emptyMap();
    }

    /**
     * Entry-id version of verifyNotInSuspend, searching all files' entries for the first equal id.
     */
    protected static Map<Date, Boolean> verifyNotInSuspend(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchSuspend()) {
            billService.matchSuspendInfo();
        }
        if (billService != billService.getBillInfoContext().getMatchSuspendService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        for (BillServiceResult serviceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                if (Objects.equals(entryId, billServiceEntryResult.getEntryId())) {
                    return billServiceEntryResult.getDutyInfos().stream()
                            .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getCheckSuspendResult()), HashMap::putAll);
                }
            }
        }
        return Collections.emptyMap();
    }


    /**
     * Unlike getChangeSetDy, getRuleDy and getBaseSetDy, this checks both bounds for null before
     * calling matchOneBillDutyDateInfo, so a null bound returns an empty map without a service
     * lookup.
     */
    protected static Map<Date, BillAdvanceAfterErrorInfo> getAdvanceAndAfterInfo(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchAdvanceAfter()) {
            billService.matchAdvanceAndAfter();
        }
        if (billService != billService.getBillInfoContext().getMatchAdvanceAfterService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
            if (matchResult != null) {
                return matchResult.stream()
                        .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getAdvanceAfterCheckErrorInfo()), HashMap::putAll);
            } else {
                return Collections.emptyMap();
            }
        }
        return Collections.emptyMap();
    }


    /**
     * Entry-id version; it maps each returned date to the advance/after error info, which may be
     * null for dates the check left unset.
     */
    protected static Map<Date, BillAdvanceAfterErrorInfo> getAdvanceAndAfterInfo(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchAdvanceAfter()) {
            billService.matchAdvanceAndAfter();
        }
        if (billService != billService.getBillInfoContext().getMatchAdvanceAfterService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getAdvanceAfterCheckErrorInfo()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }


    /**
     * Maps each duty date to the duty authority check result, with the same null-bound guard as
     * getAdvanceAndAfterInfo before delegating to the service.
     */
    protected static Map<Date, Boolean> getDutyAuth(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchDutyAuth()) {
            billService.matchDutyAuth();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyAuthService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        if (dutyDateQueryStartTime != null && dutyDateQueryEndTime != null) {
            List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(attFileBoId, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
            if (matchResult != null) {
                return matchResult.stream()
                        .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getDutyAuthCheckResult()), HashMap::putAll);
            } else {
                return Collections.emptyMap();
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Entry-id version of getDutyAuth; a null list from the service becomes an immutable empty
     * map.
     */
    protected static Map<Date, Boolean> getDutyAuth(Object entryId, WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchDutyAuth()) {
            billService.matchDutyAuth();
        }
        if (billService != billService.getBillInfoContext().getMatchDutyAuthService()) {
            throw new KDBizException(ResManager.loadKDString("非当前实现类加载的上下文数据。", "WtcApplyBillGetResultHelper_0", "wtc-wtbs-business"));
        }
        List<BillServiceResultDutyInfo> matchResult = billService.matchOneBillDutyDateInfo(entryId);
        if (matchResult != null) {
            return matchResult.stream()
                    .collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(), v.getDutyAuthCheckResult()), HashMap::putAll);
        } else {
            return Collections.emptyMap();
        }
    }

    // attachmentInfoCapacity每一个元素，代表一个附件文件的大小
    protected static BillAttachmentInfo matchAttachmentInfo(List<BigDecimal> attachmentInfoCapacity, WtcAbstractApplyBillService billService) {
        // A null list is treated as no uploaded files, so the count and capacity checks below can
        // run without null checks.
        if (attachmentInfoCapacity == null) {
            attachmentInfoCapacity = Collections.emptyList();
        }
        // Whether an attachment is required comes from the matched base settings, so the base-set
        // match must have run before the duty infos are inspected.
        if (!billService.getBillInfoContext().isHasMatchBase()) {
            billService.matchBaseSetInfo();
        }
        // The limits come from the bill system parameters: the maximum size allowed for one file
        // and the maximum number of files; the error enum and verify result are filled in below.
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        BillAttachmentInfo attachmentInfo = new BillAttachmentInfo(null, null, billSystemParam.getMaxcapacity(), billSystemParam.getMaxuploadnums());
        boolean mustUploadFile = false;
        ApplyBillInfoEnum applyBillInfoEnum = billService.getApplyBillInfoEnum();
        // The flag is threaded through every file's result, so attachments are required for the
        // whole bill if any duty date of any entry needs them.
        for (BillServiceResult billServiceResult : billService.getBillInfoContext().getBillServiceInfoList()) {
            mustUploadFile = setAttachmentResultToDutyInfo(
                    mustUploadFile, applyBillInfoEnum, billServiceResult);
        }
        attachmentInfo.setMustUpLoad(mustUploadFile);
        // Passes when no upload is required, or when at least one file was given; required with an
        // empty list fails.
        boolean passNeedCheck = !mustUploadFile || !attachmentInfoCapacity.isEmpty();
        // The count limit is inclusive: with a maximum of 3, three files pass and four fail.
        boolean passSize = attachmentInfoCapacity.size() <= attachmentInfo.getMaxUploadNums();
        boolean passCapacity = true;
        // Each file is checked on its own against the per-file maximum, with equality allowed; the
        // loop stops at the first oversize file.
        for (BigDecimal capacity : attachmentInfoCapacity) {
            if (capacity.compareTo(BigDecimal.valueOf(attachmentInfo.getMaxCapacity())) > 0) {
                passCapacity = false;
                break;
            }
        }
        // Only one error is reported, in a fixed order: missing required file, then oversize file,
        // then too many files. For example, five files with a maximum of three, one of them
        // oversize, gives CAPACITY_ERROR even though the count also fails; a required upload with
        // no files gives NEED_ERROR, since an empty list passes the other two checks.
        BillAttachmentErrorEnum billAttachmentErrorEnum = null;
        billAttachmentErrorEnum = passNeedCheck ? null : BillAttachmentErrorEnum.NEED_ERROR;

        billAttachmentErrorEnum = (billAttachmentErrorEnum == null && !passCapacity) ? BillAttachmentErrorEnum.CAPACITY_ERROR : billAttachmentErrorEnum;

        billAttachmentErrorEnum = (billAttachmentErrorEnum == null && !passSize) ? BillAttachmentErrorEnum.NUM_ERROR : billAttachmentErrorEnum;
        attachmentInfo.setBillAttachmentErrorEnum(billAttachmentErrorEnum);
        // The overall result is true exactly when all three checks pass, which is also exactly
        // when no error enum was set above.
        attachmentInfo.setAttachmentVerifyResult(passNeedCheck && passCapacity && passSize);
        return attachmentInfo;
    }

    /**
     * Returns true if any duty info of the result has a matched base setting whose attachment flag
     * is set. Because the incoming value is returned unchanged otherwise, a true from an earlier
     * result stays true across the caller's loop.
     */
    private static boolean setAttachmentResultToDutyInfo(
            boolean mustUploadFile,
            ApplyBillInfoEnum applyBillInfoEnum,
            BillServiceResult billServiceResult) {
        for (BillServiceEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (BillServiceResultDutyInfo dutyInfo : billServiceEntryResult.getDutyInfos()) {
                // Duty dates with no matched base setting impose no attachment requirement.
                DynamicObject baseSet = dutyInfo.getMatchBaseSet();
                //没有匹配到基础设置，不做检查
                if (baseSet == null) {
                    continue;
                }
                // The field to read is taken from the service's ApplyBillInfoEnum rather than
                // fixed here, so the flag's column depends on the bill info enum.
                boolean billNeedAttachment =
                        baseSet.getBoolean(applyBillInfoEnum.getFieldNeedAttachmentFile());
                if (!billNeedAttachment) {
                    continue;
                }
                mustUploadFile = true;
                // The break leaves only the inner duty-info loop; the outer loop keeps going over
                // the remaining entries, but nothing in it can set the flag back to false.
                break;
            }
        }
        return mustUploadFile;
    }


    //endregion


}

/*
 * Builds personal attendance periods from attendance files, their period-schedule rows and the
 * period definitions those rows point to, then adds seal, lock and freeze states and answers
 * queries about them. getPerAttPeriod loads schedule rows and period definitions (current ones, or
 * historical ones when a creation time is given), groups file records by boid and sorts them by
 * start date. It then walks filePerAttPeriodSet, fullPeriodParam, periodEntrySet and
 * addPerAttPeriod, which clip each period entry to the schedule and record ranges and pass one
 * shared PerAttPeriodGenParam per file to the generator. getPerAttPeriodReports groups the results
 * by person and uses per-boid data from a remote service to flag the earliest unsealed and last
 * sealed periods and to fill lock and freeze states. The public query methods filter these reports
 * by period, person or file and build value objects, checking access through a second,
 * permission-checked file query.
 */
package kd.wtc.wtbs.business.web.attperiod;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.ApplyBillTypeEnum;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodGenParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.model.result.BillPeriodCheck;
import kd.wtc.wtbs.common.model.wtteinfo.AttPeriodInfoVo;
import kd.wtc.wtbs.common.model.wtteinfo.PersonAttFileInfoVo;
import kd.wtc.wtbs.common.model.wtteinfo.PersonAttPeriodInfoVo;

import org.apache.commons.lang.time.DateUtils;

/**
 * 个人考勤期间生成
 */
public class PerAttPeriodService {

    private static final Log logger = LogFactory.getLog(PerAttPeriodService.class);

    /**
     * Classifies a bill by the distance in list positions between the report holding startDate and
     * the report flagged earliest unsealed, among all reports of the person. Both dates of a
     * report are inclusive. An empty report list, or no report holding startDate, returns a
     * BillPeriodCheck built from a localized message.
     */
    @Deprecated
    public static BillPeriodCheck getBillPerAttPeriodCheckData(Date startDate, Long personId) {
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReportByPersonId(personId);
        if (perAttPeriodReport.isEmpty()) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("单据所在日期无可用的考勤期间。", "PerAttPeriodService_0", "wtc-wtbs-business"));
        }

        // Both indexes start at -1, meaning no match. The loop never breaks, so when several
        // reports qualify, the last one in list order wins.
        int reportEarliest = -1;
        int reportIn = -1;
        for (int i = 0; i < perAttPeriodReport.size(); i++) {
            PerAttPeriodReport report = perAttPeriodReport.get(i);
            if ("1".equals(report.getEarliestNoStoragePeriod())) {
                reportEarliest = i;
            }
            if (startDate.compareTo(report.getPerAttEndDate()) <= 0
                    && startDate.compareTo(report.getPerAttBeginDate()) >= 0) {
                reportIn = i;
            }
        }
        // The date match is checked before the earliest flag, so a person with no period holding
        // startDate gets that message even when no flag exists either.
        if (reportIn < 0) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("单据所在日期无可用的考勤期间。", "PerAttPeriodService_0", "wtc-wtbs-business"));
        }
        if (reportEarliest < 0) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("没有最早的封存期间，无法进行提单。", "PerAttPeriodService_1", "wtc-wtbs-business"));
        }

        // Example: earliest unsealed at index 2 and startDate in index 0 gives SUPPLEMENT with 2.
        // startDate in index 4 gives ADVANCE_APPLY with 2, and in index 2 gives CURRENT_APPLY with
        // 0.
        if (reportIn < reportEarliest) {
            return new BillPeriodCheck(ApplyBillTypeEnum.SUPPLEMENT, reportEarliest - reportIn);
        } else if (reportIn > reportEarliest) {
            return new BillPeriodCheck(ApplyBillTypeEnum.ADVANCE_APPLY, reportIn - reportEarliest);
        } else {
            return new BillPeriodCheck(ApplyBillTypeEnum.CURRENT_APPLY, 0);
        }
    }



    /**
     * 根据单据日期所在期间与当前日期所在期间的先后，判断提单类型
     *
     * @param billDate 业务日期
     * @param fileBoId 考勤档案BoId
     * @return
     */
    public static BillPeriodCheck billPerAttPeriodCheck(Date billDate, Long fileBoId) {
        // Taken once, so every report is compared against the same instant.
        Date nowDate = new Date();
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setBoId(fileBoId);
        // No range or creation time is passed, so every generated report for the matched file is
        // returned, and the list positions below count periods.
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null, null);
        if (perAttPeriodReport.isEmpty()) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("单据所在日期无可用的考勤期间。", "PerAttPeriodService_0", "wtc-wtbs-business"));
        }
        int billStartPerIndex = -1;
        int nowDatePerIndex = -1;
        for (int i = 0; i < perAttPeriodReport.size(); i++) {
            PerAttPeriodReport report = perAttPeriodReport.get(i);
            if (nowDate.compareTo(report.getPerAttEndDate()) <= 0
                    && nowDate.compareTo(report.getPerAttBeginDate()) >= 0) {
                nowDatePerIndex = i;
            }
            if (billDate.compareTo(report.getPerAttEndDate()) <= 0
                    && billDate.compareTo(report.getPerAttBeginDate()) >= 0) {
                billStartPerIndex = i;
            }
        }
        // Today is checked before the bill date, so a missing current period gives its own message
        // even when the bill date is also unmatched.
        if (nowDatePerIndex < 0) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("当前日期无可用的考勤期间。", "PerAttPeriodService_2", "wtc-wtbs-business"));
        }
        if (billStartPerIndex < 0) {
            return new BillPeriodCheck(
                    ResManager.loadKDString("单据所在日期无可用的考勤期间。", "PerAttPeriodService_0", "wtc-wtbs-business"));
        }
        // Example: today in index 2 and the bill date in index 5 gives ADVANCE_APPLY with 3. The
        // bill date in index 0 gives SUPPLEMENT with 2, and both in index 2 give CURRENT_APPLY
        // with 0.
        if (nowDatePerIndex < billStartPerIndex) {
            return new BillPeriodCheck(ApplyBillTypeEnum.ADVANCE_APPLY, billStartPerIndex - nowDatePerIndex);
        } else if (nowDatePerIndex > billStartPerIndex) {
            return new BillPeriodCheck(ApplyBillTypeEnum.SUPPLEMENT, nowDatePerIndex - billStartPerIndex);
        } else {
            return new BillPeriodCheck(ApplyBillTypeEnum.CURRENT_APPLY, 0);
        }
    }

    /**
     * 根据人员id获取考勤期间
     *
     * @param attPersonId
     * @return
     */
    public static List<PerAttPeriodReport> getPerAttPeriodReportByPersonId(long attPersonId) {
        // Only the person filter is set here; getPerAttPeriodReport adds the normal attendance
        // status before querying.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAttPersonId(attPersonId);
        return getPerAttPeriodReport(AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null,
                null, null);
    }

    /**
     * @param function           考勤档案查询服务。
     * @param fileQueryParam     考勤档案查询参数。
     * @param startDate          考勤期间起始日期范围限定。结束日期早于该日期的考勤期间被排除
     * @param endDate            考勤期间结束日期范围限定。开始日期晚于该日期的考勤期间被排除
     * @param attPeriodCreatTime 期间产生时间，历史版本考勤期间数据。
     * @return 每个人的考勤期间
     */
    public static List<PerAttPeriodReport> getPerAttPeriodReport(Function<AttFileQueryParam, List<DynamicObject>> function,
                                                                 AttFileQueryParam fileQueryParam, Date startDate, Date endDate,
                                                                 Date attPeriodCreatTime) {
        // The status is written into the caller's param object, so it stays set if the caller
        // reuses that object, as queryPersonsAttPeriod does. The query function runs once. Its
        // list is passed on and getPerAttPeriod removes records from it, so the function must
        // return a modifiable list.
        fileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        return getPerAttPeriodReports(startDate, endDate, attPeriodCreatTime, function.apply(fileQueryParam));
    }

    /**
     * 获取考勤期间封存、冻结锁定数据
     *
     * @param startDate          开始日期
     * @param endDate            结束日期
     * @param attPeriodCreatTime 期间产生时间，历史版本考勤期间数据
     * @param attFileList        考勤档案
     * @return
     */
    private static List<PerAttPeriodReport> getPerAttPeriodReports(Date startDate, Date endDate,
                                                                   Date attPeriodCreatTime, List<DynamicObject> attFileList) {
        // Each generated item is cast to PerAttPeriodReport when grouped, so this generator must
        // produce that type. No date limits reach generation; startDate and endDate are applied in
        // the loop below instead.
        IPerAttPeriodGenService perAttPeriodGenService = new PerAttPeriodReportGenServiceImpl();
        List<PerAttPeriod> perAttPeriod = getPerAttPeriod(attFileList, perAttPeriodGenService, attPeriodCreatTime);
        // Distinct boids feed one batched remote call. It returns a map per boid, from which
        // storageto, lockto, frozen dates, lock action, lock time, locker and storage details are
        // read.
        List<Long> fileBoIds = attFileList.stream().map(object -> object.getLong("boid")).distinct()
                .collect(Collectors.toList());

        List<PerAttPeriodReport> perAttPeriodResult = Lists.newArrayListWithExpectedSize(perAttPeriod.size());
        // When nothing was generated the remote call is skipped and an empty list is returned.
        if (!perAttPeriod.isEmpty()) {
            // 批量查询档案期初
            Map<Long, Map<String, Object>> wtteInfoMap = (Map<Long, Map<String, Object>>) WTCServiceHelper
                    .invokeBizService("wtc", "wtte", "IwtteInfoService", "queryAllWtteInfoByFileBoId", fileBoIds);

            // Grouping by person keeps each person's reports in generation order. The seal-flag
            // logic below marks neighbours by their position in this list, so that order decides
            // which report counts as previous or next.
            Map<Long, List<PerAttPeriodReport>> perAttPeriodMap = perAttPeriod.stream()
                    .map(PerAttPeriodReport.class::cast)
                    .collect(Collectors.groupingBy(PerAttPeriod::getPersonId));
            for (Map.Entry<Long, List<PerAttPeriodReport>> entries : perAttPeriodMap.entrySet()) {
                List<PerAttPeriodReport> value = entries.getValue();

                // Carried across the person's reports. It turns TRUE once any report gets a seal
                // flag; if it is still FALSE at the last report, that report is marked last
                // sealed.
                Boolean storagePeriodExist = Boolean.FALSE;
                for (int i = 0; i < value.size(); i++) {
                    PerAttPeriodReport report = value.get(i);
                    // Seal, lock and freeze data come from the report's own file boid, so one
                    // person's reports from different files can be judged against different dates.
                    Map<String, Object> info = wtteInfoMap.get(report.getFileBoId());
                    Date storageDate = (Date) info.get("storageto");
                    Date lockDate = (Date) info.get("lockto");

                    Date perAttBeginDate = report.getPerAttBeginDate();
                    Date perAttEndDate = report.getPerAttEndDate();
                    // Flags are set before the range filter. Reports outside the range therefore
                    // still take part in choosing the earliest unsealed and last sealed periods,
                    // and a flag may land on a report that is then dropped.
                    storagePeriodExist = setStorageEarliestAndLast(storageDate, value, i, report, storagePeriodExist);

                    /*
                     * 与查询范围有交集的考勤期间才会被考虑
                     */
                    if ((null != startDate && perAttEndDate.before(startDate))
                            || (null != endDate && perAttBeginDate.after(endDate))) {
                        // A report is kept when it ends on or after startDate and begins on or
                        // before endDate; a null bound leaves that side open. Dropped reports get
                        // no lock or freeze state.
                        continue;
                    }
                    // Lock and freeze states, lock time, locker and storage details are filled
                    // only for reports that are kept.
                    fullPeriodStatus(info, lockDate, report, perAttBeginDate, perAttEndDate);
                    perAttPeriodResult.add(report);
                }
            }
        }
        return perAttPeriodResult;
    }

    private static void fullPeriodStatus(Map<String, Object> info, Date lockDate, PerAttPeriodReport report,
                                         Date perAttBeginDate, Date perAttEndDate) {
        // No lock date gives "2". A lock date from the begin day up to before the end gives "3". A
        // lock date on or after the end day gives "1", and one before the begin day gives "2".
        // Example for 1–31 Jan: lock 15 Jan gives "3", 31 Jan gives "1", and 20 Dec gives "2".
        if (lockDate == null) {
            report.setLockStatus("2");
        } else {
            if (partLock(lockDate, perAttBeginDate, perAttEndDate)) {
                report.setLockStatus("3"); // 部分锁定
            } else if (DateUtils.isSameDay(lockDate, perAttEndDate) || lockDate.compareTo(perAttEndDate) >= 0) {
                report.setLockStatus("1");
            } else {
                report.setLockStatus("2");
            }
        }
        Date frozenStartDate = (Date) info.get("frozenstartdate");
        Date frozenEndDate = (Date) info.get("frozenenddate");
        report.setFrozenStatus("2");
        // Example for a period of 1–31 Jan: frozen 1 Jan–28 Feb gives "1", frozen 10–20 Jan gives
        // "3", and frozen 1–28 Feb stays "2".
        if (frozenStartDate != null && frozenEndDate != null) {
            // Frozen is "1" only when the frozen range covers the whole period. It is "3" when the
            // frozen range holds the period's start or end day or lies inside the period. Otherwise
            // it stays at the default "2".
            if (frozenStartDate.compareTo(perAttBeginDate) <= 0 && frozenEndDate.compareTo(perAttEndDate) >= 0) {
                report.setFrozenStatus("1");
            } else if (partFrozen(perAttBeginDate, perAttEndDate, frozenStartDate, frozenEndDate)) {
                report.setFrozenStatus("3"); // 部分冻结
            }
        }
        // These values are read from info separately from lockDate, so the unlockto shift below
        // affects only whether lock time and locker are copied, never the lock status set above.
        // Example: lockTo 31 Jan becomes 1 Feb, so a period beginning 1 Feb also gets the lock
        // time and locker.
        String lockAction = (String) info.get("lockaction");
        Date lockTo = (Date) info.get("lockto");
        Date lockTime = (Date) info.get("locktime");

        if (HRStringUtils.equals(lockAction, "unlockto") && lockTo != null) {// 取消锁定，锁定时间大一天
            lockTo = DateUtils.addDays(lockTo, 1);
        }
        if (hasLock(perAttBeginDate, lockTo)) {// 锁定日期与期间存在交集
            report.setLockTime(lockTime);
            report.setLockerId((Long) info.get("lockerid"));
        }

        // Storage time and operator are copied for every kept report, whatever its storage status.
        report.setStorageTime((Date) info.get("storagetime"));
        report.setStorageerId((Long) info.get("storageerid"));
    }

    /**
     * True when lockTo falls on or after the begin day. isSameDay makes a lockTo on that same day
     * count even when its time of day is earlier. Either date null gives false. Example: begin 1
     * Feb with lockTo 1 Feb 00:00 or any later date gives true; 31 Jan gives false.
     */
    private static boolean hasLock(Date perAttBeginDate, Date lockTo) {
        return lockTo != null && perAttBeginDate != null
                && (DateUtils.isSameDay(lockTo, perAttBeginDate) || lockTo.compareTo(perAttBeginDate) >= 0);
    }

    /**
     * True when either end of the period lies inside the frozen range, or the frozen range lies
     * inside the period.
     */
    private static boolean partFrozen(Date perAttBeginDate, Date perAttEndDate, Date frozenStartDate,
                                      Date frozenEndDate) {
        /*
         * 冻结日期和期间日期 有重叠数据，包含交集和包含关系。（此处，数据类型为date，因此都包含同一天一说） 1、期间开始日期在冻结日期内：
         * frozenStartDate<=period.startDate<=frozenEndDate
         * 2、期间结束日期在冻结日期内：frozenStartDate<=period.endDate<=frozenEndDate
         * 3、冻结日期在期间内：period.startDate<=frozenStartDate<=frozenEndDate<=period.endDate
         */
        return frozenStartDate.compareTo(perAttBeginDate) <= 0 && frozenEndDate.compareTo(perAttBeginDate) >= 0
                || frozenStartDate.compareTo(perAttEndDate) <= 0 && frozenEndDate.compareTo(perAttEndDate) >= 0
                || frozenStartDate.compareTo(perAttBeginDate) >= 0 && frozenEndDate.compareTo(perAttEndDate) <= 0;
    }

    /**
     * The begin side uses isSameDay, so a lock date on the begin day counts whatever its time. The
     * end side is a strict instant comparison, so a lock date equal to the period end is not
     * partial and fullPeriodStatus gives it "1". Example for 1–31 Jan: 1 Jan and 30 Jan give true,
     * 31 Jan gives false.
     */
    private static boolean partLock(Date lockDate, Date periodStartDate, Date periodEndDate) {
        /*
         * 锁定日期落在期间内（不含期间结束日期）时为部分锁定
         */
        return lockDate.compareTo(periodEndDate) < 0
                && (lockDate.compareTo(periodStartDate) >= 0 || DateUtils.isSameDay(lockDate, periodStartDate));
    }

    /**
     * 设置最早的未封存期间和最近的封存期间
     *
     * @param storageDate
     * @param value
     * @param index
     * @param report
     * @param storagePeriodExist
     */
    private static Boolean setStorageEarliestAndLast(Date storageDate, List<PerAttPeriodReport> value, int index,
                                                     PerAttPeriodReport report, Boolean storagePeriodExist) {

        Date perAttBeginDate = report.getPerAttBeginDate();
        Date perAttEndDate = report.getPerAttEndDate();

        // With no storage date every report is unsealed, and only the person's report at index 0
        // is flagged earliest unsealed. The early return means this call never flags a last sealed
        // report.
        if (storageDate == null) {
            if (index == 0) {
                // 期初封存为空，所有期间都没有封存过，因此第一个期间是最早的未封存期间
                report.setEarliestNoStoragePeriod("1");
                storagePeriodExist = Boolean.TRUE;
            }
            report.setStorageStatus("2"); // 未封存
            return storagePeriodExist;
        } else {
            // End on or before the storage date gives "1", begin after it gives "2", and a storage
            // date from the begin up to before the end gives "3". Example for 1–31 Jan: storage 31
            // Jan gives "1", 31 Dec gives "2", and 15 Jan gives "3".
            if (perAttEndDate.compareTo(storageDate) <= 0) {
                report.setStorageStatus("1"); // 已封存
            } else if (perAttBeginDate.compareTo(storageDate) > 0) {
                report.setStorageStatus("2"); // 未封存
            } else {
                report.setStorageStatus("3"); // 部分封存
            }
        }

        // A first report that begins after the storage date has no earlier period that could be
        // last sealed, so only the earliest-unsealed flag is set.
        if (index == 0 && perAttBeginDate.compareTo(storageDate) > 0) {
            report.setEarliestNoStoragePeriod("1");
            return Boolean.TRUE;
        }

        // If the storage date is on or after the begin and the period ends after it, the period is
        // partly sealed. It becomes earliest unsealed and its predecessor in the list becomes last
        // sealed. Example: storage 15 Jan with Dec and Jan reports marks Dec last sealed and Jan
        // earliest unsealed.
        if (perAttBeginDate.compareTo(storageDate) <= 0) {
            if (perAttEndDate.compareTo(storageDate) > 0) {
                // 可能面临两种情况，1、包含关系，期初在期间之内，不在头部；2、交叉覆盖关系，期初在期间头部。尾部肯定是这个期间了
                if (index != 0) {// 期间不是第一个
                    PerAttPeriodReport perReport = value.get(index-1);
                    perReport.setLastStoragePeriod("1");
                }
                report.setEarliestNoStoragePeriod("1");
                return Boolean.TRUE;
            } else if (perAttEndDate.compareTo(storageDate) == 0) {
                // 期间结束日期封存到最后一天
                report.setLastStoragePeriod("1");

                // When the storage date equals this period's end, this report is last sealed and
                // the next report in the list, if any, becomes earliest unsealed. Example: storage
                // 31 Jan with Jan and Feb reports marks Jan last sealed and Feb earliest unsealed;
                // if Jan is the last report, no earliest flag is set.
                if (index < value.size() - 1) { // 期间不是最后一个
                    PerAttPeriodReport nextReport = value.get(index + 1);
                    nextReport.setEarliestNoStoragePeriod("1");
                }
                return Boolean.TRUE;
            }
        }

        if (perAttEndDate.compareTo(storageDate) >= 0 && perAttBeginDate.compareTo(storageDate) == 0) {
            report.setLastStoragePeriod("1");
            storagePeriodExist = Boolean.TRUE;

            if (index < value.size() - 1) { // 期间不是最后一个
                PerAttPeriodReport nextReport = value.get(index + 1);
                nextReport.setEarliestNoStoragePeriod("1");
            }
        }

        // Runs only while no flag has been set for this person, and marks the final report last
        // sealed. Example: storage 31 Mar with only Jan and Feb reports, both ending before it,
        // marks Feb last sealed and leaves no report earliest unsealed.
        if (index == value.size() - 1 && Boolean.FALSE.equals(storagePeriodExist)) {
            report.setLastStoragePeriod("1");
            return Boolean.TRUE;
        }
        return storagePeriodExist;
    }

    /**
     * 给定期间的个人期间生成
     *
     * @param personIdList
     * @param startDate
     * @param endDate
     * @return
     */
    public static List<PerAttPeriod> getPerAttPeriodByPersonIds(List<Long> personIdList, Date startDate, Date endDate) {
        // The same range limits the file query and is given to the generator. fullPeriodParam
        // reads the generator's getStartDate and getEndDate to skip period entries outside the
        // range when checkDate is true.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(startDate, endDate);
        attFileQueryParam.setAttPersonSetIds(new HashSet<>(personIdList));
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        // This list is passed on and getPerAttPeriod removes records from it, so it must be
        // modifiable.
        List<DynamicObject> attFilesList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);

        IPerAttPeriodGenService perAttPeriodGenService = new PerAttPeriodGenServiceImpl(startDate, endDate);
        return getPerAttPeriod(attFilesList, perAttPeriodGenService, null);
    }

    /**
     * @param attFileQueryParam
     * @param attPeriodCreatTime
     * @param startDate
     * @param endDate
     * @return 获取个人考勤期间
     */
    public static List<PerAttPeriod> getPerAttPeriod(
            AttFileQueryParam attFileQueryParam, Date attPeriodCreatTime, Date startDate, Date endDate) {
        // Like getPerAttPeriodByPersonIds, but with a caller-built file param and an optional
        // attPeriodCreatTime that selects historical period definitions. The normal status is
        // written into the caller's param.
        IPerAttPeriodGenService perAttPeriodGenService = new PerAttPeriodGenServiceImpl(startDate, endDate);
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        return getPerAttPeriod(AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam),
                perAttPeriodGenService, attPeriodCreatTime);
    }

    /**
     * @param attFileList            考勤档案
     * @param perAttPeriodGenService 考勤期间生成服务
     * @param attPeriodCreatTime     期间产生时间，历史版本考勤期间数据
     * @return 个人考勤期间
     */
    public static List<PerAttPeriod> getPerAttPeriod(List<DynamicObject> attFileList,
                                                     IPerAttPeriodGenService perAttPeriodGenService, Date attPeriodCreatTime) {
        // A null generator falls back to one built with no date range.
        if (null == perAttPeriodGenService) {
            perAttPeriodGenService = new PerAttPeriodGenServiceImpl();
        }

        PerAttPeriodParam perAttPeriodParam = new PerAttPeriodParam();
        // An empty file list, or an empty or null schedule map further down, returns an empty list
        // before any period definition is loaded.
        if (attFileList.isEmpty()) {
            return Lists.newArrayListWithExpectedSize(0);
        }
        Set<Long> fileBoIds = attFileList.stream()
                .map(object -> object.getLong("boid")).collect(Collectors.toSet());
        // Period schedule rows are returned per file boid. Each row's period.id picks the
        // definition whose entries become personal periods.
        Map<Long, List<DynamicObject>> periodScheduleMap = WTCAttFileService.loadAttFileScheduleByFileId(fileBoIds,
                AttFileScheduleEnum.PERIOD.getKey());
        if (periodScheduleMap == null || periodScheduleMap.isEmpty()) {
            return Lists.newArrayListWithExpectedSize(0);
        }
        perAttPeriodParam.setPeriodScheduleMap(periodScheduleMap);
        Set<Long> periodIdSet = periodScheduleMap.values().stream()
                .flatMap(list -> list.stream().map(object -> object.getLong("period.id"))).collect(Collectors.toSet());
        // With a creation time, the history rows valid at that moment are used: created before it
        // and modified on or after it. Rows are keyed by bo, so lookups by period id work as in
        // the current branch. Collectors.toMap throws IllegalStateException if two rows share a
        // bo, so at most one row per period may fall in this window. No matching row returns an
        // empty list.
        if (attPeriodCreatTime != null) { // 历史版本取历史周期
            HRBaseServiceHelper periodHisHelper = new HRBaseServiceHelper("wtp_attperiodhis");// 考勤周期历史

            QFilter periodQFilter = new QFilter("bo", "in", periodIdSet);
            periodQFilter.and(new QFilter("createtime", "<", attPeriodCreatTime));
            periodQFilter.and(new QFilter("modifytime", ">=", attPeriodCreatTime));
            DynamicObject[] periodHisDyArr = periodHisHelper.loadDynamicObjectArray(new QFilter[]{periodQFilter});
            if (periodHisDyArr == null || periodHisDyArr.length == 0) {
                return Lists.newArrayListWithExpectedSize(0);
            }
            perAttPeriodParam.setPeriodMap(Arrays.stream(periodHisDyArr)
                    .collect(Collectors.toMap(object -> object.getLong("bo"), Function.identity())));
        } else {
            // Current definitions are keyed by id. An empty result does not return early, so every
            // schedule row then logs a missing period and produces nothing.
            HRBaseServiceHelper periodHelper = new HRBaseServiceHelper("wtp_attperiod");// 考勤周期
            QFilter periodIdQFilter = new QFilter("id", "in", periodIdSet);
            DynamicObject[] periodDyArr = periodHelper.loadDynamicObjectArray(new QFilter[]{periodIdQFilter});
            perAttPeriodParam
                    .setPeriodMap(Arrays.stream(periodDyArr).collect(Collectors.toMap(object -> object.getLong("id"), Function.identity())));
        }

        // Records whose enddate is before bsed are removed, and bsled is clamped to enddate.
        // Example: bsed 1 Mar, bsled 31 Dec and enddate 30 Jun make bsled 30 Jun; with enddate 28
        // Feb the record is removed. Both changes are made on the caller's list and objects.
        Iterator<DynamicObject> iterator = attFileList.iterator();
        while (iterator.hasNext()) {
            DynamicObject fileDy = iterator.next();
            if (fileDy.getDate("enddate").before(fileDy.getDate("bsed"))) {
                iterator.remove();
            }
            if (fileDy.getDate("enddate").before(fileDy.getDate("bsled"))) {
                fileDy.set("bsled", fileDy.getDate("enddate"));
            }
        }
        // Records are grouped by boid and each group is sorted by bsed, so filePerAttPeriodSet
        // sees one file's records in start order and can skip periods already produced for earlier
        // records.
        Map<Long, List<DynamicObject>> attFileMap = attFileList.stream()
                .collect(Collectors.groupingBy(object -> object.getLong("boid")));
        List<PerAttPeriod> perAttPeriodReportList = Lists.newArrayListWithExpectedSize(attFileList.size() * 50);
        for (Map.Entry<Long, List<DynamicObject>> entry : attFileMap.entrySet()) {
            List<DynamicObject> fileList = entry.getValue();
            fileList.sort(Comparator.comparing(object -> object.getDate("bsed")));
            filePerAttPeriodSet(perAttPeriodReportList, fileList, perAttPeriodParam, perAttPeriodGenService);
        }
        return perAttPeriodReportList;
    }

    /**
     * 按档案的周期分录生成个人考勤期间
     *
     * @param perAttPeriodReportList
     * @param fileList
     * @param perAttPeriodParam
     * @param perAttPeriodGenService
     */
    private static void filePerAttPeriodSet(List<PerAttPeriod> perAttPeriodReportList, List<DynamicObject> fileList,
                                            PerAttPeriodParam perAttPeriodParam, IPerAttPeriodGenService perAttPeriodGenService) {
        // One generation param per boid group is shared by every record and entry of the group.
        // addPerAttPeriod stores the last produced period end in it as existMaxDate, and
        // periodEntrySet and addPerAttPeriod skip anything that does not pass that date, so
        // records must arrive sorted by bsed.
        PerAttPeriodGenParam perAttPeriodGenParam = new PerAttPeriodGenParam(fileList);
        Map<Long, DynamicObject> periodMap = perAttPeriodParam.getPeriodMap();
        for (DynamicObject fileDy : fileList) {
            // Schedules are looked up by boid, so every record of this group gets the same list.
            // The in-place sort by bsed repeats for each record with the same outcome.
            List<DynamicObject> filePeriodScheduleCollection = perAttPeriodParam.getPeriodScheduleMap()
                    .get(fileDy.getLong("boid"));
            if (filePeriodScheduleCollection == null || filePeriodScheduleCollection.isEmpty()) {
                logger.info("考勤档案没有周期分录数据，档案id{}", fileDy.getLong("id"));
                // All records here share one boid and so one schedule lookup. Returning ends the
                // whole group, since later records would find no schedules either.
                return;
            }
            filePeriodScheduleCollection
                    .sort(Comparator.comparing(periodSch -> periodSch.getDate("bsed")));
            // bsled was already clamped to enddate in getPerAttPeriod.
            Date fileStartDate = fileDy.getDate("bsed");
            Date fileEndDate = fileDy.getDate("bsled");
            for (DynamicObject periodSchedule : filePeriodScheduleCollection) {
                long periodId = periodSchedule.getLong("period.id");
                // A period id of 0 means the schedule row links no period; the row is logged and
                // skipped.
                if (periodId == 0) {
                    logger.info("考勤档案周期分录关联的考勤周期找不到，档案周期分录id{}", periodSchedule.getLong("id"));
                    continue;
                }
                Date periodScheduleStartDate = periodSchedule.getDate("bsed");
                Date periodScheduleEndDate = periodSchedule.getDate("bsled");
                // A row is skipped when any of the four dates is null, or when it lies wholly
                // before or after the record's bsed-to-bsled range.
                if (periodScheduleStartDate == null || fileEndDate == null
                        || periodScheduleEndDate == null || fileStartDate == null
                        || periodScheduleStartDate.after(fileEndDate)
                        || periodScheduleEndDate.before(fileStartDate)) {
                    // 无交集区间
                    continue;
                }

                // Example with cutting on: schedule 1 Jan–31 Dec and record 1 Mar–30 Jun give a
                // schedule range of 1 Mar–30 Jun. With cutting off the full schedule range is
                // kept, and periodEntrySet checks the record range instead.
                if (perAttPeriodParam.isCult()) { // 裁剪
                    /*
                     * 档案分录时间比档案基础信息时间大 则裁剪
                     * 档案分录存在开始时间范围在法人时间之前，结束时间范围在法人时间之后，则法人时间之外的期间不生成
                     * 档案分录存在结束时间范围比法人结束时间大，则法人时间之外的期间不生成
                     */
                    if (periodScheduleStartDate.before(fileStartDate)) {
                        periodScheduleStartDate = fileStartDate;
                    }
                    if (periodScheduleEndDate.after(fileEndDate)) {
                        periodScheduleEndDate = fileEndDate;
                    }
                }
                // A missing definition, such as a period with no matching history row, is logged
                // and skipped.
                DynamicObject periodDy = periodMap.get(periodId);
                if (periodDy == null) {
                    logger.info("考勤周期找不到，周期id{}", periodId);
                    continue;
                }
                DynamicObjectCollection periodEntryCollection = periodDy.getDynamicObjectCollection("attperiodentry");
                if (periodEntryCollection == null || periodEntryCollection.isEmpty()) {
                    continue;
                }
                // Entries are sorted by begin date in place, so the periods produced advance in
                // time and the existMaxDate check keeps working within one schedule row.
                periodEntryCollection.sort(Comparator.comparing(pE -> pE.getDate("begindate")));
                fullPeriodParam(perAttPeriodReportList, perAttPeriodParam, perAttPeriodGenService, perAttPeriodGenParam,
                        fileDy, periodSchedule, periodScheduleStartDate, periodScheduleEndDate, periodDy,
                        periodEntryCollection);

            }

        }
    }

    private static void fullPeriodParam(List<PerAttPeriod> perAttPeriodReportList,
                                        PerAttPeriodParam perAttPeriodParam, IPerAttPeriodGenService perAttPeriodGenService,
                                        PerAttPeriodGenParam perAttPeriodGenParam, DynamicObject fileDy,
                                        DynamicObject periodSchedule, Date periodScheduleStartDate, Date periodScheduleEndDate,
                                        DynamicObject periodDy, DynamicObjectCollection periodEntryCollection) {
        // Each entry is clipped to the schedule range and then to the record's enddate before the
        // shared param is filled. Example: entry 1–31 Jan, schedule range 10 Jan–30 Jun and
        // enddate 20 Jan give a period of 10–20 Jan.
        for (DynamicObject periodEntry : periodEntryCollection) {
            Date perAttBeginDate = periodEntry.getDate("begindate");
            Date perAttEndDate = periodEntry.getDate("enddate");
            // The generator's range is read for every entry. When checkDate is true, entries
            // wholly before the start or after the end are skipped, and a null bound leaves that
            // side open.
            Date startDateCheck = perAttPeriodGenService.getStartDate();
            Date endDateCheck = perAttPeriodGenService.getEndDate();

            // 排除与查询范围无交集的考勤期间
            if (perAttPeriodGenService.checkDate()) {
                boolean checkResult = (null != endDateCheck && perAttBeginDate.after(endDateCheck))
                        || (null != startDateCheck && perAttEndDate.before(startDateCheck));
                if (checkResult) {
                    continue;
                }
            }

            // 考勤期间与裁剪后的周期分录无交集，则不生成
            if (perAttBeginDate.compareTo(periodScheduleEndDate) > 0
                    || perAttEndDate.compareTo(periodScheduleStartDate) < 0) {
                continue;
            }
            if (perAttBeginDate.before(periodScheduleStartDate)) {
                perAttBeginDate = periodScheduleStartDate;
            }
            if (perAttEndDate.after(periodScheduleEndDate)) {
                perAttEndDate = periodScheduleEndDate;
            }
            // Besides the schedule range, the period end never passes the record's enddate.
            if (perAttEndDate.after(fileDy.getDate("enddate"))) {
                perAttEndDate = fileDy.getDate("enddate");
            }
            // Every field of the shared param is overwritten for each entry. The maybe-cut flag is
            // reset to false so a value set for a previous entry does not carry over.
            perAttPeriodGenParam.setFilePeriodEntryStartDate(periodScheduleStartDate);
            perAttPeriodGenParam.setFilePeriodEntryEndDate(periodScheduleEndDate);
            perAttPeriodGenParam.setPerAttPeriodStartDate(perAttBeginDate);
            perAttPeriodGenParam.setPerAttPeriodEndDate(perAttEndDate);
            perAttPeriodGenParam.setFileDy(fileDy);
            perAttPeriodGenParam.setPeriodSchedule(periodSchedule);
            perAttPeriodGenParam.setPeriodDy(periodDy);
            perAttPeriodGenParam.setPeriodEntry(periodEntry);
            perAttPeriodGenParam.setMaybeCultByParam(false);
            periodEntrySet(perAttPeriodReportList, perAttPeriodParam, perAttPeriodGenParam, perAttPeriodGenService);
        }
    }

    private static void periodEntrySet(List<PerAttPeriod> perAttPeriodReportList,
                                       PerAttPeriodParam perAttPeriodParam,
                                       PerAttPeriodGenParam perAttPeriodGenParam,
                                       IPerAttPeriodGenService perAttPeriodGenService) {

        // Reads the clipped period and schedule dates that fullPeriodParam just stored in the
        // shared param.
        DynamicObject fileDy = perAttPeriodGenParam.getFileDy();
        Date filePeriodEntryEndDate = perAttPeriodGenParam.getFilePeriodEntryEndDate();
        Date filePeriodEntryStartDate = perAttPeriodGenParam.getFilePeriodEntryStartDate();
        Date perAttBeginDate = perAttPeriodGenParam.getPerAttPeriodStartDate();
        Date perAttEndDate = perAttPeriodGenParam.getPerAttPeriodEndDate();
        Date existMaxDate = perAttPeriodGenParam.getExistMaxDate();
        // Skips a period that ends on or before the last produced end, which stops a later record
        // of the same file from producing it again. Example: after a period ending 31 Jan was
        // produced for an earlier record, the same entry reached through the next record is
        // skipped.
        if (!perAttEndDate.after(existMaxDate)) {
            return;
        }
        boolean isCult = perAttPeriodParam.isCult();
        /*
         * 一旦档案分录有交集，期间的开始时间必一定在这个区间。但结束时间不一定，交集之后有可能存在一个完整的期间结束时间在这个区间之外。
         */
        if (isCult) { // 裁剪
            // reSetPerAttPeriodDate compares the entry's raw dates with the schedule range and
            // moves the stored start or end inward only when a raw date lies outside it. The
            // returned flag tells the generator whether the period was shortened.
            boolean isChangeTime = reSetPerAttPeriodDate(filePeriodEntryStartDate, filePeriodEntryEndDate,
                    perAttPeriodGenParam);
            perAttPeriodGenParam.setChangeTime(isChangeTime);
            addPerAttPeriod(perAttPeriodReportList, perAttPeriodGenParam, perAttPeriodGenService);
        } else {
            // 期间与法人时间有交集时才生成
            if (perAttEndDate.compareTo(fileDy.getDate("bsed")) >= 0 &&
                    perAttBeginDate.compareTo(fileDy.getDate("bsled")) <= 0) {
                // Whether the period ends within bsled decides the branch. In both branches a
                // schedule start earlier than bsed is raised to bsed before the reset, so the
                // period cannot begin before the record's range.
                if (perAttEndDate.compareTo(fileDy.getDate("bsled")) <= 0) {
                    // 期间结束时间在法人时间内
                    if (filePeriodEntryStartDate.compareTo(fileDy.getDate("bsed")) < 0) {
                        filePeriodEntryStartDate = fileDy.getDate("bsed");
                    }
                    boolean isChangeTime = reSetPerAttPeriodDate(filePeriodEntryStartDate, filePeriodEntryEndDate,
                            perAttPeriodGenParam);
                    perAttPeriodGenParam.setChangeTime(isChangeTime);
                    addPerAttPeriod(perAttPeriodReportList, perAttPeriodGenParam, perAttPeriodGenService);
                } else {
                    // 期间结束时间超出法人结束时间
                    if (filePeriodEntryStartDate.compareTo(fileDy.getDate("bsed")) < 0) {
                        filePeriodEntryStartDate = fileDy.getDate("bsed");
                    }
                    if (filePeriodEntryEndDate.compareTo(fileDy.getDate("bsled")) < 0) {
                        // 周期分录结束时间在法人结束时间之前
                        boolean isChangeTime = reSetPerAttPeriodDate(filePeriodEntryStartDate, filePeriodEntryEndDate,
                                perAttPeriodGenParam);
                        perAttPeriodGenParam.setChangeTime(isChangeTime);
                        addPerAttPeriod(perAttPeriodReportList, perAttPeriodGenParam, perAttPeriodGenService);
                    } else {
                        // Here the schedule row reaches bsled or beyond, so the period keeps an
                        // end past bsled and is flagged maybe-cut below.
                        boolean isChangeTime = reSetPerAttPeriodDate(filePeriodEntryStartDate, filePeriodEntryEndDate,
                                perAttPeriodGenParam);
                        perAttPeriodGenParam.setChangeTime(isChangeTime);
                        // With belong-last on, the period is attached to the group record whose
                        // range holds its end: after bsed, up to and including bsled. When several
                        // records match, the last in bsed order wins. Example: records 1–15 Jan
                        // and 16 Jan–31 Dec with a period ending 31 Jan attach it to the second
                        // record.
                        if (perAttPeriodParam.isBelongLast()) { // 期间归属到结束日期所在的档案
                            Date perAttPeriodEndDate = perAttPeriodGenParam.getPerAttPeriodEndDate();
                            List<DynamicObject> fileList = perAttPeriodGenParam.getFileList();
                            for (DynamicObject fileSearchDy : fileList) {
                                if (perAttPeriodEndDate.compareTo(fileSearchDy.getDate("bsled")) <= 0
                                        && perAttPeriodEndDate.compareTo(fileSearchDy.getDate("bsed")) > 0) {
                                    perAttPeriodGenParam.setFileDy(fileSearchDy);
                                }
                            }
                        }
                        // Sets the maybe-cut flag on the shared param for the generator to read;
                        // fullPeriodParam resets it for the next entry.
                        perAttPeriodGenParam.setMaybeCultByParam(true);
                        addPerAttPeriod(perAttPeriodReportList, perAttPeriodGenParam, perAttPeriodGenService);
                    }
                }
            }
        }

    }

    private static void addPerAttPeriod(List<PerAttPeriod> perAttPeriodReportList,
                                        PerAttPeriodGenParam perAttPeriodGenParam,
                                        IPerAttPeriodGenService perAttPeriodGenService) {
        // The guard uses the schedule row's end, not the period end, so a row ending on or before
        // existMaxDate adds nothing. existMaxDate is updated before genPerAttPeriod runs, so the
        // generator already sees the new value.
        if (!perAttPeriodGenParam.getFilePeriodEntryEndDate().after(perAttPeriodGenParam.getExistMaxDate())) {
            return;
        }
        perAttPeriodGenParam.setExistMaxDate(perAttPeriodGenParam.getPerAttPeriodEndDate());
        perAttPeriodReportList.add(perAttPeriodGenService.genPerAttPeriod(perAttPeriodGenParam));
    }

    /**
     * Works from the entry's raw begin and end dates, not the clipped ones in the param, and
     * writes only a side that lies outside the range; an untouched side keeps whatever the param
     * already holds. Example: entry 1–31 Jan with range 10–20 Jan sets 10 Jan and 20 Jan and
     * returns true; with range 1 Jan–31 Dec nothing is set and it returns false.
     */
    private static boolean reSetPerAttPeriodDate(Date entryStartDate, Date entryEndDate,
                                                 PerAttPeriodGenParam perAttPeriodGenParam) {
        boolean isChangeTime = false;
        DynamicObject periodEntry = perAttPeriodGenParam.getPeriodEntry();
        Date perAttBeginDate = periodEntry.getDate("begindate");
        Date perAttEndDate = periodEntry.getDate("enddate");
        // 重新获取时间范围
        if (perAttBeginDate.compareTo(entryStartDate) < 0) {
            perAttPeriodGenParam.setPerAttPeriodStartDate(entryStartDate);
            isChangeTime = true;
        }
        if (perAttEndDate.compareTo(entryEndDate) > 0) {
            perAttPeriodGenParam.setPerAttPeriodEndDate(entryEndDate);
            isChangeTime = true;
        }
        return isChangeTime;
    }

    /**
     * 批量获取一个考勤期间下的每个人的起始、结束时间（数据范围已授权；每个人的最早期间所在的档案，如果没有权限，则不进行数据展示）
     *
     * @param attPeriodId 考勤期间id
     * @return 考勤期间id下的所有人
     */
    public static List<PersonAttPeriodInfoVo> queryAllPersonsAttPeriod(Long attPeriodId) {

        List<PersonAttPeriodInfoVo> periodInfoVosList = Lists.newArrayListWithExpectedSize(
                16
        );
        // File boids come from current schedule rows of the period's master; no boids returns an
        // empty list.
        Set<Long> fileBoIdSet = getFileBoIds(attPeriodId);
        if (fileBoIdSet.isEmpty()) {
            return periodInfoVosList;
        }
        // Reports are built without a permission check, so every person's flags are computed from
        // all their files. Permission is applied later per file through a second, checked query.
        AttFileQueryParam attFileQueryParam = getAttFileQueryParam(null, fileBoIdSet, Boolean.FALSE);
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null,
                null);
        // Keeps only reports of this period flagged last sealed or earliest unsealed, grouped by
        // person so one vo is built per person.
        List<PerAttPeriodReport> confirmReportList = perAttPeriodReport.stream().filter(attPeriodReport ->
                        attPeriodId.equals(attPeriodReport.getAttPeriodId()) && ("1".equals(
                                attPeriodReport.getLastStoragePeriod()) ||
                                "1".equals(attPeriodReport.getEarliestNoStoragePeriod()) ))
                .collect(Collectors.toList());
        Map<Long, List<PerAttPeriodReport>> perAttPeriodReportMap = confirmReportList.stream()
                .collect(Collectors.groupingBy(
                        PerAttPeriod::getPersonId));
        AttFileQueryParam authFileQueryParam = getAttFileQueryParam(null, fileBoIdSet, Boolean.TRUE);
        addPeriodInfo(periodInfoVosList, perAttPeriodReportMap, authFileQueryParam);
        return periodInfoVosList;
    }

    /**
     * 查询人员某个考勤期间的可用考勤档案,且该档案也可能没有当前考勤期间
     *
     * @param attPeriodId 考勤期间id
     * @return 考勤期间id下的所有档案
     */
    public static List<PersonAttPeriodInfoVo> queryAllPersonsAttPeriod(Long attPeriodId, boolean isFirstOrLast) {

        List<PersonAttPeriodInfoVo> periodInfoVosList = Lists.newArrayListWithExpectedSize(
                16
        );
        Set<Long> fileBoIdSet = getFileBoIds(attPeriodId);
        if (fileBoIdSet.isEmpty()) {
            return periodInfoVosList;
        }
        AttFileQueryParam attFileQueryParam = getAttFileQueryParam(null, fileBoIdSet, Boolean.FALSE);
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null,
                null);
        // With isFirstOrLast false every report of the period is kept. Grouping is by file boid,
        // so one vo is built per file rather than per person.
        List<PerAttPeriodReport> confirmReportList = perAttPeriodReport.stream().filter(attPeriodReport -> {
                    boolean isFilter = isFirstOrLast? ("1".equals(attPeriodReport.getLastStoragePeriod()) ||
                            "1".equals(attPeriodReport.getEarliestNoStoragePeriod()) ) : true;
                    return attPeriodId.equals(attPeriodReport.getAttPeriodId()) && isFilter;
                }
        ).collect(Collectors.toList());
        Map<Long, List<PerAttPeriodReport>> perAttPeriodReportMap = confirmReportList.stream()
                .collect(Collectors.groupingBy(
                        PerAttPeriod::getFileBoId));
        AttFileQueryParam authFileQueryParam = getAttFileQueryParam(null, fileBoIdSet, Boolean.TRUE);
        addPeriodInfo(periodInfoVosList, perAttPeriodReportMap, authFileQueryParam);
        return periodInfoVosList;
    }

    private static void addPeriodInfo(List<PersonAttPeriodInfoVo> periodInfoVosList, Map<Long, List<PerAttPeriodReport>> perAttPeriodReportMap,
                                      AttFileQueryParam authFileQueryParam) {
        // Authorized files are collected by record id, which is matched against each report's
        // getAttFileId.
        Set<Long> authFileSet = AttFileQueryServiceImpl.getInstance().queryAttFiles(authFileQueryParam)
                .stream().map(file -> file.getLong("id")).collect(Collectors.toSet());

        for (Map.Entry<Long, List<PerAttPeriodReport>> entries : perAttPeriodReportMap.entrySet()) {
            PersonAttPeriodInfoVo vo = new PersonAttPeriodInfoVo();
            List<PerAttPeriodReport> value = entries.getValue();
            setPersonAttPeriodInfoVo(vo, value, authFileSet);
            periodInfoVosList.add(vo);
        }
    }

    /**
     * 获取指定某个人某个考勤期间的信息（人员下所有有权限的档案内是否有该期间）
     *
     * @param attPersonId 考勤人员id
     * @param attPeriodId 考勤期间id
     * @return 该人员的考勤期间信息
     */
    public static PersonAttPeriodInfoVo queryOnePersonsAttPeriod(Long attPersonId, Long attPeriodId) {

        List<PersonAttPeriodInfoVo> periodInfoVosList = Lists.newArrayListWithExpectedSize(
                16
        );
        Set<Long> fileBoIdSet = getFileBoIds(attPeriodId);

        // No boids returns an empty vo, while no built vo later returns null, so callers see two
        // different empty results.
        if (fileBoIdSet.isEmpty()) {
            return new PersonAttPeriodInfoVo();
        }
        AttFileQueryParam attFileQueryParam = getAttFileQueryParam(attPersonId, fileBoIdSet, Boolean.FALSE);
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null,
                null);
        // Unlike the all-persons query, no seal-flag filter is applied here;
        // setPersonAttPeriodInfoVo reads the flags itself.
        List<PerAttPeriodReport> confirmReportList = perAttPeriodReport.stream()
                .filter(periodReport -> attPeriodId.equals(periodReport.getAttPeriodId()))
                .collect(Collectors.toList());
        Map<Long, List<PerAttPeriodReport>> perAttPeriodReportMap = confirmReportList.stream()
                .collect(Collectors.groupingBy(
                        PerAttPeriod::getPersonId));
        AttFileQueryParam authFileQueryParam = getAttFileQueryParam(attPersonId, fileBoIdSet, Boolean.TRUE);
        authFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
        addPeriodInfo(periodInfoVosList, perAttPeriodReportMap, authFileQueryParam);
        // The query is limited to one person; the first vo is returned, or null when none was
        // built.
        return CollectionUtils.isEmpty(periodInfoVosList) ? null : periodInfoVosList.get(0);
    }

    private static AttFileQueryParam getAttFileQueryParam(Long attPersonId,
                                                          Set<Long> fileBoIdSet, Boolean authCheck) {
        // Boids are set only when non-empty and the person only when non-null, so null or empty
        // inputs leave those filters unset.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        if (!CollectionUtils.isEmpty(fileBoIdSet)) {
            attFileQueryParam.setSetBoIds(fileBoIdSet);
        }
        attFileQueryParam.setAuthCheck(authCheck);
        if (attPersonId != null) {
            attFileQueryParam.setAttPersonId(attPersonId);
        }
        return attFileQueryParam;
    }

    private static Set<Long> getFileBoIds(Long attPeriodId) {
        // attPeriodId names a period entry row, and its masterid is what schedule rows store in
        // their period field.
        HRBaseServiceHelper attPeriodEntryHelper = new HRBaseServiceHelper("wtp_attperiodentry");
        DynamicObject attPeriodEntryDy = attPeriodEntryHelper.queryOriginalOne("id,masterid", attPeriodId);
        if (HRObjectUtils.isEmpty(attPeriodEntryDy)) {
            return Sets.newHashSetWithExpectedSize(0);
        }

        long masterid = attPeriodEntryDy.getLong("masterid");
        HRBaseServiceHelper filePeriodEntryHelper = new HRBaseServiceHelper(
                AttFileScheduleEnum.PERIOD.getPageId());
        QFilter dataStatusFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        // Schedule rows are limited to a valid data status and iscurrentversion "0", and their
        // attfileid values are returned as the boid set.
        QFilter timeHisFilter = new QFilter("iscurrentversion", "=", "0");

        DynamicObject[] dynamicObjects = filePeriodEntryHelper.queryOriginalArray("attfileid",
                new QFilter[]{dataStatusFilter, timeHisFilter, new QFilter("period", "=", masterid)});
        return Arrays.stream(dynamicObjects).map(object -> object.getLong("attfileid"))
                .collect(Collectors.toSet());
    }

    private static void setPersonAttPeriodInfoVo(PersonAttPeriodInfoVo vo,
                                                 List<PerAttPeriodReport> value, Set<Long> authFileSet) {
        // 按期间结束日期排序
        List<PerAttPeriodReport> collect = value.stream()
                .sorted(Comparator.comparing(PerAttPeriod::getPerAttEndDate)).collect(
                        Collectors.toList());
        // 某个期间所在的档案是否有权限
        boolean hasAuth = false;
        // hasAuth accumulates in end-date order, so the earliest and latest permission flags say
        // whether any report up to that one is authorized, not only that report. maxEndTime ends
        // as the last authorized report's end, and minStartTime is the first authorized report's
        // begin. Person and file fields are overwritten on each pass, so the last report's values
        // remain.
        for (int i = 0; i < collect.size(); i++) {
            PerAttPeriodReport report = collect.get(i);
            boolean perAttPeriodHasAuth = authFileSet.contains(report.getAttFileId());
            // 有权限期间的最早开始日期和最晚结束日期
            if (perAttPeriodHasAuth) {
                vo.setMaxEndTime(report.getPerAttEndDate());
                if (vo.getMinStartTime() == null) {
                    vo.setMinStartTime(report.getPerAttBeginDate());
                }
            }
            hasAuth = hasAuth || perAttPeriodHasAuth;
            vo.setCurrentHasPermission(hasAuth);
            vo.setPersonNo(report.getPersonNumber());
            vo.setPersonName(report.getPersonName());
            vo.setPersonId(report.getPersonId());
            vo.setFileBoId(report.getFileBoId());
            vo.setLatestAttIsFirstPeriod(false);// 默认不是第一期间
            if ("1".equals(report.getEarliestNoStoragePeriod())) {
                vo.setEarliestUnStorageStartTime(report.getPerAttBeginDate());
                vo.setEarliestUnStorageEndTime(report.getPerAttEndDate());
                vo.setEarliestUnStorageId(report.getId());
                vo.setMaybeCultByParam(report.isMaybeCultByParam());
                vo.setEarliestHasPermission(hasAuth);
            }
            if ("1".equals(report.getLastStoragePeriod())) {
                vo.setLatestAttIsFirstPeriod(i == 0);// 最后一个已封存期间为第一个期间
                vo.setLatestStorageId(report.getId());
                vo.setLatestStorageStartTime(report.getPerAttBeginDate());
                vo.setLatestStorageEndTime(report.getPerAttEndDate());
                vo.setLatestHasPermission(hasAuth);
            }
        }
    }

    /**
     * 获取指定考勤档案的信息
     *
     * @param attFileId 考勤档案BoId
     * @return 该档案的考勤期间信息
     */
    public static AttPeriodInfoVo queryPersonsAttPeriod(Long attFileId) {

        // Reports are built for one file boid with no permission check. confirmReportList only
        // decides whether any flagged report exists; without one the method returns null.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setBoId(attFileId);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);// 不区分权限
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null,
                null);
        List<PerAttPeriodReport> confirmReportList = perAttPeriodReport.stream()
                .filter(periodReport -> "1".equals(periodReport.getLastStoragePeriod())
                        || "1".equals(periodReport.getEarliestNoStoragePeriod()))
                .collect(Collectors.toList());
        if (confirmReportList.isEmpty()) {
            return null;
        }

        // 获取有权限的档案
        attFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
        // The same param object is reused, so it still carries the normal status that
        // getPerAttPeriodReport wrote into it; only the permission check and the properties
        // change.
        attFileQueryParam.setBoId(attFileId);
        attFileQueryParam.setAuthCheck(Boolean.TRUE);
        Set<Long> authFileSet = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam)
                .stream().map(file -> file.getLong("id")).collect(Collectors.toSet());

        AttPeriodInfoVo vo = new AttPeriodInfoVo();
        vo.setLatestAttIsFirstPeriod(false);// 默认不是第一期间
        // All reports are scanned, not only flagged ones. Because of the else-if, a report flagged
        // earliest unsealed is not checked for last sealed. Permission is judged per report's own
        // file, unlike the accumulated flag in setPersonAttPeriodInfoVo.
        for (int i = 0; i < perAttPeriodReport.size(); i++) {
            PerAttPeriodReport report = perAttPeriodReport.get(i);

            if ("1".equals(report.getEarliestNoStoragePeriod())) {
                vo.setAttPeriodId(report.getId());
                vo.setAttPeriodName(report.getPerAttPeriodName());
                vo.setEarliestUnStorageStartTime(report.getPerAttBeginDate());
                vo.setEarliestUnStorageEndTime(report.getPerAttEndDate());
                vo.setMaybeCultByParam(report.isMaybeCultByParam());
                vo.setEarliestHasPermission(authFileSet.contains(report.getAttFileId()));
            } else if ("1".equals(report.getLastStoragePeriod())) {
                vo.setLatestAttIsFirstPeriod(i == 0);// 最后一个已封存期间为第一个期间
                vo.setLatestAttPeriodName(report.getPerAttPeriodName());
                vo.setLatestAttPeriodId(report.getId());
                vo.setLatestStoragedStartTime(report.getPerAttBeginDate());
                vo.setLatestStoragedEndTime(report.getPerAttEndDate());
                vo.setLatestHasPermission(authFileSet.contains(report.getAttFileId()));
            }
        }
        return vo;
    }

    /**
     * 查询人员最早未封存的考勤期间所属档案信息
     *
     * @param personIds   人员ids
     * @param attPeriodId 档案所属考勤期间id
     * @return
     */
    public static List<PersonAttFileInfoVo> queryPersonAttFileInfo(List<Long> personIds, Long attPeriodId) {
        Set<Long> fileBoIdSet = getFileBoIds(attPeriodId);

        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAttPersonSetIds(new HashSet<>(personIds));// 人员ID
        attFileQueryParam.setSetBoIds(fileBoIdSet);// 档案ID
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReport(
                AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, null, null,
                null);
        // An empty boid set is still put into the query. This removal loop runs only when the set
        // is non-empty and drops reports whose file boid lies outside it.
        if (!fileBoIdSet.isEmpty()) {
            Iterator<PerAttPeriodReport> iterator = perAttPeriodReport.iterator();
            while (iterator.hasNext()) {
                PerAttPeriodReport next = iterator.next();
                if (!fileBoIdSet.contains(next.getFileBoId())) {
                    iterator.remove();
                }
            }
        }
        // One vo is built for each remaining report flagged earliest unsealed.
        return perAttPeriodReport.stream().filter(periodReport -> "1".equals(periodReport.getEarliestNoStoragePeriod()))
                .map(PersonAttFileInfoVo::new)
                .collect(Collectors.toList());
    }

    /**
     * 从当前期间向前若干个考勤期间
     * @param personIds   人员id
     * @param forwardNum  向前移动个数
     * @return
     */
    @Deprecated
    public static Map<String, Object> queryForwardPeriodByPersonIdAndDate(Long personIds, int forwardNum) {
        // Reports are sorted by begin date. The first one holding the current moment, with both
        // ends inclusive, becomes the base index; new Date() is taken anew for each comparison.
        List<PerAttPeriodReport> perAttPeriodReport = getPerAttPeriodReportByPersonId(personIds);
        perAttPeriodReport.sort(Comparator.comparing(PerAttPeriod::getPerAttBeginDate));
        int rowIndex = -1;
        int size = perAttPeriodReport.size();
        for (int i = 0; i < size; i++) {
            PerAttPeriodReport periodReport = perAttPeriodReport.get(i);
            Date perAttBeginDate = periodReport.getPerAttBeginDate();
            Date perAttEndDate = periodReport.getPerAttEndDate();
            if (perAttBeginDate.compareTo(new Date()) <= 0 && perAttEndDate.compareTo(new Date()) >= 0) {
                rowIndex = i;
                break;
            }
        }
        // Status "1" means no current period; "0" means the shifted index exists and its report is
        // stored under result; "2" means the index falls outside the list. Example: current at
        // index 3 of 6 with forwardNum -2 gives index 1 and "0"; forwardNum 5 gives index 8 and
        // "2".
        Map<String, Object> resultMap = new HashMap<>(2);
        if (rowIndex == -1) {
            // 当前期间不存在
            resultMap.put("status", "1");
            return resultMap;
        }

        rowIndex += forwardNum;
        if (rowIndex >= 0 && rowIndex < perAttPeriodReport.size()) {
            resultMap.put("status", "0");
            resultMap.put("result", perAttPeriodReport.get(rowIndex));
        } else {
            resultMap.put("status", "2");
        }
        return resultMap;
    }
}

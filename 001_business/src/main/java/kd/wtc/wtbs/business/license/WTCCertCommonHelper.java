/*
 * Checks, grants and releases per-person licenses for time and attendance pages. Each grant is a
 * row in the certdetail entity, keyed by a person id and a group id that HRCertCommonHelper
 * derives from appId and formId. The row also holds a signature built from the person id and a
 * salt of person id, group id and current account id. The verify methods first ask
 * HRCertCommonHelper whether the license count allows use, then checkForged reloads existing rows
 * and recomputes their signatures, throwing if any row fails. updateCert counts and saves rows for
 * persons without one, releaseCert deletes rows, and the ByAttPerson entry points first map
 * incoming ids to personindexid through hrpi_person; results come back as a map with keys result,
 * datas, msg and isforbidden.
 */
package kd.wtc.wtbs.business.license;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * WTCCertCommonHelper: 授权公共处理类。
 */
public final class WTCCertCommonHelper {
    private static final Log logger = LogFactory.getLog(WTCCertCommonHelper.class);
    /**
     * 工时的授权实体单据标识。
     */
    public static final String WORKHOUR_CERTENTITY = "wtbs_certdetail";

    /**
     * <p>
     * 通用的校验方法
     */
    public static Map<String, Object> verifyCert(String appId, String formId, List<Long> pids) {
        // Passing true makes the white-list check return at once, so no call-stack scan runs here.
        checkWhiteList(true);
        // 1:先检验是否还有授权
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(appId, formId);
        logger.info("verifyCert: " + JSON.toJSONString(map));

        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
        // A FORBIDDEN count result ends the check early: every passed pid goes back in datas as
        // not granted, and no certdetail row is read.
        if (StringUtils.equals(map.get("infoType"),
            HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            resultMap.put("result", false);
            resultMap.put("datas", pids);
            resultMap.put("msg", map);
            // map is changed after being put into resultMap; this works because resultMap holds
            // the same map object, so the key still reaches the caller.
            map.put("showMessageType", "1");
            // 没有授权数量
            resultMap.put("isforbidden", Boolean.TRUE);
            logger.info("verifyCertresultMap1: " + JSON.toJSONString(resultMap));
            return resultMap;
        }
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        // 2是否有权限
        Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);

        // checkForged has already thrown if any stored row was bad, so comparing sizes only asks
        // whether every pid has a row. Example: pids [1,2,3] with valid rows for 1 and 3 gives a
        // set of size 2, which takes the else branch with datas [2].
        if (hasCertPid.size() == pids.size()) {
            // 全部人员已有授权记录
            Map<String, String> numCheckMap =
                HRCertCommonHelper.updateUsedCertCount("1O9FOLRY18YW", "wtp_attfilebase", 0);
            // updateUsedCertCount is called with a zero increment for a fixed app and form id, so
            // nothing is added; an EXCEED reply only copies its message into map and does not
            // block.
            if (StringUtils.equals(numCheckMap.get("infoType"),
                HRCertPromptInfoTypeEnum.EXCEED.getName())) {
                // 不禁用只是展示提醒
                map.put("showMessage", numCheckMap.get("showMessage"));
                map.put("message", numCheckMap.get("message"));
            }
            // 全部通过
            resultMap.put("result", true);
            resultMap.put("datas", Collections.emptyList());
            // showMessageType comes from the first verifyCertCount info type, not from
            // numCheckMap.
            map.put("showMessageType", calcShowMessageTypeWithInfoType(map.get("infoType")));
            resultMap.put("msg", map);
            resultMap.put("isforbidden", Boolean.FALSE);
        } else {
            // 部分人没权限
            List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
            // removeAll keeps the order of pids and returns those without a row, and those pids
            // are reported as blocked.
            resultMap.put("result", false);
            resultMap.put("datas", collection);
            map.put("showMessageType", "1");
            map.put("message", ResManager.loadKDString("%1$s(%2$s)许可校验异常，无法计算，请联系系统管理员确认许可信息。",
                "WTCCertCommonHelper_0", "wtc-wtbs-business", new Object[0]));
            map.put("showMessage", "true");
            resultMap.put("msg", map);
            resultMap.put("isforbidden", Boolean.TRUE);
        }
        logger.info("verifyCertresultMap2: " + JSON.toJSONString(resultMap));
        return resultMap;
    }

    /**
     * <p>
     * 预校验
     *
     * @param pids 人员id 已有授权的人员通过 没有授权的返回前台
     */
    public static Map<String, Object> verifyCertForApply(String appId, String formId, List<Long> pids) {
        checkWhiteList(true);
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(appId, formId);
        logger.info("verifyCertForApply1: " + JSON.toJSONString(map));

        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
        // Same early FORBIDDEN exit as verifyCert; no row is read and no per-person count is
        // checked.
        if (StringUtils.equals(map.get("infoType"),
            HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            resultMap.put("result", false);
            resultMap.put("datas", pids);
            resultMap.put("msg", map);
            map.put("showMessageType", "1");
            // 没有授权数量，超出授权
            resultMap.put("isforbidden", Boolean.TRUE);
            logger.info("verifyCertForApplyresultMap1: " + JSON.toJSONString(resultMap));
            return resultMap;
        }
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        // 2已经校验过授权的人员pid
        Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
        // 需要新增授权的人员
        List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
        // When every pid already has a valid row, no new grant is needed, so the second count
        // check is skipped and the first message is returned.
        if (collection.size() == 0) {
            resultMap.put("result", true);
            resultMap.put("datas", collection);
            resultMap.put("msg", map);
            map.put("showMessageType", calcShowMessageTypeWithInfoType(map.get("infoType")));
            resultMap.put("isforbidden", Boolean.FALSE);
            logger.info("verifyCertForApplyresultMap2: " + JSON.toJSONString(resultMap));
            return resultMap;
        }
        // The second check asks whether the group can take this many new persons. Example: 5 pids
        // of which 2 lack rows gives verifyCertCount(groupId, 2).
        Map<String, String> checkCountMap = HRCertCommonHelper.verifyCertCount(groupId, collection.size());
        logger.info("verifyCertForApply2: " + JSON.toJSONString(checkCountMap));
        // Only FORBIDDEN makes result false; WARNING or EXCEED still pass with showMessageType
        // "2". In both cases datas lists the pids that still need a grant, and nothing is saved.
        boolean forbidden = StringUtils.equals(checkCountMap.get("infoType"),
            HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        resultMap.put("result", !forbidden);
        resultMap.put("datas", collection);
        resultMap.put("msg", checkCountMap);
        checkCountMap.put("showMessageType", calcShowMessageTypeWithInfoType(checkCountMap.get("infoType")));
        // 超出授权
        resultMap.put("isforbidden", forbidden);
        logger.info("verifyCertForApplyresultMap3: " + JSON.toJSONString(resultMap));
        return resultMap;
    }

    /**
     * <p>
     * 返回尚无授权记录的人员id
     */
    public static List<Long> verifyListCertReturnNeed(String appId, String formId, List<Long> pids) {
        // No count or white-list check runs here, but checkForged still throws if any stored row
        // does not match.
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
        // 需要新增授权的人员
        List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
        return collection;
    }

    /**
     * Checks the license count for a given size alone, without reading any certdetail rows; datas
     * is always an empty list.
     */
    public static Map<String, Object> verifySize(String appId, String formId, int size) {
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
        Map<String, String> checkCountMap = HRCertCommonHelper.verifyCertCount(groupId, size);
        logger.info("verifyCertForApply2: " + JSON.toJSONString(checkCountMap));
        boolean forbidden = StringUtils.equals(checkCountMap.get("infoType"),
            HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        resultMap.put("result", !forbidden);
        resultMap.put("datas", new ArrayList<>());
        resultMap.put("msg", checkCountMap);
        checkCountMap.put("showMessageType", calcShowMessageTypeWithInfoType(checkCountMap.get("infoType")));
        // 超出授权
        resultMap.put("isforbidden", forbidden);
        logger.info("verifyCertForApplyresultMap3: " + JSON.toJSONString(resultMap));
        return resultMap;
    }

    /**
     * The returned set is discarded, so the only effect is the exception checkForged throws on a
     * bad row.
     */
    public static void verifyFakeCert(String appId, String formId, List<Long> pids) {
        // 2已经校验过授权的人员pid
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        checkForged(appId, formId, pids, groupId);
    }

    public static Map<String, Object> updateCert(String appId, String formId, List<Long> pids) {
        checkWhiteList(true);
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
        // 需要新增授权的人员
        List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
        // The copy of collection goes to generateCertDetail.
        List<Long> leftPidForApply = Lists.newArrayList(collection);
        // The used count grows by the number of new persons before their rows are saved. result is
        // set to true whatever infoType comes back, since no FORBIDDEN check runs in this method.
        Map<String, String> map = HRCertCommonHelper.updateUsedCertCount(appId, formId, collection.size());
        logger.info("updateCert: " + JSON.toJSONString(map));
        // 为新增授权的人员生成并保存授权记录
        generateCertDetail(groupId, leftPidForApply, true);
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
        resultMap.put("result", true);
        resultMap.put("datas", Collections.emptyList());
        resultMap.put("msg", map);
        map.put("showMessageType", calcShowMessageTypeWithInfoType(map.get("infoType")));
        resultMap.put("isforbidden", Boolean.FALSE);
        logger.info("updateCertresultMap: " + JSON.toJSONString(resultMap));
        return resultMap;
    }

    /**
     * <p>
     * 释放许可
     *
     * @param pids 需要释放的人员id 需要同步清空唯一标识记录
     */
    public static void releaseCert(String appId, String formId, List<Long> pids) {
        checkWhiteList(true);
        // Rows are matched on both group id and pid, so grants of the same persons in other groups
        // stay. No count is updated here.
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        // 删除当前分组下这些人员的授权记录
        deleteCertDetail(groupId, pids);
    }

    /**
     * <p>
     *
     * @return 返回所有token验证通过的人员ID
     */
    private static Set<Long> checkForged(String appId, String formId, List<Long> pids, String groupId) {
        // 校验是否重复校验 如果存在 先查出来，再比对串值是否相同 这样后续的人可以不需要每个都校验
        DynamicObject[] details = queryCertDetail(appId, formId, pids);
        // The first row with an empty or different signature sets the flag and stops the loop. One
        // bad row therefore fails the whole batch, even when the other rows are valid.
        boolean isForged = false;
        String accountId = RequestContext.get().getAccountId();
        // Pids with no row are simply absent from the result and are not treated as forged.
        Set<Long> hasCertPid = Sets.newHashSetWithExpectedSize(pids.size());
        for (DynamicObject detail : details) {
            long pid = detail.getLong("pid");
            String pidStr = String.valueOf(pid);
            String shaStr = detail.getString("shastr");
            // The salt must match generateCertDetail exactly, or every saved row would fail here.
            // Example: pid 42, group "g1" and account "a1" give "42-g1-a1"; converting pid to a
            // String first keeps MessageFormat from adding digit grouping.
            String salt = MessageFormat.format("{0}-{1}-{2}", pidStr, groupId, accountId);
            // 如果加密串为空，或者出现串不相同的情况 前台禁用
            if (StringUtils.isEmpty(shaStr) || !StringUtils.equals(HRBizCertSignHelper.getSignData(pidStr, salt),
                shaStr)) {
                isForged = true;
                break;
            } else {
                hasCertPid.add(pid);
            }
        }
        if (isForged) {
            throw new KDBizException(ResManager.loadKDString("许可校验异常，请联系管理员。", "WTCCertCommonHelper_1",
                "wtc-wtbs-business", new Object[0]));
        }
        return hasCertPid;
    }

    /**
     * The default is "2", and only FORBIDDEN turns it into "1"; a null or unknown info type also
     * gives "2".
     */
    private static String calcShowMessageTypeWithInfoType(String infoType) {
        String showMessageType = "2";
        if (StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.WARNING.getName())
            || StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.EXCEED.getName())) {
            showMessageType = "2";
        }
        if (StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            showMessageType = "1";
        }
        return showMessageType;

    }

    /**
     * Builds one unsaved row per pid, signed with the same salt format that checkForged verifies,
     * and saves the rows only when save is true.
     */
    private static DynamicObject[] generateCertDetail(String groupId, List<Long> pids, boolean save) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(WORKHOUR_CERTENTITY);
        List<DynamicObject> rows = Lists.newArrayListWithExpectedSize(pids.size());
        RequestContext requestContext = RequestContext.get();
        String accountId = requestContext.getAccountId();
        // 获取当前生效个信息的hrpi_person的id
        QFilter qFilterIds = new QFilter("personindexid", "in", pids);
        // Only the current version of each person is loaded, to fill personid on the new row.
        QFilter qFilterVersion = new QFilter("iscurrentversion", "=", "1");
        DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid",
            new QFilter[] {qFilterIds, qFilterVersion});
        // Grouping by personindexid keeps the id of the first loaded person. A pid with no current
        // person gets a null personid, but its row is still created.
        Map<Long, Long> personindexid = Arrays.stream(personObjs).collect(
            Collectors.groupingBy(dyn -> dyn.getLong("personindexid"),
                Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getLong("id"))));
        for (Long pid : pids) {
            DynamicObject row = new DynamicObject(entityType);
            String pidStr = String.valueOf(pid);
            String salt = MessageFormat.format("{0}-{1}-{2}", pidStr, groupId, accountId);
            String signData = HRBizCertSignHelper.getSignData(pidStr, salt);
            row.set("pid", pid);
            row.set("shastr", signData);
            row.set("groupid", groupId);
            // 记录对应的当前版本hrpi_person的id
            row.set("personid", personindexid.get(pid));
            rows.add(row);
        }
        // Both the saved array and the returned array come from the same row objects.
        DynamicObject[] dynamicObjects = rows.toArray(new DynamicObject[0]);
        if (save) {
            SaveServiceHelper.save(dynamicObjects);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    /**
     * <p>
     * 删除已认证的人员记录
     */
    private static void deleteCertDetail(String groupId, List<Long> pids) {
        // The group filter keeps the delete inside this page's group. An empty pids list matches
        // no rows.
        QFilter pidFilter = new QFilter("pid", "in", pids);
        QFilter groupFilter = new QFilter("groupid", "=", groupId);
        DeleteServiceHelper.delete(WTCCertCommonHelper.WORKHOUR_CERTENTITY, new QFilter[]{pidFilter, groupFilter});
    }

    /**
     * Public, so it derives the group id itself rather than taking one. It loads only the id, pid
     * and signature fields checkForged needs.
     */
    public static DynamicObject[] queryCertDetail(String appId, String formId, List<Long> pids) {
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
        QFilter groupFilter = QFilter.of("groupid=?", groupId);
        QFilter pidFilter = new QFilter("pid", "in", pids);
        DynamicObject[] objects = BusinessDataServiceHelper.load(WORKHOUR_CERTENTITY, "id,pid,shastr,",
            new QFilter[]{groupFilter, pidFilter});
        return objects;
    }

    private static void checkWhiteList(boolean ignore) {
        if (ignore) {
            return;
        }
        List<String> whiteList = Lists.newArrayList();
        // Gathers the class names of every frame on the current thread's stack; the call is
        // allowed when any white-listed name is among them.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Set<String> stackClass = Arrays.stream(stackTrace).map(StackTraceElement::getClassName).collect(
            Collectors.toSet());
        boolean exist = false;
        for (String s : whiteList) {
            if (stackClass.contains(s)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            throw new KDBizException(ResManager.loadKDString("HRLicenseManage error: current call is not allowed.",
                "WTCCertCommonHelper_2", "wtc-wtbs-business", new Object[0]));
        }
    }

    /**
     * 检查人员授权信息
     *
     * @param appid page所在appid
     * @param formId page本身的标识（用于计算groupId）
     * @param attpersonIds attpersonIds 考勤人员ID
     * @return Map<String, Object> 授权信息
     */
    public static Map<String, Object> certCheckNoAddByAttPerson(String appid, String formId, List<Long> attpersonIds) {
        // Ids not found in hrpi_person drop out, so verifyCert may receive fewer pids than were
        // passed. The values follow HashMap order, not the input order.
        Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
        return WTCCertCommonHelper.verifyCert(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
    }

    /**
     * 预校验人员授权
     *
     * @param appid page所在appid
     * @param formId page本身的标识（用于计算groupId）
     * @param attpersonIds 考勤人员id
     * @return Map<String, Object> 授权信息
     */
    public static Map<String, Object> certCheckByAttPerson(String appid, String formId, List<Long> attpersonIds) {
        // Same id mapping as above, then the preview check that reports which persons still need a
        // grant.
        Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
        return WTCCertCommonHelper.verifyCertForApply(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
    }

    /**
     * 校验人员授权记录是否被篡改
     *
     * @param appid page所在appid
     * @param formId page本身的标识（用于计算groupId）
     * @param attpersonIds 考勤人员ID
     */
    public static void certFakeCheckByAttPerson(String appid, String formId, List<Long> attpersonIds) {
        // Maps ids, then only checks stored rows; this throws rather than returning a result.
        Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
        WTCCertCommonHelper.verifyFakeCert(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
    }

    /**
     * 授权人员
     *
     * @param appid page所在appid
     * @param formId page本身的标识（用于计算groupId）
     * @param attpersonIds 考勤人员ID
     * @return Map<String, Object> 授权信息
     */
    public static Map<String, Object> CertAddByAttPerson(String appid, String formId, List<Long> attpersonIds) {
        // Maps ids, then counts and saves grants for persons without a valid row.
        Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
        return WTCCertCommonHelper.updateCert(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
    }

    /**
     * 释放授权人员
     *
     * @param appid page所在appid
     * @param formId page本身的标识（用于计算groupId）
     * @param attpersonIds 考勤人员ID
     */
    public static void CertDeleteByAttPerson(String appid, String formId, List<Long> attpersonIds) {
        // Maps ids, then deletes the grant rows of those persons in this page's group.
        Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
        WTCCertCommonHelper.releaseCert(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
    }

    private static Map<Long, Long> convertPersonId(final List<Long> attpersonIds) {
        // Loads by hrpi_person id with no current-version filter, unlike generateCertDetail.
        QFilter qFilter = new QFilter("id", "in", attpersonIds);
        DynamicObject[] hrpiPeople = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid",
                new QFilter[] { qFilter });
        // The key is the hrpi_person id and the value its personindexid. Two ids sharing one
        // personindexid put that value into the list twice.
        Map<Long, Long> personindexid = Arrays.stream(hrpiPeople).collect(
                Collectors.groupingBy(dyn -> dyn.getLong("id"),
                        Collectors.collectingAndThen(Collectors.toList(),
                                value -> ((DynamicObject) value.get(0)).getLong("personindexid"))));
        return personindexid;
    }
}

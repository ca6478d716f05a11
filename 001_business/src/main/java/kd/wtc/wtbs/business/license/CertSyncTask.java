/*
 * A scheduled task that aligns licence allocation with attendance persons, working in batches of
 * BATCH_SIZE. For each batch it loads the matching hrpi_person records and keys them by
 * personindexid. While the licence reports usable seats, it adds licences for the ids
 * WTCCertCommonHelper reports as needing one and that have an in-service file. The remaining index
 * ids go through getLongs again, and after those still returned as in service are dropped, the
 * rest are passed to CertDeleteByAttPerson.
 */
package kd.wtc.wtbs.business.license;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p/>
 * 证书同步
 */
public class CertSyncTask extends AbstractTask {

    private static Integer BATCH_SIZE = 500;
    private static final Log logger = LogFactory.getLog(CertSyncTask.class);


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        HRBaseServiceHelper help = new HRBaseServiceHelper("wtp_attendperson");
        // A null filter loads every attendance person, and collecting into a Set drops duplicate
        // ids before batching.
        DynamicObject[] allAttPerson = help.query("id", null);
        Set<Long> totalAttPersonIds = Arrays.stream(allAttPerson)
            .map(dyn -> dyn.getLong("id")).collect(Collectors.toSet());
        List<Long> totalBatch = new ArrayList<>(totalAttPersonIds);
        logger.info("CertSyncTask totalSize:{}", totalBatch.size());
        int index = 0;
        while (totalBatch.size() > index) {
            // 每次获取 BATCH_SIZE 条数
            int numActual =
                totalBatch.size() - index > BATCH_SIZE ? BATCH_SIZE : totalBatch.size() - index;
            List<Long> actualBatch = totalBatch.subList(index, index + numActual);
            logger.info("CertSyncTask actualBatchSize:{}", actualBatch.size());
            index += actualBatch.size();
            // The attendance person ids are used directly as hrpi_person ids, and records whose
            // personindexid is 0 are skipped.
            DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person",
                "name,number,personindexid", new QFilter[] {
                    new QFilter("id", "in",
                        actualBatch),
                    new QFilter("personindexid", "!=", 0L) });
            logger.info("CertSyncTask load endTime:{}", System.currentTimeMillis());
            // Several persons sharing one personindexid collapse to a single entry holding the
            // first person's id.
            Map<Long, Long> indexId2Ids = Arrays.stream(personObjs).collect(Collectors.groupingBy(
                dyn -> dyn.getLong("personindexid"),
                Collectors.collectingAndThen(Collectors.toList(),
                    value -> value.get(0).getLong("id"))));
            // When no seats are usable the add step is skipped, but the release step below still
            // runs for the batch.
            int num = HRCertCommonHelper.getUsableCount("1O9FOLRY18YW", "wtp_attfilebase");
            Set<Long> needAddCertAttIds = Sets.newHashSet();
            if (num > 0) {
                logger.info("CertSyncTask verifyListCertReturnNeed startTime:{}",
                    System.currentTimeMillis());
                List<Long> needIds =
                    WTCCertCommonHelper.verifyListCertReturnNeed("1O9FOLRY18YW", "wtp_attfilebase",
                        new ArrayList<>(indexId2Ids.keySet()));
                // needAddCertAttIds is filled inside getLongs and is then used below to narrow the
                // release candidates.
                List<Long> ids = getLongs(indexId2Ids, needAddCertAttIds, needIds);
                logger.info("CertSyncTask add ids:{}", ids);
                WTCCertCommonHelper.CertAddByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", ids);
                logger.info("CertSyncTask verifyListCertReturnNeed endTime:{}",
                    System.currentTimeMillis());
            }
            Set<Long> relaseIds = indexId2Ids.keySet();
            relaseIds.removeAll(needAddCertAttIds);
            Set<Long> needRelaseCertAttIds = Sets.newHashSet();
            //进行双重校验
            List<Long> idOfEffect = getLongs(indexId2Ids, needRelaseCertAttIds, new ArrayList<>(relaseIds));
            // This is the double check: any id that getLongs returned as still having an
            // in-service, unexpired file is kept out of the release list.
            needRelaseCertAttIds.removeAll(idOfEffect);
            logger.info("CertSyncTask relase ids:{}", needRelaseCertAttIds);
            logger.info("CertSyncTask CertDeleteByAttPerson startTime:{}",
                System.currentTimeMillis());
            WTCCertCommonHelper.CertDeleteByAttPerson("1O9FOLRY18YW", "wtp_attfilebase",
                new ArrayList<>(needRelaseCertAttIds));
            logger.info("CertSyncTask CertDeleteByAttPerson endTime:{}",
                System.currentTimeMillis());
        }
    }

    /**
     * As a side effect, the mapped value of each id is added to needDealCertAttIds, which the
     * caller reads afterwards. The query keeps only files whose atttag.attendstatus is 1 and
     * returns their distinct attperson ids.
     */
    public List<Long> getLongs(Map<Long, Long> indexId2Ids, Set<Long> needDealCertAttIds,
        List<Long> ids) {
        //获取对应indexId 将需要 新增或者取消 的证书的考勤人员筛选出来
        for (Long id : ids) {
            needDealCertAttIds.add(indexId2Ids.get(id));
        }

        //需要查询的字段
        List<DynamicObject> attFileQueryRes =
            CertService.getAttFileQueryRes(needDealCertAttIds,"attperson,atttag.attendstatus");
        List<DynamicObject> filterRes =
            attFileQueryRes.stream().filter(dyn -> HRStringUtils.equals(dyn.getString("atttag.attendstatus"), "1")).collect(
                Collectors.toList());
        return filterRes.stream().map(dyn -> dyn.getLong("attperson")).distinct().collect(Collectors.toList());
    }
}

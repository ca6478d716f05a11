/*
 * Fetches position history versions that changed in a date range from the hbpm service, in batches
 * of 1800 position ids. It follows the same batching pattern as the job-version lookup. The
 * response data is already keyed by id, though, so each batch copies it into its result unchanged.
 */
package kd.wtc.wtbs.business.web.mservice;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCBatchHandleUtils;

public class HBPMMServiceImpl   implements IHBPMMService {

    private static final Log LOGGER  = LogFactory.getLog(HBPMMServiceImpl.class);

    private static class HBPMMServiceImplInstance {
        private static final HBPMMServiceImpl singleton = new HBPMMServiceImpl();
    }

    public static HBPMMServiceImpl getInstance() {
        return HBPMMServiceImplInstance.singleton;
    }
    /**
     * 查询指定时间范围内指定任职经历的发生变化的岗位历史版本内容
     *
     * @param startDate
     * @param endDate
     * @param positionIds
     * @return
     */
    @Override
    public  Map<Long, List<Map<String, Object>>> queryPositionHisVersion(Date startDate, Date endDate, List<Long> positionIds){
        LOGGER.info("HBPMMServiceImpl.queryPositionHisVersion param startDate{},endDate{},boIdList {}",startDate,endDate,positionIds==null?"null":JSON.toJSONString(positionIds));
        // Null or empty ids, or a missing date, return an empty map without calling the service.
        if(CollectionUtils.isEmpty(positionIds)||startDate==null||endDate==null){
            return Collections.emptyMap();
        }
        Map<Long, List<Map<String, Object>>> returnMap = Maps.newHashMapWithExpectedSize(16);
        HAOSMServiceImpl.ParamGetOrgInfo paramGetOrgInfo = new HAOSMServiceImpl.ParamGetOrgInfo(startDate,endDate);
        WTCBatchHandleUtils.batchHandleMap(returnMap,positionIds,1800,paramGetOrgInfo,this::queryPositionHisVersionInBatches);
        return returnMap;
    }

    private Map<Long, List<Map<String, Object>>> queryPositionHisVersionInBatches(List<Long> positionIds, HAOSMServiceImpl.ParamGetOrgInfo paramGetOrgInfo){
        Map<Long, List<Map<String, Object>>> returnResult = Maps.newHashMapWithExpectedSize(positionIds.size());
        // The argument order differs from the other services here: the ids come first, then the
        // start and end dates.
        Map<String, Object> result = (Map<String, Object>) WTCServiceHelper.invokeHRMPService("hbpm", "IPositionService", "queryPositionHisVersion", positionIds, paramGetOrgInfo.startDate, paramGetOrgInfo.endDate);
        // A null response, a missing code or a non-200 code logs the dates and ids and returns the
        // empty batch result.
        if(result == null||result.get("code") == null||(Integer) result.get("code")!=200){
            LOGGER.info("queryPositionHisVersionInBatches code！=200 ,startDate{},endDate{},boIdList{}",paramGetOrgInfo.startDate,paramGetOrgInfo.endDate,JSON.toJSONString(positionIds));
            return returnResult;
        }
        // data is cast unchecked to the final id-to-versions shape; a null or empty value also
        // gives an empty batch result.
        Map<Long, List<Map<String, Object>>> data = (Map<Long, List<Map<String, Object>>>)result.get("data");
        if(data ==null||data.isEmpty()){
            return returnResult;
        }
        // putAll copies the entries into the batch's own map, so the caller does not receive the
        // response's map object.
        returnResult.putAll(data);
        return returnResult;
    }
}

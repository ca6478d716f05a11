/*
 * Fetches administrative-organization versions for a date range from the haos service, passing the
 * ids on in batches of 1800 so that no single call carries too many. batchGetOrgInfo checks its
 * input and packs the dates into ParamGetOrgInfo. It then hands the list, the batch size and
 * batchGetOrgInfoInBatches to WTCBatchHandleUtils.batchHandleMap, which fills the map that is
 * returned.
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

public class HAOSMServiceImpl implements IHAOSMService{
    private static class HAOSMServiceImplInstance {
        private static final HAOSMServiceImpl singleton = new HAOSMServiceImpl();
    }

    public static HAOSMServiceImpl getInstance() {
        return HAOSMServiceImplInstance.singleton;
    }
    private static final Log LOGGER = LogFactory.getLog(HAOSMServiceImpl.class);

    /**
     * Carries the date pair through the batch helper as one argument; the HBJMM and HBPMM services
     * reuse it for their own date ranges.
     */
    protected static class ParamGetOrgInfo {
        Date startDate;
        Date endDate;
        public ParamGetOrgInfo(Date startDate,Date endDate){
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /**
     * 批量获取行政组织版本，分批处理避免一次性获取过多
     *
     * @param startDate
     * @param endDate
     * @param orgList
     * @return
     */
    @Override
    public Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date startDate, Date endDate, List<Long> orgList) {
        LOGGER.info("HAOSMServiceImpl.batchGetOrgInfo param startDate{},endDate{},boIdList {}",startDate,endDate,orgList==null?"null":JSON.toJSONString(orgList));
        // A null or empty org list, or a missing date, returns an empty map without any remote
        // call.
        if(CollectionUtils.isEmpty(orgList)||startDate==null||endDate==null){
            return Collections.emptyMap();
        }
        Map<Long, List<Map<String, Object>>> returnMap = Maps.newHashMapWithExpectedSize(16);
        ParamGetOrgInfo paramGetOrgInfo = new ParamGetOrgInfo(startDate,endDate);
        // With 4000 org ids and a batch size of 1800, the remote service is called for 1800, 1800
        // and 400 ids.
        WTCBatchHandleUtils.batchHandleMap(returnMap,orgList,1800,paramGetOrgInfo,this::batchGetOrgInfoInBatches);
        return returnMap;
    }

    /**
     * 分批处理batchGetOrgInfo
     *
     * @param orgList
     * @return
     */
    private Map<Long, List<Map<String, Object>>> batchGetOrgInfoInBatches(List<Long> orgList,ParamGetOrgInfo paramGetOrgInfo) {
        // The remote result is cast unchecked, so its keys and value shape are whatever
        // IHAOSBatchAdminOrgInfoQueryService returns.
        return (Map<Long, List<Map<String, Object>>>) WTCServiceHelper.invokeHRMPService("haos", "IHAOSBatchAdminOrgInfoQueryService", "batchGetOrgInfo",  paramGetOrgInfo.startDate, paramGetOrgInfo.endDate, orgList);
    }
}

/*
 * Fetches job versions that have events in a date range from the hbjm service, in batches of 1800
 * business ids. The public method puts the dates in HAOSMServiceImpl.ParamGetOrgInfo and hands the
 * id list to WTCBatchHandleUtils.batchHandleMap. For each batch, the remote service is called and
 * its status code checked. Six fields of every returned row are copied into a plain map, and the
 * maps are grouped by boid.
 */
package kd.wtc.wtbs.business.web.mservice;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCBatchHandleUtils;

public class HBJMMServiceImpl implements IHBJMMService {

    private static final Log LOGGER  = LogFactory.getLog(HBJMMServiceImpl.class);


    private static class HBJMMServiceImplInstance {
        private static final HBJMMServiceImpl singleton = new HBJMMServiceImpl();
    }

    public static HBJMMServiceImpl getInstance() {
        return HBJMMServiceImplInstance.singleton;
    }
    /**
     * 查询指定时间指定任职经历的发生事件的任职版本信息
     *
     * @param startDate
     * @param endDate
     * @param boIds
     * @return <产生时间的人员任职版本业务主键，对应有事件的任职版本><br/>
     */
    @Override
    public Map<Long, List<Map<String, Object>>> getJobVersionChangeInfoByEventId(Date startDate, Date endDate, List<Long> boIds) {
        LOGGER.info("HBJMMServiceImpl.getJobVersionChangeInfoByEventId param startDate{},endDate{},boIdList{}",startDate,endDate,boIds==null?"NULL": JSON.toJSONString(boIds));
        // Only a null or empty id list stops the call here; null dates are passed on to the remote
        // service unchanged.
        if(CollectionUtils.isEmpty(boIds)){
            return Collections.emptyMap();
        }
        Map<Long, List<Map<String, Object>>> returnMap = Maps.newHashMapWithExpectedSize(16);
        HAOSMServiceImpl.ParamGetOrgInfo paramGetOrgInfo = new HAOSMServiceImpl.ParamGetOrgInfo(startDate,endDate);
        WTCBatchHandleUtils.batchHandleMap(returnMap,boIds,1800,paramGetOrgInfo,this::getJobVersionChangeInfoByEventIdInBatches);
        return returnMap;
    }
    private Map<Long, List<Map<String, Object>>> getJobVersionChangeInfoByEventIdInBatches(List<Long> boIds, HAOSMServiceImpl.ParamGetOrgInfo paramGetOrgInfo) {
        // Sized to the batch; it stays empty whenever the call fails or returns nothing, so that
        // batch adds no entries to the shared result.
        Map<Long, List<Map<String, Object>>> returnResult = Maps.newHashMapWithExpectedSize(boIds.size());
        Map<String, Object> result = (Map<String, Object>) WTCServiceHelper.invokeHRMPService("hbjm", "IHBJMVersionInfoService", "getJobVersionChangeInfoByEventId", paramGetOrgInfo.startDate, paramGetOrgInfo.endDate, boIds);
        // A null response, a missing code or a code other than 200 all count as failure: the dates
        // and ids are logged and the batch yields an empty map.
        if(result == null||result.get("code") == null||(Integer) result.get("code")!=200){
            LOGGER.info("getJobVersionChangeInfoByEventIdInBatches code！=200 ,startDate{},endDate{},boIdList{}",paramGetOrgInfo.startDate,paramGetOrgInfo.endDate,JSON.toJSONString(boIds));
            return returnResult;
        }
        // On success, data is cast to a DynamicObjectCollection of version rows.
        DynamicObjectCollection data = (DynamicObjectCollection)result.get("data");
        if(data ==null||data.isEmpty()){
            return returnResult;
        }
        List<Map<String, Object>> list = Lists.newArrayListWithExpectedSize(data.size());
        // Each row is copied into a plain map of boid, id, number, name, bsed and bsled, so
        // callers receive no DynamicObject.
        for(DynamicObject datum:data){
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
            map.put("boid", datum.getLong("boid"));
            map.put("id", datum.getLong("id"));
            map.put("number", datum.getString("number"));
            map.put("name", datum.getString("name"));
            map.put("bsed", datum.getDate("bsed"));
            map.put("bsled", datum.getDate("bsled"));
            list.add(map);
        }
        // Rows that share a boid end up in one list: two versions with boid 7 give key 7 mapped to
        // both maps, in row order.
        Map<Long, List<Map<String, Object>>> collect = list.stream().collect(Collectors.groupingBy(d -> (Long) d.get("boid")));
        returnResult.putAll(collect);
        return returnResult;
    }


}

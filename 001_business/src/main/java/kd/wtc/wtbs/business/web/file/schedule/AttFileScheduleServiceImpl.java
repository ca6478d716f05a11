/*
 * Reads schedule records attached to attendance files and returns them grouped by attendance-file
 * id. The date-based method packs its arguments into an AttFileScheduleQueryParam and delegates to
 * the param-based query. The plan-list method calls WTCAttFileService once per plan key. The other
 * two query methods take the page id from the AttFileScheduleEnum and build their filter through
 * AttFileQueryHelper. They then either load full objects or read flat rows. The single instance
 * lives in a nested holder class, so it is created on the first getInstance call.
 */
package kd.wtc.wtbs.business.web.file.schedule;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

public class AttFileScheduleServiceImpl implements IAttFileScheduleSrevice{
    private static class SingletonInstance {
        private static final AttFileScheduleServiceImpl singleton = new AttFileScheduleServiceImpl();
    }

    public static AttFileScheduleServiceImpl getInstance() {
        return SingletonInstance.singleton;
    }

    /**
     * 批量查询考勤档案标准方案及其下排班档案
     * @param planList 方案列表
     * @param attFileIds 考勤档案id
     * @return planKey，key=考勤档案id, value=排班档案集合
     */
    @Override
    public Map<String, Map<Long, List<DynamicObject>>> queryAttFileSchedule(List<String> planList, List<Long> attFileIds){
        // The linked map keeps plan keys in planList order; a plan key listed twice is queried
        // twice, and the later result replaces the earlier one.
        Map<String, Map<Long,List<DynamicObject>>> scheduleMap = Maps.newLinkedHashMapWithExpectedSize(planList.size());
        for(String planKey:planList){
            Map<Long, List<DynamicObject>> attFileScheduleMap = WTCAttFileService.queryAttFileScheduleByFileId(attFileIds, planKey);
            scheduleMap.put(planKey, attFileScheduleMap);
        }
        return scheduleMap;
    }

    /**
     * 按考勤档案业务主键和日期批量查询标准方案排班档案
     * @param attFileBoIds
     * @param scheduleEnum
     * @param startDate
     * @param endDate
     * @return Map<attfieldId, List<DynamicObject>>
     */
    @Override
    @Deprecated
    public Map<Long, List<DynamicObject>> queryFileScheduleByFileBoidAndDate(List<Long> attFileBoIds, AttFileScheduleEnum scheduleEnum, Date startDate, Date endDate) {
        // Duplicate ids collapse here, so [5, 5, 9] is queried as {5, 9}.
        Set<Long> fileBoIdSet = attFileBoIds.stream().collect(Collectors.toSet());
        AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
        queryParam.setFileBoIdSet(fileBoIdSet);
        // Restricts the query to records whose data status WTCHisServiceHelper counts as valid.
        queryParam.setqFilter(WTCHisServiceHelper.dataStatusValidQFilter());
        // Load is TRUE, so the delegated query takes its full-object branch and groups by
        // attfileid.id.
        queryParam.setLoad(Boolean.TRUE);
        queryParam.setEndDate(endDate);
        queryParam.setStartDate(startDate);
        return queryAttFileSchedule(scheduleEnum, queryParam);
    }

    @Override
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(Collection<Long> fileBoIds, AttFileScheduleEnum scheduleSign, boolean isLoad) {
        // getScheduleCommonQFilter takes a List, so any Collection, such as a Set, is copied
        // first.
        List<Long> fileBoIdList = new ArrayList<>(fileBoIds);
        QFilter[] qFilters;
        // The two branches differ only in the history flag: the result of isTimeHis() is passed on
        // as the first argument.
        if(scheduleSign.isTimeHis()){
            qFilters = AttFileQueryHelper.getScheduleCommonQFilter(true,fileBoIdList );
        }else {
            qFilters = AttFileQueryHelper.getScheduleCommonQFilter(false,fileBoIdList );
        }
        HRBaseServiceHelper scheduleHelper = new HRBaseServiceHelper(scheduleSign.getPageId());
        if(isLoad){
            // Loaded objects carry attfileid as a reference, so the group key is read through the
            // attfileid.id path; queried rows expose the flat attfileid column instead. When
            // nothing matches, the result is an empty map.
            return Arrays.stream(scheduleHelper.loadDynamicObjectArray(qFilters))
                    .collect(Collectors.groupingBy(dy -> dy.getLong("attfileid.id")));
        }else {
            // The field list comes from the enum, so only the columns AttFileQueryHelper names for
            // this schedule type are read.
            String queryField = AttFileQueryHelper.getQueryField(scheduleSign);
            return Arrays.stream(scheduleHelper.queryOriginalArray(queryField, qFilters))
                    .collect(Collectors.groupingBy(dy -> dy.getLong("attfileid")));
        }
    }

    /**
     * 批量查询排班档案
     *
     * @param scheduleEnum
     * @param queryParam
     * @return Map<attfieldId, List<DynamicObject>>
     */
    @Override
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum scheduleEnum, AttFileScheduleQueryParam queryParam) {
        // The whole queryParam is turned into a single QFilter, so every condition the caller set
        // travels in this one filter.
        QFilter attFileScheduleQueryQFilter = AttFileQueryHelper.getAttFileScheduleQueryQFilter(scheduleEnum, queryParam);
        HRBaseServiceHelper scheduleHelper = new HRBaseServiceHelper(scheduleEnum.getPageId());
        // A null load flag counts as false, so the unboxing never throws and the flat-row branch
        // is taken.
        if (queryParam.getLoad() != null && queryParam.getLoad()) {
            return Arrays.stream(scheduleHelper.loadDynamicObjectArray(new QFilter[]{attFileScheduleQueryQFilter}))
                    .collect(Collectors.groupingBy(dy -> dy.getLong("attfileid.id")));
        } else {
            String queryField = null;
            // Caller-supplied properties replace the enum's default field list; whichever list is
            // used must include attfileid, because the rows are grouped by it.
            if (HRStringUtils.isNotEmpty(queryParam.getProperties())) {
                queryField = queryParam.getProperties();
            } else {
                queryField = AttFileQueryHelper.getQueryField(scheduleEnum);
            }
            return Arrays.stream(scheduleHelper.queryOriginalArray(queryField, new QFilter[]{attFileScheduleQueryQFilter}))
                    .collect(Collectors.groupingBy(dy -> dy.getLong("attfileid")));
        }
    }
}

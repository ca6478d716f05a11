package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 岗位服务（hbpm）
 */
public interface IHBPMMService {

    /**
     * 查询日期区间内岗位的历史版本
     *
     * @return 岗位ID -> 版本信息列表
     */
    Map<Long, List<Map<String, Object>>> queryPositionHisVersion(Date startDate, Date endDate, List<Long> positionIds);
}

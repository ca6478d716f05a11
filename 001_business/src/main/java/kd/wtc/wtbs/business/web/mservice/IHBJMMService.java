package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 职位服务（hbjm）
 */
public interface IHBJMMService {

    /**
     * 查询日期区间内职位的版本
     *
     * @return 职位业务ID -> 版本信息列表
     */
    Map<Long, List<Map<String, Object>>> getJobVersionChangeInfoByEventId(Date startDate, Date endDate, List<Long> boIds);
}
